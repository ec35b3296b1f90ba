/*
 * Sells coin packages through Play billing in a fixed order. initGooglePlay must connect first,
 * otherwise payByGoogle reports that Play is unavailable. payByGoogle resolves the product
 * details, using the map cache or a query, and launch records the option and opens Play's purchase
 * sheet. Play answers in onPurchasesUpdated, which passes each bought purchase to verify. verify
 * asks the server to confirm the purchase and consumes it once credited. billingClient and
 * payingOptionId are the state shared along this path, and postResult is the one exit every step
 * reports through.
 */
package com.brabedex.doufu.ui.activity.base

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.brabedex.doufu.event.EventBusPayResult
import com.brabedex.doufu.net.retrofit.RxBus
import com.brabedex.doufu.weex.http.TFHttpUtil

/**
 * Buys coin packages through Google Play. The purchase counts as paid only when Play reports it
 * purchased and the server, given the purchase token, confirms and credits it; then the purchase
 * is consumed. Every outcome is posted once as an [EventBusPayResult] on [RxBus].
 */
open class GooglePlayBaseActivity : DiaobaoBaseActivity(), PurchasesUpdatedListener {

    /** Play's product details by product id, filled as products are looked up. */
    val map: MutableMap<String, ProductDetails> = HashMap()

    /**
     * Null until initGooglePlay runs and again after onDestroy. payByGoogle treats null or
     * not-ready as unavailable.
     */
    private var billingClient: BillingClient? = null
    /**
     * Set by launch and read by verify when Play answers, so it holds the option of the most
     * recent launch.
     */
    private var payingOptionId = 0

    /** Connects to Play; onInit runs once on the main thread with whether billing is usable. */
    fun initGooglePlay(onInit: (Boolean) -> Unit) {
        val client = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build()
        billingClient = client
        // Setup can finish and the service can disconnect later, so this flag makes onInit run
        // only once. Both callbacks check it on the UI thread.
        var answered = false
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                runOnUiThread {
                    if (!answered) {
                        answered = true
                        onInit(billingResult.responseCode == BillingClient.BillingResponseCode.OK)
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                runOnUiThread {
                    if (!answered) {
                        answered = true
                        onInit(false)
                    }
                }
            }
        })
    }

    /** Starts the Play purchase of productId for the server's coin option optionId. */
    fun payByGoogle(productId: String, optionId: Int) {
        val client = billingClient
        // An empty product id or option 0 is refused before Play is touched.
        if (productId.isEmpty() || optionId == 0) {
            postResult(false, "请选择充值金额")
            return
        }
        if (client == null || !client.isReady) {
            postResult(false, "Google Play 暂不可用")
            return
        }
        val known = map[productId]
        // Cached details skip the query and launch at once.
        if (known != null) {
            launch(client, known, optionId)
            return
        }
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(productId)
            .setProductType(BillingClient.ProductType.INAPP)
            .build()
        val params = QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
        client.queryProductDetailsAsync(params) { result, list ->
            runOnUiThread {
                // Every returned product is cached even when the result is not OK. The purchase
                // launches only when the code is OK and the asked-for id is present.
                list?.forEach { map[it.productId] = it }
                val details = map[productId]
                if (result.responseCode == BillingClient.BillingResponseCode.OK && details != null) {
                    launch(client, details, optionId)
                } else {
                    postResult(false, "该商品暂不可购买")
                }
            }
        }
    }

    private fun launch(client: BillingClient, details: ProductDetails, optionId: Int) {
        // Recorded before launching so that verify can send it with the purchase.
        payingOptionId = optionId
        val flow = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(
                listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build())
            )
            .build()
        val result = client.launchBillingFlow(this, flow)
        // Only a failure to open the sheet is reported here. The outcome of the purchase itself
        // arrives in onPurchasesUpdated.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            postResult(false, "支付失败")
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        runOnUiThread {
            when {
                // Each purchase in the batch is handled on its own. Two PURCHASED entries mean two
                // verify calls and two posted results.
                billingResult.responseCode == BillingClient.BillingResponseCode.OK && !purchases.isNullOrEmpty() ->
                    purchases.forEach { purchase ->
                        when (purchase.purchaseState) {
                            Purchase.PurchaseState.PURCHASED -> verify(purchase)
                            Purchase.PurchaseState.PENDING -> postResult(false, "支付处理中，完成后到账")
                            else -> postResult(false, "支付未完成")
                        }
                    }
                // A user cancel and other errors post different messages.
                billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED ->
                    postResult(false, "支付未完成")
                else -> postResult(false, "支付失败")
            }
        }
    }

    /** Asks the server to check the purchase and credit the coins; consumes it once credited. */
    private fun verify(purchase: Purchase) {
        val params = mutableMapOf<String, Any>()
        params["option_id"] = payingOptionId
        // A missing product or order id is sent as an empty string, so the server always receives
        // all four keys.
        params["product_id"] = purchase.products.firstOrNull() ?: ""
        params["order_id"] = purchase.orderId ?: ""
        params["purchase_token"] = purchase.purchaseToken
        TFHttpUtil.requestPost("https://api.service.example/google/payByGoogle", params) { json, _ ->
            val data = json?.getJSONObject("data")
            // Credit counts only when all of these hold: a body exists, status is 0, data exists
            // and is_ok is true.
            if (json != null && json.getIntValue("status") == 0 && data != null && data.getBooleanValue("is_ok")) {
                val consume = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                // consumeAsync returns Unit, so the elvis branch runs only when billingClient is
                // already null. In that case success is posted without consuming. The consume
                // result code is not checked before success is posted.
                billingClient?.consumeAsync(consume) { _, _ ->
                    runOnUiThread { postResult(true, "充值成功") }
                } ?: postResult(true, "充值成功")
            } else {
                // The server's user_msg is shown when present, otherwise a generic verification
                // failure message.
                val msg = json?.getString("user_msg")
                postResult(false, if (msg.isNullOrEmpty()) "支付验证失败" else msg)
            }
        }
    }

    private fun postResult(isSuccess: Boolean, msg: String?) {
        // Posts to RxBus rather than returning to the caller, so listeners receive results from
        // every path.
        RxBus.getDefault().post(EventBusPayResult(isSuccess, msg))
    }

    override fun onDestroy() {
        // After the connection ends, billingClient is cleared, so later payByGoogle calls report
        // unavailable instead of using a closed client.
        billingClient?.endConnection()
        billingClient = null
        super.onDestroy()
    }
}
