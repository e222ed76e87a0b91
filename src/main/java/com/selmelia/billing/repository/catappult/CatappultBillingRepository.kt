/*
 * Runs in-app billing through the AppCoins client and checks each purchase against a backend
 * through VerificationRepository. The client's callback APIs are wrapped as suspending calls.
 * initialise clears stored purchases, starts collecting connection and purchase-update events,
 * then opens the client connection. Live updates and queryPurchases results both go through
 * onPurchaseUpdate, which skips tokenless or already stored purchases, verifies the rest and
 * stores those that pass. getProducts fills the product table that verifyPurchase and
 * selmeliaConsume read, so products must be fetched before purchases can be verified or consumed
 * on the backend.
 */
package com.selmelia.billing.repository.catappult

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.appcoins.sdk.billing.AppcoinsBillingClient
import com.appcoins.sdk.billing.BillingFlowParams
import com.appcoins.sdk.billing.Purchase
import com.appcoins.sdk.billing.ResponseCode
import com.appcoins.sdk.billing.SkuDetails
import com.appcoins.sdk.billing.SkuDetailsParams
import com.appcoins.sdk.billing.listeners.ConsumeResponseListener
import com.appcoins.sdk.billing.listeners.SkuDetailsResponseListener
import com.appcoins.sdk.billing.types.SkuType
import com.google.gson.Gson
import com.selmelia.billing.BillingLogger
import com.selmelia.billing.backend.response.ReceiptConsumeStatus
import com.selmelia.billing.backend.response.ReceiptValidationStatus
import com.selmelia.billing.mapper.catappult.CatappultDbMapper
import com.selmelia.billing.mapper.catappult.CatappultProductMapper
import com.selmelia.billing.mapper.catappult.CatappultPurchaseMapper
import com.selmelia.billing.model.SelmeliaProduct
import com.selmelia.billing.model.SelmeliaPurchase
import com.selmelia.billing.model.PurchaseState
import com.selmelia.billing.model.callback.ConsumeProductCallback
import com.selmelia.billing.model.callback.InitialiseCallback
import com.selmelia.billing.repository.BillingRepository
import com.selmelia.billing.repository.VerificationRepository
import com.selmelia.billing.room.product.Product
import com.selmelia.billing.room.product.ProductDao
import com.selmelia.billing.room.purchase.PurchaseDao

import java.util.UUID

import javax.inject.Inject
import javax.inject.Provider

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Store-facing repository that keeps purchases and products in local DAOs. consume and
 * onPurchaseUpdate both hold the shared mutex, so consumption and purchase registration never
 * interleave on the database.
 */
class CatappultBillingRepository @Inject constructor(
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val billingClient: AppcoinsBillingClient,
    private val connectionStateListener: CatappultConnectionStateListener,
    private val purchasesUpdatedListener: CatappultPurchasesUpdatedListener,
    private val dbMapper: CatappultDbMapper,
    private val productMapper: CatappultProductMapper,
    private val purchaseMapper: CatappultPurchaseMapper,
    private val productDao: ProductDao,
    private val purchaseDao: PurchaseDao,
    private val gson: Gson,
    private val verificationRepository: Provider<VerificationRepository>,
    private val installerName: String?,
    logger: BillingLogger
) : BillingRepository(logger) {

    /**
     * Collector of connection events; replaced each time observeConnectionState runs, so only one
     * collector forwards to a listener.
     */
    private var connectionStateJob: Job? = null
    /**
     * Collector of purchase-update events; replaced in the same way by observePurchaseUpdates.
     */
    private var purchaseUpdateJob: Job? = null

    /**
     * Suspends until the client answers. It returns true only for ResponseCode.OK and false for
     * any other code. If consumeAsync throws synchronously, the exception is rethrown to the
     * suspended caller instead of becoming false.
     */
    private suspend fun catappultConsume(
        purchase: SelmeliaPurchase
    ): Boolean =
        suspendCancellableCoroutine { continuation ->
            log.d(TAG, "catappultConsume: sku=${purchase.productId}")
            try {
                billingClient.consumeAsync(purchase.purchaseToken, object : ConsumeResponseListener {
                    override fun onConsumeResponse(responseCode: Int, purchaseToken: String?) {
                        log.d(TAG, "catappultConsume: Consumption finished. Purchase: $purchaseToken, result: $responseCode")
                        when(responseCode) {
                            ResponseCode.OK.value -> continuation.resume(true)

                            else -> continuation.resume(false)
                        }
                    }
                })
            } catch (e: Exception) {
                val message = "catappultConsume: ${e.message}"
                log.e(TAG, message, e)
                continuation.resumeWithException(e)
            }
        }

    /**
     * Fetches in-app SKU details for the given ids. A non-OK response code becomes a
     * RuntimeException naming the code, so callers get either the full list or an exception, never
     * a partial result.
     */
    private suspend fun getCatappultItems(ids: List<String>): List<SkuDetails> =
        suspendCancellableCoroutine { continuation ->

            log.d(TAG, "getCatappultItems: requested info for ${ids.size} ids")
            try {
                billingClient.querySkuDetailsAsync(
                    SkuDetailsParams().apply {
                        itemType = SkuType.inapp.toString()
                        moreItemSkus = ids
                    },
                    object : SkuDetailsResponseListener {
                        override fun onSkuDetailsResponse(
                            responseCode: Int,
                            skuDetails: List<SkuDetails>
                        ) {
                            log.d(TAG, "getCatappultItems: Received skus, code=$responseCode, count=${skuDetails.size}")
                            when (responseCode) {
                                ResponseCode.OK.value -> continuation.resume(skuDetails)
                                else -> continuation.resumeWithException(
                                    RuntimeException("getCatappultItems(): responseCode=$responseCode")
                                )
                            }
                        }
                    }
                )
            } catch (e: Exception) {
                log.e(TAG, "getCatappultItems: ${e.message}", e)
                continuation.resumeWithException(e)
            }
        }

    /**
     * Writes each item at debug level between separator lines. The three log helpers differ only
     * in element type and header label.
     */
    private fun logCatappultProducts(products: List<SkuDetails>) {
        log.d(TAG, "logProducts(Catappult) (${products.size}): #####################################")
        products.forEach {
            log.d(TAG, it.toString())
            log.d(TAG, "---------------------------------------------------")
        }
        log.d(TAG, "#####################################")

    }

    private fun logDbProducts(products: List<Product>) {
        log.d(TAG, "logProducts(Database) (${products.size}): #####################################")
        products.forEach {
            log.d(TAG, it.toString())
            log.d(TAG, "---------------------------------------------------")
        }
        log.d(TAG, "#####################################")

    }

    private fun logSelmeliaProducts(products: List<SelmeliaProduct>) {
        log.d(TAG, "logProducts(Selmelia) (${products.size}): #####################################")
        products.forEach {
            log.d(TAG, it.toString())
            log.d(TAG, "---------------------------------------------------")
        }
        log.d(TAG, "#####################################")

    }

    /**
     * Sends the consumption to the backend. It returns true only for FULFILLED. A product missing
     * from the local table, any other status, or any exception all give false, so this method does
     * not throw to consume().
     */
    private suspend fun selmeliaConsume(purchase: SelmeliaPurchase): Boolean {

        try {
            // The product must already be stored by getProducts, because the receipt is built from
            // the stored record.
            val dbProduct = productDao.getByProductId(purchase.productId)
            if (dbProduct == null) {
                log.w(
                    TAG,
                    "consume[Selmelia]: aborting | productId=${purchase.productId} not found."
                )
                return false
            }
            val receipt = purchaseMapper.createReceipt(dbProduct, purchase, installerName)
            val consumeStatus = verificationRepository.get().consume(receipt)

            return when (consumeStatus) {
                ReceiptConsumeStatus.FULFILLED -> {
                    log.d(TAG, "consume[Selmelia]: success | status=${consumeStatus.name}")
                    true
                }
                else -> {
                    log.w(TAG, "consume[Selmelia]: failed | status=${consumeStatus.name}")
                    false
                }
            }
        } catch (e: Exception) {
            log.e(TAG, "consume[Selmelia]: failed | message=${e.message}", e)
            e.printStackTrace()
            return false
        }
    }

    /**
     * Maps connection events onto the listener. SetupFinished with OK calls onSuccess, and any
     * other code calls onError. Every Disconnected event also calls onError, so one listener can
     * be called several times while the collector lives.
     */
    private fun observeConnectionState(listener: InitialiseCallback?) {
        log.d(TAG, "observeConnectionState: start")
        // Cancelling the old job first keeps an earlier listener from receiving events after
        // initialise runs again.
        connectionStateJob?.cancel()
        connectionStateJob = null
        connectionStateJob = coroutineScope.launch {
            connectionStateListener.connectionStateEvent.collect { event ->
                when (event) {
                    is ConnectionStateEvent.SetupFinished -> {
                        log.d(TAG, "onBillingSetupFinished: code=${event.responseCode}")
                        if (event.responseCode == ResponseCode.OK.value) {
                            listener?.onSuccess()
                        } else {
                            listener?.onError()
                        }
                    }
                    is ConnectionStateEvent.Disconnected -> {
                        log.w(TAG, "onBillingServiceDisconnected")
                        listener?.onError()
                    }
                }
            }
        }
    }

    /**
     * Forwards Updated events to onPurchaseUpdate. Null events are ignored. Error events are only
     * logged, so no purchase listener is notified for them.
     */
    private fun observePurchaseUpdates() {
        log.d(TAG, "observePurchaseUpdates: start")
        purchaseUpdateJob?.cancel()
        purchaseUpdateJob = null
        purchaseUpdateJob = coroutineScope.launch {
            purchasesUpdatedListener.purchaseUpdateEvent.collect { event ->
                if (event != null) {
                    log.d(TAG, "purchasesUpdatedListener: event=${event::class.java.simpleName}")
                    when (event) {
                        is PurchaseUpdatedEvent.Updated -> {
                            onPurchaseUpdate(event.responseCode, event.purchases)
                        }
                        is PurchaseUpdatedEvent.Error -> {
                            log.e(
                                TAG,
                                "PurchaseUpdatedEvent.Error: ${event.throwable.message}",
                                event.throwable
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles one batch under the mutex, including the backend verification calls, so a second
     * batch waits until the first is fully stored. Example: a batch of three purchases, one with
     * an empty token, one already stored and one new that the backend reports as PAID, produces
     * one FINISHED notification and one new database row.
     */
    private suspend fun onPurchaseUpdate(responseCode: Int, purchases: List<Purchase>?) {
        mutex.withLock {
            // Builds the log text only; a null list logs as null.
            val purchaseText = purchases?.joinToString(separator = ",", prefix = "[\n", postfix = "]") {
                "orderId=${it.orderId}, token=${it.token}\n"
            }
            log.d(TAG, "onPurchaseUpdate: responseOk=${responseCode == ResponseCode.OK.value} ($responseCode), purchases=${purchaseText}")
            when (responseCode) {
                ResponseCode.OK.value -> {
                    if (purchases == null) {
                        log.e(TAG, "onPurchaseUpdate: purchases are NULL")
                        notifyListener(PurchaseState.FAILED, null)
                    } else {
                        purchases.forEach { purchase ->
                            if(purchase.token.isNullOrEmpty()) {
                                log.e(TAG, "onPurchaseUpdate: purchase.token is empty")
                                // Skips only this purchase; the rest of the list is still processed.
                                return@forEach
                            }
                            // Stored purchases are looked up by the token through getByOrderId,
                            // and this is the only duplicate check before verification.
                            val dbPurchase = purchaseDao.getByOrderId(purchase.token ?: "")
                            if(dbPurchase != null) {
                                log.w(TAG, "Purchase [${purchase.token}] for product [${purchase.sku}] is already registered. Consumed status: ${dbPurchase.isConsumed}")
                                // Skips only this purchase, like an empty token.
                                return@forEach
                            }
                            log.d(TAG, "onPurchaseUpdate: originalJson${purchase.originalJson}")
                            // The purchase's sku is the product id used to find the stored product
                            // for the receipt.
                            val verified = verifyPurchase(purchase, purchase.sku)
                            if(verified) {
                                log.d(TAG, "Selmelia backend verification: SUCCESS")
                                val purchaseRecord = purchaseMapper.vendorToDbRecord(purchase)
                                // Inserted before the listener is notified, so getPurchaseToken,
                                // getTransactionId and consume can already find the purchase when
                                // the listener reacts.
                                purchaseDao.insert(purchaseRecord)

                                notifyListener(PurchaseState.FINISHED, purchaseMapper.vendorToSelmelia(purchase))
                            } else {
                                log.w(TAG, "Selmelia backend verification: FAILED")
                                // A failed verification stores nothing, so the same purchase is
                                // verified again if it arrives in a later update or query.
                                notifyListener(PurchaseState.FAILED, purchaseMapper.vendorToSelmelia(purchase))
                            }
                        }
                    }
                }
                ResponseCode.ITEM_ALREADY_OWNED.value -> {
                    log.e(TAG, "onPurchaseUpdate: ITEM_ALREADY_OWNED")
                    // queryPurchases launches a separate coroutine, so its own call to
                    // onPurchaseUpdate waits for this lock to be released instead of re-entering
                    // the non-reentrant mutex.
                    queryPurchases()
                }
                ResponseCode.USER_CANCELED.value -> {
                    // Handle an error caused by a user cancelling the purchase flow.
                    log.w(TAG, "onPurchaseUpdate: USER_CANCELED")
                    notifyListener(PurchaseState.CANCELLED, null)
                }
                else -> {
                    log.e(TAG, "onPurchaseUpdate: error = $responseCode")
                    // Handle any other error codes.
                    notifyListener(PurchaseState.FAILED, null)
                }
            }
        }

    }

    /**
     * Returns true only when the backend status is PAID. receiptValid is logged but does not
     * affect the result. A missing product or any exception gives false.
     */
    private suspend fun verifyPurchase(purchase: Purchase, productId: String): Boolean {
        return try {
            val product = productDao.getByProductId(productId)
            if(product == null) {
                log.w(TAG, "verifyPurchase: product [$productId] not found. Aborting verification")
                return false
            }
            val receipt = purchaseMapper.createReceipt(product, purchase, installerName)
            val result = verificationRepository.get().verify(receipt)
            log.d(TAG, "verifyPurchase: receiptValid=${result.receiptValid}, status=${result.status}")
            result.status == ReceiptValidationStatus.PAID
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * endConnection is called only when the client reports ready; otherwise nothing is torn down.
     */
    override fun cleanup() {
        if (billingClient.isReady) {
            log.d(TAG, "cleanup: endConnection")
            billingClient.endConnection()
        } else {
            log.d(TAG, "cleanup: client is not ready, skipping endConnection")
        }
    }

    /**
     * Runs on IO and returns at once; the result arrives only through the callback.
     */
    override fun consume(productId: String, callback: ConsumeProductCallback) {
        coroutineScope.launch(Dispatchers.IO) {

            mutex.withLock {

                val unconsumed = purchaseDao.getUnconsumedByProductId(productId)

                // With no unconsumed purchase for this product, neither onSuccess nor onError is
                // called.
                if (unconsumed == null) {
                    log.w(
                        TAG,
                        "Ignoring consume attempt. Cannot find unconsumed purchases for productId: $productId"
                    )
                    return@launch
                }

                val purchase = dbMapper.map(unconsumed)
                // Consumes in the store first. A false result reports an error and leaves the
                // local record unconsumed; an exception thrown here ends the coroutine without
                // calling the callback.
                val consumedInStore = catappultConsume(purchase)

                if(!consumedInStore) {
                    callback.onError(Exception())
                    return@launch
                }

                // The backend result is only logged. Example: the store returns OK and the backend
                // reports a status other than FULFILLED; the purchase is still marked consumed
                // locally and onSuccess is called.
                val consumedOnBackend = selmeliaConsume(purchase)
                log.d(TAG, "consume: consume on backend successful = $consumedOnBackend")

                // Marks the purchase consumed by its orderId, so later getUnconsumedByProductId
                // calls skip it.
                purchaseDao.consume(unconsumed.orderId)
                callback.onSuccess(purchase)
            }
        }
    }

    /**
     * Returns an empty list without querying when the client is not ready. Otherwise a failed
     * query throws to the caller, and nothing is inserted.
     */
    override suspend fun getProducts(ids: List<String>): List<SelmeliaProduct> {
        return withContext(Dispatchers.IO) {
            log.d(TAG, "getProducts: start")
            if (!billingClient.isReady) {
                log.w(TAG, "getProducts: aborting | isReady=false")
                return@withContext listOf()
            }
            val result = getCatappultItems(ids)

            val dbRecords = result.map {
                productMapper.vendorToDbRecord(it)
            }
            // Products are stored before being returned. verifyPurchase and selmeliaConsume look
            // products up by id here and fail when the product was never fetched.
            productDao.insert(dbRecords)
            result.map {
                productMapper.vendorToSelmelia(it)
            }
        }
    }

    /**
     * Blocks the calling thread while reading the database. A null or empty id, or no unconsumed
     * purchase, gives an empty string.
     */
    override fun getPurchaseToken(productId: String?): String {

        if(!productId.isNullOrEmpty()) {
            return runBlocking {
                val purchase = purchaseDao.getUnconsumedByProductId(productId)
                val purchaseToken = purchase?.purchaseToken.orEmpty()
                log.d(TAG, "getPurchaseToken($productId) = $purchaseToken")
                purchaseToken
            }
        }

        return ""
    }

    /**
     * Blocks the calling thread like getPurchaseToken and returns the orderId of the unconsumed
     * purchase, or an empty string when there is none.
     */
    override fun getTransactionId(productId: String): String = runBlocking {
        val purchase = purchaseDao.getUnconsumedByProductId(productId)
        val orderId = purchase?.orderId.orEmpty()
        log.d(TAG, "getTransactionId($productId) = $orderId")
        orderId
    }

    /**
     * Passes activity results to the client, which needs them to complete a billing flow started
     * by launchPurchaseFlow.
     */
    override fun handleOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        log.d(
            TAG,
            "handleOnActivityResult: requestCode= $requestCode, resultCode=$resultCode, data=${data?.extras}"
        )
        billingClient.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Deletes every stored purchase on IO before any connection work. This drops records from
     * earlier sessions, so purchases reported again by the store are verified again instead of
     * being skipped as duplicates.
     */
    override fun initialise(activity: Activity, listener: InitialiseCallback?) {
        coroutineScope.launch {
            log.d(TAG, "initialise: start")
            withContext(Dispatchers.IO) {
                purchaseDao.deleteAll()
                log.d(TAG, "initialise: Removed purchases from DB")
            }

            // The collectors are started only on this branch and before startConnection, so they
            // exist before the connection can report setup. If the client is already ready,
            // onSuccess is called at once and no collectors are started.
            if (!billingClient.isReady) {
                log.d(TAG, "initialise: client NOT ready, preparing to start connection")
                observeConnectionState(listener)
                observePurchaseUpdates()
                billingClient.startConnection(connectionStateListener)
            } else {
                log.d(
                    TAG,
                    "initialise: client is ready, skipping start connection}"
                )
                listener?.onSuccess()
            }
        }

    }

    /**
     * Reads the client's flag each call and logs it.
     */
    override fun isAppUpdateAvailable(): Boolean = billingClient.isAppUpdateAvailable.also {
        log.d(TAG, "isAppUpdateAvailable: $it")
    }

    override fun launchAppUpdateStore() {
        log.d(TAG, "launchAppUpdateStore")
        billingClient.launchAppUpdateStore(context)
    }

    /**
     * The payload pairs the product id with a random UUID, and that UUID is also passed as the
     * flow's order id. If the client is not ready, nothing happens after this point, including the
     * base class call.
     */
    override fun launchPurchaseFlow(activity: Activity, productId: String) {
        val devPayload = CatappultDevPayload(productId, UUID.randomUUID().toString())
        log.d(TAG, "launchPurchaseFlow: devPayload=$devPayload")
        if (!billingClient.isReady) {
            log.w(TAG, "launchPurchaseFlow: aborting | isReady=false")
            return
        }
        super.launchPurchaseFlow(activity, productId)
        val billingFlowParams = BillingFlowParams(
            productId, SkuType.inapp.toString(), devPayload.orderId,
            CatappultDevPayload.toJson(gson, devPayload),
            "BDS"
        )
        // launchBillingFlow runs on IO, and its response code is only logged. The purchase outcome
        // arrives later as a purchase-update event and goes through onPurchaseUpdate.
        coroutineScope.launch(Dispatchers.IO) {
            val responseCode = billingClient.launchBillingFlow(
                activity,
                billingFlowParams
            )
            log.d(TAG, "launchPurchaseFlow: responseCode=$responseCode")
        }
    }

    /**
     * Returns immediately. The query and its handling run in a new IO coroutine, and nothing
     * happens when the client is not ready.
     */
    override fun queryPurchases() {
        log.d(TAG, "queryPurchases")
        if (!billingClient.isReady) {
            log.w(TAG, "queryPurchases: aborting | isReady=false")
            return
        }
        coroutineScope.launch(Dispatchers.IO) {
            val result = billingClient.queryPurchases(SkuType.inapp.toString())
            // Owned purchases go through the same path as live updates, so already-registered ones
            // are skipped and new ones verified.
            onPurchaseUpdate(result.responseCode, result.purchases)
        }
    }

}
