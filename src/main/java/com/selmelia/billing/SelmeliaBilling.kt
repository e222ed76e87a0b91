/*
 * Exposes the billing library through a single class whose public methods pass each call straight
 * to the repository of a Dagger component built once in the constructor. The nested Builder
 * gathers the context and verification config, plus optional HTTP logging, options and logger
 * settings, then creates the instance. Only getProducts does its own work: it launches a coroutine
 * in the component's scope, awaits the repository result and passes it to the callback. State such
 * as listeners, test mode and purchase data lives in the shared repository, so every method sees
 * the same state.
 */
package com.selmelia.billing

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.selmelia.billing.hilt.BillingComponent
import com.selmelia.billing.hilt.DaggerBillingComponent
import com.selmelia.billing.model.callback.ConsumeProductCallback
import com.selmelia.billing.model.callback.GetProductsCallback
import com.selmelia.billing.model.callback.InitialiseCallback
import com.selmelia.billing.model.listener.SelmeliaBillingListener
import com.selmelia.billing.model.provider.VerificationConfigProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SelmeliaBilling private constructor(
    context: Context,
    config: VerificationConfigProvider,
    enableHttpLogging: Boolean,
    options: HashMap<String, String>? = null,
    logger: BillingLogger
) {

    /**
     * Assigned once in init, so every method uses the same repository and coroutine scope for the
     * whole life of this instance.
     */
    private val component: BillingComponent

    init {
        component = DaggerBillingComponent.builder()
            .context(context)
            .verificationConfig(config)
            .httpLogging(enableHttpLogging)
            .options(options)
            .logger(logger)
            .build()

        // Logged only after build() returns, so this line appears only if the component was
        // created without throwing.
        logger.d(TAG, "init: httpLogging=$enableHttpLogging")
    }

    fun cleanup() {
        component.repository.cleanup()
    }

    fun consume(productId: String, callback: ConsumeProductCallback) {
        component.repository.consume(productId, callback)
    }

    // Any failure, including one thrown by onSuccess, is reported through onFailure.
    fun getProducts(ids: List<String>, callback: GetProductsCallback): Job =
        component.coroutineScope.launch {
            try {
                val products = component.repository.getProducts(ids)
                // Runs inside the component's coroutine scope, and the returned Job lets the
                // caller cancel the request before the callback fires.
                callback.onSuccess(products)
            } catch (e: Exception) {
                callback.onFailure(e)
            }
        }

    /**
     * A null productId goes to the repository unchanged; how null is handled depends on the
     * repository.
     */
    fun getPurchaseToken(productId: String?): String? {
        return component.repository.getPurchaseToken(productId)
    }

    fun getTransactionId(productId: String): String? {
        return component.repository.getTransactionId(productId)
    }

    fun handleOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        return component.repository.handleOnActivityResult(requestCode, resultCode, data)
    }

    fun initialise(activity: Activity, callback: InitialiseCallback?) {
        component.repository.initialise(activity, callback)
    }

    fun isAppUpdateAvailable(): Boolean {
        return component.repository.isAppUpdateAvailable()
    }

    fun launchAppUpdateStore() {
        component.repository.launchAppUpdateStore()
    }

    fun launchPurchaseFlow(activity: Activity, productId: String) {
        component.repository.launchPurchaseFlow(activity, productId)
    }

    fun queryPurchases() {
        component.repository.queryPurchases()
    }

    fun registerListener(listener: SelmeliaBillingListener) {
        component.repository.registerSelmeliaBillingListener(listener)
    }

    fun setTestMode(isTest: Boolean) {
        component.repository.setTestMode(isTest)
    }

    /**
     * Context and config are required, while the other settings keep their defaults unless set:
     * HTTP logging off, options null and a new BillingLogger.
     */
    class Builder(
        private val context: Context,
        private val config: VerificationConfigProvider,
    ) {

        private var enableHttpLogging = false
        private var options: HashMap<String, String>? = null
        private var logger: BillingLogger = BillingLogger()

        /**
         * Calling it with no argument sets logging to false rather than enabling it.
         */
        fun enableHttpLogging(httpLogging: Boolean = false) = apply {
            enableHttpLogging = httpLogging
        }

        fun logger(logger: BillingLogger?) = apply {
            // A null logger is ignored, so the earlier value stays; for example, logger(a)
            // followed by logger(null) still uses a.
            if (logger == null) return@apply
            this.logger = logger
        }

        fun options(options: HashMap<String, String>?) = apply {
            this.options = options
        }

        /**
         * Each call builds a new instance with a new Dagger component, so two builds do not share
         * one repository instance.
         */
        fun build() = SelmeliaBilling(context, config, enableHttpLogging, options, logger)
    }

    companion object {
        private const val TAG = "SelmeliaBilling"
    }
}
