/*
 * Base for store-specific billing back ends: subclasses supply initialisation, purchase queries,
 * consuming and product lookup. The base forwards purchase updates to one registered listener and
 * tracks the product being bought. launchPurchaseFlow records that id and notifyListener reports
 * it and then clears it, so an update without a purchase object still names the product. Token
 * lookup, test mode and app-update hooks default to stub values.
 */
package com.selmelia.billing.repository

import android.app.Activity
import android.content.Intent
import com.selmelia.billing.BillingLogger
import com.selmelia.billing.model.SelmeliaProduct
import com.selmelia.billing.model.SelmeliaPurchase
import com.selmelia.billing.model.PurchaseState
import com.selmelia.billing.model.callback.ConsumeProductCallback
import com.selmelia.billing.model.callback.InitialiseCallback
import com.selmelia.billing.model.listener.SelmeliaBillingListener
import kotlinx.coroutines.sync.Mutex

abstract class BillingRepository(val log: BillingLogger) {

    protected val mutex = Mutex()

    /**
     * Set by launchPurchaseFlow and reset to null after every notifyListener call.
     */
    protected var currentProductId: String? = null

    protected var selmeliaBillingListener: SelmeliaBillingListener? = null

    abstract fun initialise(activity: Activity, listener: InitialiseCallback?)

    abstract fun queryPurchases()

    open fun notifyListener(state: PurchaseState, purchase: SelmeliaPurchase?) {
        // When purchase is null, this builds one from currentProductId, or from an empty id if no
        // flow was started.
        val selmeliaPurchase = purchase ?: SelmeliaPurchase(
            productId = currentProductId ?: ""
        )
        log.d(TAG, "notifyListener(state=" + state.name + ", purchase=" + selmeliaPurchase.productId + ")")
        selmeliaBillingListener?.onPurchaseUpdated(state, selmeliaPurchase)
        currentProductId = null
    }

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    fun registerSelmeliaBillingListener(listener: SelmeliaBillingListener) {
        selmeliaBillingListener = listener
    }

    abstract fun consume(productId: String, callback: ConsumeProductCallback)

    abstract suspend fun getProducts(ids: List<String>): List<SelmeliaProduct?>?

    open fun launchPurchaseFlow(activity: Activity, productId: String) {
        // Overrides that skip super leave this unset, so later null-purchase notifications get an
        // empty product id.
        currentProductId = productId
    }

    open fun getTransactionId(productId: String): String? {
        return ""
    }

    open fun getPurchaseToken(productId: String?): String? {
        return ""
    }

    open fun setTestMode(testMode: Boolean) {}

    open fun cleanup() {
        log.d(TAG, "cleanup: default no-op implementation")
    }

    open fun handleOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    open fun isAppUpdateAvailable(): Boolean {
        log.w(TAG, "isAppUpdateAvailable not implemented. Returning TRUE.")
        return true
    }

    open fun launchAppUpdateStore() {
        log.w(TAG, "launchAppUpdateStore not implemented")
    }

    companion object {
        const val TAG = "BillingRepository"
    }
}
