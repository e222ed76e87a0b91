// Stand-in for the AppCoins (Catappult) billing SDK's client, with only the members the billing library
// calls. It answers unpaid: the connection comes up (asynchronously, on the main thread) when a public key
// is given, SKU details come from the catalogue a caller stored, and a purchase flow ends USER_CANCELED
// unless a test's own call set the next purchase paid; then it delivers a purchase with a new order id and
// token. Consume and query work on what was bought. An app update is available when a test stored a
// newer version code than the installed one.
package com.appcoins.sdk.billing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.appcoins.sdk.billing.listeners.AppCoinsBillingStateListener
import com.appcoins.sdk.billing.listeners.ConsumeResponseListener
import com.appcoins.sdk.billing.listeners.SkuDetailsResponseListener
import java.util.UUID
import org.json.JSONObject

class AppcoinsBillingClient(
    private val context: Context,
    private val base64PublicKey: String?,
    private val purchasesUpdatedListener: PurchasesUpdatedListener
) {
    private var stateListener: AppCoinsBillingStateListener? = null

    var isReady = false
        private set

    val isAppUpdateAvailable: Boolean
        get() = (latestVersionCode ?: 0) > context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode

    fun startConnection(listener: AppCoinsBillingStateListener) {
        Handler(Looper.getMainLooper()).post {
            isReady = serviceAvailable && !base64PublicKey.isNullOrBlank()
            stateListener = listener.takeIf { isReady }
            if (isReady) connected += this
            listener.onBillingSetupFinished(if (isReady) ResponseCode.OK.value else ResponseCode.SERVICE_UNAVAILABLE.value)
        }
    }

    fun endConnection() {
        isReady = false
        connected -= this
    }

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        listener.onSkuDetailsResponse(
            ResponseCode.OK.value,
            catalogue.filter { it.itemType == params.itemType && it.sku in params.moreItemSkus }
        )
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): Int {
        when {
            owned.any { it.sku == params.sku } ->
                purchasesUpdatedListener.onPurchasesUpdated(ResponseCode.ITEM_ALREADY_OWNED.value, emptyList())
            payNextPurchase -> {
                payNextPurchase = false
                val json = JSONObject()
                    .put("orderId", "catappult.${UUID.randomUUID()}")
                    .put("packageName", context.packageName)
                    .put("productId", params.sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("developerPayload", params.developerPayload)
                val purchase = Purchase(json.toString(), "")
                owned += purchase
                purchasesUpdatedListener.onPurchasesUpdated(ResponseCode.OK.value, listOf(purchase))
            }
            else -> purchasesUpdatedListener.onPurchasesUpdated(ResponseCode.USER_CANCELED.value, emptyList())
        }
        return ResponseCode.OK.value
    }

    fun queryPurchases(skuType: String) =
        PurchasesResult(ResponseCode.OK.value, owned.filter { purchase -> catalogue.any { it.sku == purchase.sku && it.itemType == skuType } })

    fun consumeAsync(token: String, listener: ConsumeResponseListener) {
        val consumed = owned.removeAll { it.token == token }
        listener.onConsumeResponse(if (consumed) ResponseCode.OK.value else ResponseCode.ITEM_NOT_OWNED.value, token)
    }

    /**
     * The stand-in's purchase flow ends inside launchBillingFlow, so no result is awaited here.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    fun launchAppUpdateStore(context: Context) {
        val page = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
        context.startActivity(page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    companion object {
        /** Test hooks: the store's catalogue, whether its service is up, whether the next purchase is paid,
         *  and the newest version code of this app that the store offers. */
        val catalogue = mutableListOf<SkuDetails>()
        var serviceAvailable = true
        var payNextPurchase = false
        var latestVersionCode: Long? = null
        /** What was bought and not consumed, on this device, and the clients connected to the service. */
        internal val owned = mutableListOf<Purchase>()
        private val connected = mutableListOf<AppcoinsBillingClient>()

        /** Test hook: the service goes away; every connected client is told. */
        fun dropConnection() {
            connected.toList().forEach { client ->
                client.endConnection()
                client.stateListener?.onBillingServiceDisconnected()
            }
        }

        fun reset() {
            catalogue.clear()
            owned.clear()
            connected.clear()
            serviceAvailable = true
            payNextPurchase = false
            latestVersionCode = null
        }
    }
}

class PurchasesResult(val responseCode: Int, val purchases: List<Purchase>)

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(responseCode: Int, purchases: List<Purchase>?)
}

enum class ResponseCode(val value: Int) {
    OK(0), USER_CANCELED(1), SERVICE_UNAVAILABLE(2), ITEM_ALREADY_OWNED(7), ITEM_NOT_OWNED(8)
}

class BillingFlowParams(
    val sku: String,
    val skuType: String,
    val orderReference: String,
    val developerPayload: String,
    val origin: String
)
