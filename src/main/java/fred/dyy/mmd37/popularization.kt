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

    private lateinit var bbbndng: SplashActvtBinding
    private lateinit var fiksa: BillingClient
    private var gogy: SkuDetails? = null
    private lateinit var fraer1: FraerFragment

    override fun onCreate(svdInst: Bundle?) {
        super.onCreate(svdInst)
        bbbndng = DataBindingUtil.setContentView(this, R.layout.splash_actvt)

        goodMorning()
    }

    private fun goodMorning() {

        val fijibra = PurchasesUpdatedListener { purResulty, list ->
            if (purResulty.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                for (purchase in list) {
                    if (purchase.sku == "awesome_mods" && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        val acknowParms =
                            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(
                                purchase.purchaseToken
                            ).build()
                        val listener =
                            AcknowledgePurchaseResponseListener { acknowledge1 ->
                                if (acknowledge1.responseCode == BillingClient.BillingResponseCode.OK) {
                                    supportFragmentManager.beginTransaction().remove(fraer1).commit()
                                    startSplashAnim()
                                }
                            }
                        fiksa.acknowledgePurchase(acknowParms, listener)
                    }
                }
            }
        }

        fiksa =
            BillingClient.newBuilder(this).setListener(fijibra).enablePendingPurchases().build()

        fiksa.startConnection(object :
            BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // An existing subscription for this app skips the purchase page
                    var poshcheck = false
                    val result = fiksa.queryPurchases(BillingClient.SkuType.SUBS)
                    val purchasesList = result.purchasesList
                    if (purchasesList != null) {
                        for (f in purchasesList) {
                            if (f.packageName == packageName && f.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                poshcheck = true
                            }
                        }
                    }
                    if (poshcheck) {
                        startSplashAnim()
                    } else {
                        pageVithVideoShow()
                        fiksa.querySkuDetailsAsync(getParamsHere("awesome_mods")) { responseCoddy, list ->
                            if (responseCoddy.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                                for (f in list) {
                                    if (f.sku == "awesome_mods") {
                                        fillGogy(f)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })

    }

    internal fun fillGogy(f: SkuDetails) {
        gogy = f; updateDynamicFilds(f.price)
    }

    private fun updateDynamicFilds(price: String) {fraer1.updateInside(price)}

    internal fun getParamsHere(skuStr: String): SkuDetailsParams {
        return SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.SUBS).setSkusList(listOf(skuStr)).build()
    }

    internal fun startSplashAnim() {
        bbbndng.billFraye.visibility = View.GONE
        var upd = 0

        bbbndng.frhnht.progress = 0

        lifecycleScope.launch {
            while (upd < 100) {
                bbbndng.procent.text = "${upd + 1}%"
                bbbndng.procent.setTextColor(Color.WHITE)

                bbbndng.frhnht.progress += (1..3).random()
                upd = bbbndng.frhnht.progress
                delay(30)
            }

            startActivity(Intent(this@popularization, MnCtvt::class.java))
            finish()
        }
    }

    fun billingLaunch() {
        var flag = false
        gogy?.let {
            if (fiksa.launchBillingFlow(
                    this,
                    makeBillParams(it)
                ) != null
            ) flag = true
        }
        if(!flag) toastMessage(R.string.skuemt_str)
    }

    private fun toastMessage(messageId: Int) {Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show()}

    private fun makeBillParams(fL: SkuDetails): BillingFlowParams {
        return BillingFlowParams.newBuilder().setSkuDetails(fL).build()
    }

    internal fun pageVithVideoShow() {
        fraer1 = FraerFragment()
        supportFragmentManager.beginTransaction().add(R.id.bill_fraye, fraer1).commit()
    }

}
