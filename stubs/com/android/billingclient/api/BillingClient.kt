// Stand-in for Google Play Billing 3 (not served here): no store answers, so it takes no payment.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

class BillingResult(val responseCode: Int)
class SkuDetails(val sku: String, val price: String)
class Purchase(val sku: String, val packageName: String, val purchaseToken: String) {
    val purchaseState = PurchaseState.PURCHASED
    object PurchaseState { const val PURCHASED = 1 }
    class PurchasesResult(val purchasesList: List<Purchase>?)
}
fun interface PurchasesUpdatedListener { fun onPurchasesUpdated(r: BillingResult, l: List<Purchase>?) }
fun interface SkuDetailsResponseListener { fun onSkuDetailsResponse(r: BillingResult, l: List<SkuDetails>?) }
fun interface AcknowledgePurchaseResponseListener { fun onAcknowledgePurchaseResponse(r: BillingResult) }
interface BillingClientStateListener { fun onBillingSetupFinished(r: BillingResult); fun onBillingServiceDisconnected() }

class SkuDetailsParams {
    var skus = listOf<String>()
    fun setType(t: String) = this
    fun setSkusList(l: List<String>) = apply { skus = l }
    fun build() = this
    companion object { fun newBuilder() = SkuDetailsParams() }
}
class AcknowledgePurchaseParams {
    fun setPurchaseToken(t: String) = this
    fun build() = this
    companion object { fun newBuilder() = AcknowledgePurchaseParams() }
}
class BillingFlowParams {
    fun setSkuDetails(d: SkuDetails) = this
    fun build() = this
    companion object { fun newBuilder() = BillingFlowParams() }
}

class BillingClient {
    object BillingResponseCode { const val OK = 0; const val USER_CANCELED = 1 }
    object SkuType { const val SUBS = "subs" }
    private lateinit var listener: PurchasesUpdatedListener
    private val ok get() = BillingResult(BillingResponseCode.OK)
    fun setListener(l: PurchasesUpdatedListener) = apply { listener = l }
    fun enablePendingPurchases() = this
    fun build() = this
    /**
     * Calls back at once with OK, whereas the real client binds to the Play service
     * asynchronously.
     */
    fun startConnection(s: BillingClientStateListener) = s.onBillingSetupFinished(ok)
    fun queryPurchases(t: String) = Purchase.PurchasesResult(owned.toList())
    fun querySkuDetailsAsync(p: SkuDetailsParams, r: SkuDetailsResponseListener) =
        r.onSkuDetailsResponse(ok, p.skus.mapNotNull { s -> catalogue[s]?.let { SkuDetails(s, it) } })
    /**
     * Unlike the real client, this shows no purchase screen. It calls the listener at once with
     * every owned purchase, giving USER_CANCELED when none are owned and OK otherwise.
     */
    fun launchBillingFlow(a: Activity, p: BillingFlowParams) =
        BillingResult(if (owned.isEmpty()) BillingResponseCode.USER_CANCELED else BillingResponseCode.OK)
            .also { listener.onPurchasesUpdated(it, owned.toList()) }
    fun acknowledgePurchase(p: AcknowledgePurchaseParams, r: AcknowledgePurchaseResponseListener) =
        r.onAcknowledgePurchaseResponse(ok)

    companion object {
        val owned = mutableListOf<Purchase>()
        val catalogue = mutableMapOf("awesome_mods" to "$2.99")
        fun newBuilder(c: Context) = BillingClient()
    }
}
