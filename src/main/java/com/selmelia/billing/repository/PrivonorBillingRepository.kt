/*
 * Connects a billing abstraction to the Privonor store, inventory and payments SDKs by wrapping
 * their callback calls in suspend functions and running the public operations in the injected
 * coroutine scope. initialise must fetch the OAuth token and initialise XStore and XInventory
 * before products, purchases or consumption can work. A purchase runs from launchPurchaseFlow,
 * which creates an order and opens the payments screen, to handleOnActivityResult, which either
 * re-reads the inventory, schedules a delayed cancel or reports failure. queryPurchases and
 * consume share the base class mutex, and notificationsRepository records the states already sent
 * so that FINISHED is not reported twice for a product.
 */
package com.selmelia.billing.repository

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.selmelia.billing.BillingLogger
import com.selmelia.billing.mapper.PrivonorProductMapper
import com.selmelia.billing.model.SelmeliaProduct
import com.selmelia.billing.model.SelmeliaPurchase
import com.selmelia.billing.model.PurchaseState
import com.selmelia.billing.model.callback.ConsumeProductCallback
import com.selmelia.billing.model.callback.InitialiseCallback
import com.privonor.android.inventory.XInventory
import com.privonor.android.inventory.callback.ConsumeItemCallback
import com.privonor.android.inventory.callback.GetInventoryCallback
import com.privonor.android.inventory.entity.response.InventoryResponse
import com.privonor.android.payments.XPayments
import com.privonor.android.payments.data.AccessToken
import com.privonor.android.store.XStore
import com.privonor.android.store.callbacks.CreateOrderCallback
import com.privonor.android.store.callbacks.GetVirtualItemsCallback
import com.privonor.android.store.entity.request.payment.PaymentOptions
import com.privonor.android.store.entity.request.payment.PaymentProjectSettings
import com.privonor.android.store.entity.request.payment.SettingsRedirectPolicy
import com.privonor.android.store.entity.response.items.VirtualItemsResponse
import com.privonor.android.store.entity.response.payment.CreateOrderResponse
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.withLock
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * The purchase screen can only be started when the injected context is itself an Activity. Both
 * options and optionsRepository are injected as OptionsRepository, and each is read in different
 * methods.
 */
class PrivonorBillingRepository @Inject constructor(

        private val context: Context,
        private val coroutineScope: CoroutineScope,
        private val options: OptionsRepository,
        private val productMapper: PrivonorProductMapper,
        private val notificationsRepository: NotificationsRepository,
        private val optionsRepository: OptionsRepository,
        log: BillingLogger,

): BillingRepository(
    log = log,
) {

    companion object {
        private const val TAG = "BillingRepository"
        /**
         * handleOnActivityResult only handles results that carry this code, which
         * launchPurchaseFlow passes to startActivityForResult.
         */
        private const val REQUEST_CODE_LAUNCH_PURCHASE = 101
        /**
         * This is 5 * 1000 = 5000 ms. A CANCELLED result is reported only after this delay, so a
         * queryPurchases that finds the item in the meantime can drop it.
         */
        private val cancelDelayMillis = 5 * 1000L
    }

    /**
     * This is set by initialise. A null or empty value means the SDKs were not initialised.
     */
    private var privonorOAuthToken : String? = null

    /**
     * Holds the pending delayed cancel. handleOnActivityResult cancels it on the next result, and
     * queryPurchases cancels it whenever it reports a FINISHED purchase.
     */
    private var delayedCancelJob : Job? = null

    /**
     * Fetches one page of store items. Unlike the other wrappers, a failure here is thrown to the
     * caller, so getProducts fails as a whole instead of returning a partial list.
     */
    private suspend fun getVirtualItems(offset: Int, limit: Int) : List<VirtualItemsResponse.Item> = suspendCancellableCoroutine { continuation ->
        log.d(TAG, "getVirtualItems(offset=$offset, limit=$limit): start")
        try {
            XStore.getVirtualItems(
                    object: GetVirtualItemsCallback {
                        override fun onError(throwable: Throwable?, errorMessage: String?) {
                            log.e(TAG, "getVirtualItems(offset=$offset, limit=$limit) : $errorMessage")
                            // A null errorMessage yields an exception whose message is null.
                            continuation.resumeWithException(RuntimeException(errorMessage))
                        }
                        override fun onSuccess(data: VirtualItemsResponse) {
                            continuation.resume(data.items)
                        }
                    },
                    limit = limit,
                    offset = offset
            )
        } catch (e : Exception) {
            log.e(TAG, "getVirtualItems: ${e.message}")
            // Exceptions thrown synchronously by the SDK call are passed on the same way as
            // callback errors.
            continuation.resumeWithException(e)
        }
    }

    /**
     * Errors become an empty list, so for queryPurchases a failed read looks the same as an empty
     * inventory and no notification is sent.
     */
    private suspend fun getInventory() : List<InventoryResponse.Item> = suspendCancellableCoroutine { continuation ->
        log.d(TAG, "getInventory: start")
        try {
            XInventory.getInventory(
                    object: GetInventoryCallback {
                        override fun onError(throwable: Throwable?, errorMessage: String?) {
                            log.e(TAG, "getInventory: Failed | error=$errorMessage")
                            throwable?.printStackTrace()
                            continuation.resume(emptyList())
                        }
                        override fun onSuccess(data: InventoryResponse) {
                            log.d(TAG, "getInventory: Success | found ${data.items.size} products")
                            continuation.resume(data.items)
                        }
                    }
            )
        } catch (e : Exception) {
            log.e(TAG, "getInventory: Failed | error=${e.message}")
            continuation.resume(emptyList())
        }
    }

    /**
     * Consumes exactly one unit of the sku and reduces every outcome to true or false, so callers
     * never see an exception from it.
     */
    private suspend fun consumeItem(sku: String) : Boolean = suspendCancellableCoroutine { continuation ->
        log.d(TAG, "consumeItem: start")
        try {
            XInventory.consumeItem(
                    sku = sku,
                    quantity = 1,
                    instanceId = null,
                    callback = object: ConsumeItemCallback {
                        override fun onError(throwable: Throwable?, errorMessage: String?) {
                            log.e(TAG, "consumeItem: Failed | sku=$sku, error=$errorMessage")
                            throwable?.printStackTrace()
                            continuation.resume(false)
                        }
                        override fun onSuccess() {
                            log.d(TAG, "consumeItem: Success | sku=$sku")
                            continuation.resume(true)
                        }
                    }
            )
        } catch (e : Exception) {
            log.e(TAG, "consumeItem: Failed | sku=$sku, error=${e.message}")
            e.printStackTrace()
            continuation.resume(false)
        }
    }

    /**
     * Builds one multi-line log entry per item. Null nested fields such as a missing price print
     * as "null" through the safe calls.
     */
    private fun logVirtualItems(response: VirtualItemsResponse) {
        for (item in response.items) {
            val sb = StringBuilder()
            sb.append("***************************    ${item.sku}    ****************************************************\n")
            sb.append("name:${item.name}, description:${item.description}, type:${item.type}, virtualItemType:${item.virtualItemType}, isFree:${item.isFree}\n")
            sb.append("price: amountRaw=${item.price?.amountRaw}, amountRawNoDiscount=${item.price?.amountWithoutDiscountRaw}, ")
            sb.append("amountDecimal=${item.price?.amountDecimal}, amountDecimalNoDiscount=${item.price?.amountWithoutDiscountDecimal}\n")
            sb.append("currencyId=${item.price?.currencyId}, currency=${item.price?.currency}\n")

            // Add the groups
            sb.append("----  Groups (${item.groups.size}) ----\n")
            for (group in item.groups) {
                sb.append("name=${group.name}, externalId=${group.externalId}\n")
            }

            // Add the virtual prices
            sb.append("----  Virtual Prices (${item.virtualPrices.size}) ----\n")
            for (virtualPrice in item.virtualPrices) {
                sb.append("sku=${virtualPrice.sku}, type=${virtualPrice.type}, name=${virtualPrice.name}, ")
                sb.append("isDefault=${virtualPrice.isDefault}, description=${virtualPrice.description}, ")
                sb.append("amount=${virtualPrice.calculatedPrice?.amount}, ")
                sb.append("amountNoDiscount=${virtualPrice.calculatedPrice?.amountWithoutDiscount}\n")
            }

            sb.append("----  Inventory Option ----\n")
            sb.append("usagesCount=${item.inventoryOption?.consumable?.usagesCount}, expirationPeriod=${item.inventoryOption?.expirationPeriod}\n")

            sb.append("----  Attributes (${item.attributes.size}) ----\n")
            for (attribute in item.attributes) {
                sb.append("$attribute\n")
            }

            sb.append("----  Limits ----\n")
            sb.append("${item.limits}\n")

            sb.append("----  Promotions (${item.promotions.size}) ----\n")
            for (promotion in item.promotions) {
                sb.append("$promotion\n")
            }

            log.d(TAG, sb.toString())
        }
    }

    /**
     * Returns null instead of throwing on both callback errors and synchronous exceptions, and
     * launchPurchaseFlow checks for that null.
     */
    private suspend fun createOrderByItemSku(sku: String, qnt: Long = 1L) : CreateOrderResponse? = suspendCancellableCoroutine { continuation ->
        log.d(TAG, "createOrderByItemSku: start")
        try {
            // The return URL is built from the application package name, so the payment page can
            // redirect back into this app. The sandbox flag comes from optionsRepository.
            val options = PaymentOptions(
                projectSettings = PaymentProjectSettings(
                    redirectPolicy = SettingsRedirectPolicy(
                        redirectConditions = "any",
                        delay = 5,
                        statusForManualRedirection = "any",
                        returnButtonCaption = "Back to the Game"
                    ),
                    returnUrl = "app://xpayment.${context.applicationContext.packageName}"
                ),
                isSandbox = optionsRepository.isSandbox(),
            )
            XStore.createOrderByItemSku(
                    callback =
                    object: CreateOrderCallback {
                        override fun onError(throwable: Throwable?, errorMessage: String?) {
                            log.e(TAG, "createOrderByItemSku: $errorMessage")
                            throwable?.printStackTrace()
                            continuation.resume(null)
                        }
                        override fun onSuccess(data: CreateOrderResponse) {
                            log.d(TAG, "createOrderByItemSku: " + "Success, orderId: ${data.orderId}")
                            continuation.resume(data)
                        }
                    },
                    itemSku = sku,
                    options = options,
                    quantity = qnt
            )
        } catch (e : Exception) {
            log.e(TAG, "createOrderByItemSku: ${e.message}")
            e.printStackTrace()
            continuation.resume(null)
        }
    }

    /**
     * Returns the current product id, or "" when none is set, and clears it so that each activity
     * result is attributed at most once. A second call returns "".
     */
    private fun takeAndResetCurrentProductId(): String {
        return (currentProductId?: "").also {
            currentProductId = null
        }
    }

    /**
     * Runs under the shared mutex so that consumption does not interleave with a queryPurchases
     * pass over the inventory.
     */
    override fun consume(productId: String, callback: ConsumeProductCallback) {
        coroutineScope.launch {
            mutex.withLock {
                val wasConsumed = consumeItem(productId)
                if (wasConsumed) {
                    callback.onSuccess(
                            purchase = SelmeliaPurchase(productId = productId)
                    )
                } else {
                    callback.onError(
                            throwable = RuntimeException("Unable to consume product: $productId")
                    )
                }
                // The productId is forgotten whether or not consumption succeeded, so a later
                // queryPurchases can send FINISHED for the same sku again.
                notificationsRepository.forget(productId)
            }
        }
    }

    /**
     * Returns every store item, not only those in ids. Requested ids that are absent are only
     * logged as warnings, and any page failure propagates out of this method.
     */
    override suspend fun getProducts(ids: List<String>): List<SelmeliaProduct> {
        log.d(TAG, "getProducts: start")
        val result = mutableListOf<VirtualItemsResponse.Item>()

        var items : List<VirtualItemsResponse.Item>
        val requestLimit = 50
        var requestOffset = 0
        // Page through the store until a page shorter than the limit comes back
        do {
            items = getVirtualItems(requestOffset, requestLimit)
            result.addAll(items)
            requestOffset += requestLimit
        } while(items.size >= requestLimit)
        log.d(TAG, "getProducts: found ${result.size} products")

        val retrievedIds = result.map { item -> item.sku }
        val missingIds = ids.filter { !retrievedIds.contains(it) }
        if (missingIds.isNotEmpty()) {
            log.w(TAG, "getProducts: missing ids")
            for (missingId in missingIds) {
                log.w(TAG, "    $missingId")
            }
        }
        // Items whose sku was not requested are mapped too.
        return result.map { item -> productMapper.vendorToSelmelia(item) }
    }

    override fun handleOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        log.d(
                TAG, "handleOnActivityResult: " +
                "requestCode=$requestCode, " +
                "resultCode=$resultCode, " +
                "hasData=${data!= null}"
        )
        // Dumps every extra of the result intent for diagnostics before any status handling.
        data?.extras?.let { bundle ->
            for (key in bundle.keySet()) {
                val value = bundle.get(key)
                log.d(TAG, "handleOnActivityResult: data[$key]=$value")
            }
        }
        if (requestCode == REQUEST_CODE_LAUNCH_PURCHASE) {
            val result = XPayments.Result.fromResultIntent(data)
            log.d(TAG, "handleOnActivityResult: invoiceId=${result.invoiceId}")
            // The product id is taken and cleared before the status is checked, so statuses that
            // fall into the empty else branch also lose it.
            val purchase = SelmeliaPurchase(
                    productId = takeAndResetCurrentProductId()
            )
            // Drops any cancel still pending from an earlier result, so that at most one delayed
            // cancel exists at a time.
            delayedCancelJob?.cancel()
            when (result.status) {
                XPayments.Status.COMPLETED -> {
                    // No event is sent directly here. queryPurchases reads the inventory and emits
                    // FINISHED for each owned item that has not been reported yet.
                    queryPurchases()
                }
                XPayments.Status.CANCELLED -> {
                    // The cancel is delayed so that queryPurchases can call it off if the item
                    // turns up in the inventory.
                    val job =  coroutineScope.launch {
                        log.w(TAG, "handleOnActivityResult: scheduling cancel event in ${cancelDelayMillis}ms")
                        delay(cancelDelayMillis)
                        notifyListener(PurchaseState.CANCELLED, purchase)
                    }
                    // When the job is cancelled, the throwable is the cancellation exception, so
                    // that case is logged as a dropped event.
                    job.invokeOnCompletion { throwable ->
                        if (throwable != null) {
                            log.e(TAG, "handleOnActivityResult: cancel event dropped: throwable=${throwable.javaClass.simpleName}, message=${throwable.message?:""}")
                        } else {
                            log.d(TAG, "handleOnActivityResult: cancel event executed")
                        }
                    }
                    delayedCancelJob = job
                }
                XPayments.Status.UNKNOWN -> {
                    // UNKNOWN is reported immediately, with no delay and no way to cancel it.
                    notifyListener(PurchaseState.FAILED, purchase)
                }
                else -> {}
            }
        }
    }

    /**
     * Runs asynchronously, and the listener is called back from the coroutine. A missing token and
     * a thrown exception both end in onError.
     */
    override fun initialise(activity: Activity, listener: InitialiseCallback?) {
        coroutineScope.launch {
            try {
                privonorOAuthToken = options.getPrivonorOAuthToken()
                log.d(TAG, "initialise: privonorOAuthToken fetched: ${!privonorOAuthToken.isNullOrEmpty()}")
                if(!privonorOAuthToken.isNullOrEmpty()) {
                    // Both SDKs receive the same project id and token.
                    XStore.init(options.getProjectId(), privonorOAuthToken!!)
                    XInventory.init(options.getProjectId(), privonorOAuthToken!!)

                    log.d(TAG, "initialise: successful Privonor initialization")
                    listener?.onSuccess()
                } else {
                    log.e(TAG, "initialise: Unable to get privonor OAuthToken")
                    listener?.onError()
                }
            } catch (e : Exception) {
                log.e(TAG, "initialise: failed, error=${e.message}")
                e.printStackTrace()
                listener?.onError()
            }
        }
    }

    /**
     * The base implementation runs first. The order is then created on the coroutine scope, and
     * the result returns later through handleOnActivityResult.
     */
    override fun launchPurchaseFlow(activity: Activity, productId: String) {
        super.launchPurchaseFlow(activity, productId)
        // The check is on the injected context and not on the activity parameter. When it fails,
        // nothing is started and no listener is notified.
        if (context !is Activity) {
            log.e(TAG, "launchPurchaseFlow: Please initialize billing with Activity context")
        } else {
            coroutineScope.launch {
                val createOrderResponse = createOrderByItemSku(sku = productId)
                // A failed order is only logged, and no PurchaseState is sent to the listener.
                if(createOrderResponse == null) {
                    log.e(TAG, "launchPurchaseFlow: unable to create order")
                } else {
                    // The order token becomes the payments access token. The sandbox flag here
                    // comes from options, while createOrderByItemSku reads it from
                    // optionsRepository.
                    val intent = XPayments.createIntentBuilder(context)
                            .accessToken(AccessToken(createOrderResponse.token))
                            .isSandbox(options.isSandbox())
                            .build()
                    context.startActivityForResult(intent, REQUEST_CODE_LAUNCH_PURCHASE)
                }
            }
        }
    }

    /**
     * Records the state before forwarding it to the base listener. An empty productId is not null,
     * so it is stored as it is and the currentProductId fallback is not used.
     */
    override fun notifyListener(state: PurchaseState, purchase: SelmeliaPurchase?) {
        (purchase?.productId?: currentProductId)?.let {
            notificationsRepository.remember(
                    productId = it,
                    state = state
            )
        }
        super.notifyListener(state, purchase)
    }

    /**
     * Reads the whole inventory under the mutex and reports only virtual goods. Other item types
     * are ignored.
     */
    override fun queryPurchases() {
        coroutineScope.launch {
            mutex.withLock {
                log.d(TAG, "queryPurchases: start")
                getInventory()
                        .filter { item -> item.type == InventoryResponse.Item.Type.VIRTUAL_GOOD }
                        .forEach { item ->
                            val productId = item.sku?:""
                            val quantity = item.quantity?:0L
                            log.d(TAG, "queryPurchases: processing | sku=$productId, quantity=$quantity")
                            if(productId.isNotEmpty() && quantity > 0) {
                                // This check is what prevents duplicate FINISHED events. consume
                                // resets it by forgetting the product.
                                if(!notificationsRepository.contains(productId = productId, state = PurchaseState.FINISHED)) {
                                    // A purchase that shows up after a CANCELLED result ends as
                                    // FINISHED only, because its pending cancel is dropped here.
                                    delayedCancelJob?.cancel()
                                    notifyListener(PurchaseState.FINISHED, SelmeliaPurchase(productId = productId))
                                } else {
                                    log.w(TAG, "queryPurchases: skipping | already sent notification productId=$productId, state=${PurchaseState.FINISHED}")
                                }
                            }
                        }
            }
        }
    }
}
