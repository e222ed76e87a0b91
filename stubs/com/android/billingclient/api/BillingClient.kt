// Stand-in for Google Play Billing's client (com.android.billingclient:billing), with only the members
// the billing library calls. It answers unpaid: setup succeeds, product details come from the catalogue
// a caller stored, and a purchase flow ends USER_CANCELED unless a test's own call set the next purchase
// paid; then it delivers a purchase with a new order id and token. Consume and query work on what was bought.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import java.util.UUID
import org.json.JSONObject

class BillingClient private constructor(
    private val packageName: String,
    private val listener: PurchasesUpdatedListener
) {
    var isReady = false
        private set
    var connectionState = ConnectionState.DISCONNECTED
        private set

    /**
     * Setup finishes before this returns; the real client reports it asynchronously.
     */
    fun startConnection(stateListener: BillingClientStateListener) {
        isReady = serviceAvailable
        connectionState = if (isReady) ConnectionState.CONNECTED else ConnectionState.DISCONNECTED
        val code = if (isReady) BillingResponseCode.OK else BillingResponseCode.BILLING_UNAVAILABLE
        stateListener.onBillingSetupFinished(BillingResult(code, if (isReady) "" else "Billing service unavailable"))
    }

    fun endConnection() {
        isReady = false
        connectionState = ConnectionState.CLOSED
    }

    /**
     * The listener runs synchronously, before the result is returned; the real client delivers
     * purchase updates later.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val productId = params.productDetailsParamsList.first().productDetails.productId
        when {
            owned.any { it.products.first() == productId } ->
                listener.onPurchasesUpdated(BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned"), null)
            payNextPurchase -> {
                payNextPurchase = false
                val json = JSONObject()
                    .put("orderId", "GPA.${UUID.randomUUID()}")
                    .put("packageName", packageName)
                    .put("productId", productId)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("quantity", 1)
                val purchase = Purchase(json.toString(), "")
                owned += purchase
                listener.onPurchasesUpdated(BillingResult(BillingResponseCode.OK, ""), mutableListOf(purchase))
            }
            else -> listener.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED, "Payment cancelled"), null)
        }
        return BillingResult(BillingResponseCode.OK, "")
    }

    /**
     * The answer arrives before this call returns, unlike the real asynchronous query, and only
     * purchases whose product and type appear in the catalogue are included.
     */
    fun queryPurchasesAsync(params: QueryPurchasesParams, responseListener: PurchasesResponseListener) {
        val purchases = owned.filter { purchase ->
            catalogue.any { it.productId == purchase.products.first() && it.productType == params.productType }
        }
        responseListener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK, ""), purchases)
    }

    /**
     * The consume answer also arrives synchronously, inside this call.
     */
    fun consumeAsync(params: ConsumeParams, responseListener: ConsumeResponseListener) {
        val consumed = owned.removeAll { it.purchaseToken == params.purchaseToken }
        val code = if (consumed) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED
        responseListener.onConsumeResponse(BillingResult(code, ""), params.purchaseToken)
    }

    class Builder(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        fun build() = BillingClient(context.packageName, requireNotNull(listener))
    }

    object BillingResponseCode {
        const val SERVICE_TIMEOUT = -3
        const val FEATURE_NOT_SUPPORTED = -2
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_UNAVAILABLE = 2
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_UNAVAILABLE = 4
        const val DEVELOPER_ERROR = 5
        const val ERROR = 6
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
        const val NETWORK_ERROR = 12
    }

    object ConnectionState {
        const val DISCONNECTED = 0
        const val CONNECTING = 1
        const val CONNECTED = 2
        const val CLOSED = 3
    }

    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    companion object {
        /** Test hooks: the store's catalogue, whether its service is up, and whether the next purchase is paid. */
        val catalogue = mutableListOf<ProductDetails>()
        var serviceAvailable = true
        var payNextPurchase = false
        /** What was bought and not consumed, on this device. */
        internal val owned = mutableListOf<Purchase>()

        fun reset() {
            catalogue.clear()
            owned.clear()
            serviceAvailable = true
            payNextPurchase = false
        }

        fun newBuilder(context: Context) = Builder(context)
    }
}

class BillingResult(val responseCode: Int, val debugMessage: String)

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, googlePurchases: List<Purchase>)
}

fun interface ConsumeResponseListener {
    fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String?)
}
