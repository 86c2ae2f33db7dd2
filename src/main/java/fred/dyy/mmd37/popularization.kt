/*
 * Gates entry to MnCtvt behind a subscription, using Play Billing. Once the billing connection is
 * ready, a purchased subscription for this package goes straight to a progress animation.
 * Otherwise a FraerFragment purchase page is added, and the awesome_mods subscription details are
 * fetched to show its price. billingLaunch starts checkout with those details, and the purchases
 * listener acknowledges a completed awesome_mods purchase, then removes the page and runs the same
 * animation. The animation ends by starting MnCtvt and closing this activity.
 */
package fred.dyy.mmd37

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import fred.dyy.mmd37.databinding.SplashActvtBinding
import fred.dyy.mmd37.splash_extra.FraerFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class popularization : AppCompatActivity() {

    private lateinit var binding: SplashActvtBinding
    private lateinit var billingClient: BillingClient
    /**
     * Stays null until querySkuDetailsAsync returns awesome_mods, and billingLaunch depends on it.
     */
    private var skuDetails: SkuDetails? = null
    /**
     * Assigned only in showPurchasePage; updateDynamicFields and the acknowledgement path use it,
     * so the page must have been shown first.
     */
    private lateinit var purchasePage: FraerFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.splash_actvt)

        setUpBilling()
    }

    private fun setUpBilling() {

        // Receives the results of the checkout started by billingLaunch; anything but an OK
        // response with a non-null list is ignored.
        val purchasesListener = PurchasesUpdatedListener { billingResult, list ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                for (purchase in list) {
                    // Only a completed awesome_mods purchase is acknowledged; the state check
                    // skips pending ones.
                    if (purchase.sku == "awesome_mods" && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        val acknowledgeParams =
                            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(
                                purchase.purchaseToken
                            ).build()
                        val listener =
                            AcknowledgePurchaseResponseListener { ackResult ->
                                if (ackResult.responseCode == BillingClient.BillingResponseCode.OK) {
                                    // The page is removed and the animation started only after
                                    // Play confirms the acknowledgement, not when the purchase
                                    // itself arrives.
                                    supportFragmentManager.beginTransaction().remove(purchasePage).commit()
                                    startSplashAnim()
                                }
                            }
                        billingClient.acknowledgePurchase(acknowledgeParams, listener)
                    }
                }
            }
        }

        billingClient =
            BillingClient.newBuilder(this).setListener(purchasesListener).enablePendingPurchases().build()

        billingClient.startConnection(object :
            BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // An existing subscription for this app skips the purchase page
                    var subscribed = false
                    // queryPurchases returns the locally cached subscription purchases
                    // synchronously.
                    val result = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
                    val purchasesList = result.purchasesList
                    if (purchasesList != null) {
                        for (f in purchasesList) {
                            // One purchased entry for this app's package is enough; the loop keeps
                            // running but cannot clear the flag.
                            if (f.packageName == packageName && f.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                subscribed = true
                            }
                        }
                    }
                    if (subscribed) {
                        startSplashAnim()
                    } else {
                        // The page is added before the async price query so that fillSkuDetails
                        // finds purchasePage already initialised.
                        showPurchasePage()
                        billingClient.querySkuDetailsAsync(makeSkuParams("awesome_mods")) { skuResult, list ->
                            if (skuResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                                for (f in list) {
                                    if (f.sku == "awesome_mods") {
                                        fillSkuDetails(f)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })

    }

    internal fun fillSkuDetails(f: SkuDetails) {
        skuDetails = f; updateDynamicFields(f.price)
    }

    private fun updateDynamicFields(price: String) {purchasePage.updatePrice(price)}

    internal fun makeSkuParams(skuStr: String): SkuDetailsParams {
        return SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.SUBS).setSkusList(listOf(skuStr)).build()
    }

    internal fun startSplashAnim() {
        binding.billFraye.visibility = View.GONE
        var progress = 0

        binding.frhnht.progress = 0

        lifecycleScope.launch {
            // Each pass adds 1 to 3 to the bar every 30 ms, so reaching 100 takes about 50 passes,
            // roughly 1.5 s. The label shows progress+1, so the first pass reads 1%.
            while (progress < 100) {
                binding.procent.text = "${progress + 1}%"
                binding.procent.setTextColor(Color.WHITE)

                binding.frhnht.progress += (1..3).random()
                // Progress is read back from the bar, so the loop ends once the bar reports 100 or
                // more.
                progress = binding.frhnht.progress
                delay(30)
            }

            startActivity(Intent(this@popularization, MnCtvt::class.java))
            // finish removes this screen so that Back from MnCtvt does not return to it.
            finish()
        }
    }

    fun billingLaunch() {
        // launched is set whenever skuDetails exists and launchBillingFlow returns a result; the
        // toast covers details that have not arrived yet.
        var launched = false
        skuDetails?.let {
            if (billingClient.launchBillingFlow(
                    this,
                    makeBillParams(it)
                ) != null
            ) launched = true
        }
        if(!launched) toastMessage(R.string.skuemt_str)
    }

    private fun toastMessage(messageId: Int) {Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show()}

    private fun makeBillParams(skuDetails: SkuDetails): BillingFlowParams {
        return BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
    }

    internal fun showPurchasePage() {
        purchasePage = FraerFragment()
        supportFragmentManager.beginTransaction().add(R.id.bill_fraye, purchasePage).commit()
    }

}
