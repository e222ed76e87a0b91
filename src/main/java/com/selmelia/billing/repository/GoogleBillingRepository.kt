/*
 * Connects the app's in-app purchase layer to Google Play Billing and to the Selmelia backend,
 * keeping product and purchase rows in local DAOs. Purchases arrive through onPurchasesUpdated or
 * queryPurchases and are funnelled into handlePurchaseUpdate, where bought items are deduplicated
 * by order id, verified on the backend, stored and reported through notifyListener. Consuming runs
 * the opposite way: the stored unconsumed purchase is consumed with Play, then on the backend,
 * then marked consumed in the DB. handlePurchase and the public consume take the same mutex, so
 * storing a purchase and consuming one never interleave. The client must be assigned and
 * connected, via initialise, before the calls that check client.isReady can do any work.
 */
package com.selmelia.billing.repository

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.ConnectionState
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsParams.Product
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryProductDetails
import com.selmelia.billing.BillingLogger
import com.selmelia.billing.backend.response.ReceiptConsumeStatus
import com.selmelia.billing.backend.response.ReceiptValidationStatus
import com.selmelia.billing.mapper.GoogleDbMapper
import com.selmelia.billing.mapper.GoogleProductMapper
import com.selmelia.billing.mapper.GooglePurchaseMapper
import com.selmelia.billing.model.SelmeliaProduct
import com.selmelia.billing.model.SelmeliaPurchase
import com.selmelia.billing.model.PurchaseState
import com.selmelia.billing.model.callback.ConsumeProductCallback
import com.selmelia.billing.model.callback.InitialiseCallback
import com.selmelia.billing.room.product.ProductDao
import com.selmelia.billing.room.purchase.PurchaseDao
import javax.inject.Inject
import javax.inject.Provider
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.withLock

/**
 * Listens for Play purchase updates itself, so the BillingClient it drives is expected to be built
 * with this instance as its PurchasesUpdatedListener.
 */
class GoogleBillingRepository @Inject constructor(
    private val coroutineScope: CoroutineScope,
    private val dbMapper: GoogleDbMapper,
    private val productMapper: GoogleProductMapper,
    private val purchaseMapper: GooglePurchaseMapper,
    private val productDao: ProductDao,
    internal val purchaseDao: PurchaseDao,
    private val verificationRepository: Provider<VerificationRepository>,
    log: BillingLogger
) : BillingRepository(log), PurchasesUpdatedListener {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so every
     * method here depends on it being set first.
     */
    lateinit var client: BillingClient
    /**
     * Product ids that Play did not return details for. Entries are added without duplicates, and
     * nothing in this class removes them, so an id stays excluded from getProducts for the life of
     * the instance.
     */
    private val missingIds = mutableListOf<String>()

    /**
     * Suspends until ConsumeListener resumes the continuation with the Play result, turning the
     * callback API into a Boolean.
     */
    private suspend fun consume(purchase: SelmeliaPurchase): Boolean = suspendCancellableCoroutine { continuation ->
        if (!client.isReady) {
            log.w(TAG, "consume[Google]: aborting | isReady=false, connectionState=${mapConnectionState(client.connectionState)}")
            continuation.resume(false)
            return@suspendCancellableCoroutine
        }

        val consumeParams = ConsumeParams.newBuilder().apply {
            setPurchaseToken(purchase.purchaseToken)
        }.build()
        client.consumeAsync(consumeParams, ConsumeListener(continuation, this, purchase))
    }

    /**
     * Returns true only when the backend reports FULFILLED. A missing product row, any other
     * status, or any exception gives false.
     */
    private suspend fun consumeOnSelmeliaServer(purchase: SelmeliaPurchase): Boolean {
        return try {
            // The local product row is needed to build the receipt, so a product never stored by
            // getGoogleProducts cannot be consumed here.
            val product = productDao.getByProductId(purchase.productId)
            if (product == null) {
                log.w(TAG, "consume[Selmelia]: aborting | productId=${purchase.productId} not found.")
                return false
            }

            val consumePurchase = purchaseMapper.createReceipt(product, purchase)

            val consumeStatus = verificationRepository.get().consume(consumePurchase)
            if (consumeStatus == ReceiptConsumeStatus.FULFILLED) {
                log.d(TAG, "consume[Selmelia]: success | status=${consumeStatus.name}")
                true
            } else {
                log.w(TAG, "consume[Selmelia]: failed | status=${consumeStatus.name}")
                false
            }
        } catch (e: Exception) {
            log.e(TAG, "consume[Selmelia]: failed | message=${e.message}")
            e.printStackTrace()
            false
        }
    }

    /**
     * Builds one Product entry per id, all with the same product type, so INAPP and SUBS ids
     * cannot be mixed in one query.
     */
    private fun createProductQuery(
        productIds: List<String>,
        productType: String
    ): QueryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(
        productIds.map { id -> createProductQueryParam(id, productType) }
    ).build()

    private fun createProductQueryParam(
        productId: String,
        productType: String
    ): Product = Product.newBuilder().setProductId(productId).setProductType(productType).build()

    /**
     * Queries Play for details, records ids Play left out, and caches the details it got. It
     * returns whatever list Play gave, or an empty list when the list is null, even when the
     * response code is not OK.
     */
    private suspend fun getGoogleProducts(
        productIds: List<String>,
        productType: String
    ): List<ProductDetails> = withContext(Dispatchers.IO) {
        log.d(TAG, "getGoogleProducts: requested info for ${productIds.size} ids [$productType]")
        val productsQuery = createProductQuery(productIds, productType)
        val result = client.queryProductDetails(productsQuery)
        if (result.billingResult.responseCode == BillingResponseCode.OK) {
            log.d(TAG, "getGoogleProducts: found ${result.productDetailsList?.size} products [$productType]")

            try {
                // The size comparison is a quick check. For example, requesting [a, b, c] and
                // getting details for a and c yields missing = [b], which is then registered.
                if (result.productDetailsList == null || productIds.size != result.productDetailsList!!.size) {
                    val foundIds = result.productDetailsList?.map { it.productId } ?: emptyList()
                    val missing = productIds.filter { it !in foundIds }
                    registerMissingIds(missing)
                    // The count and list logged here are the whole accumulated missingIds, not
                    // just the ids missing from this call.
                    log.w(TAG, "getGoogleProducts: unable to find ${missingIds.size} product(s):\n${missingIds.joinToString(",\n")}")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // This insert is the only place in this class that fills the product table. Both
            // verifyWithSelmeliaServer and consumeOnSelmeliaServer return false when the row is
            // absent.
            val productEntities = result.productDetailsList?.map { productMapper.vendorToDbRecord(it) } ?: emptyList()
            // Save productDetails to the DB
            productDao.insert(productEntities)
        } else {
            log.w(TAG, "queryProductDetails failed. responseCode=${mapResponseCode(result.billingResult.responseCode)}, message=${result.billingResult.debugMessage}")
        }
        result.productDetailsList ?: emptyList()
    }

    /**
     * Convenience overload that always queries the INAPP product type.
     */
    private suspend fun getGoogleProducts(productIds: List<String>): List<ProductDetails> = withContext(Dispatchers.IO) {
        getGoogleProducts(productIds, BillingClient.ProductType.INAPP)
    }

    /**
     * Runs under the mutex so that it cannot overlap a consume, and so that two updates for the
     * same order cannot both pass the existing-purchase check before either inserts.
     */
    private suspend fun handlePurchase(purchase: Purchase): Unit = withContext(Dispatchers.IO) {
        mutex.withLock {
            val orderId = purchase.orderId
            // Only the first product of the purchase is used for verification and logging.
            val productId = purchase.products.firstOrNull()
            log.d(TAG, "handlePurchase: orderId=$orderId, productId=$productId)")
            if (orderId.isNullOrEmpty()) {
                log.e(TAG, "handlePurchase: orderId is empty")
                return@withContext
            }
            if (productId.isNullOrEmpty()) {
                log.e(TAG, "handlePurchase: productId is empty")
                return@withContext
            }

            // Check if we already know about this purchase in our DB
            purchaseDao.getByOrderId(orderId)?.let { existingPurchase ->
                log.w(TAG, "Purchase [$orderId] for product [$productId] is already registered. Consumed status: ${existingPurchase.isConsumed}")
                return@withContext
            }

            // Verify purchase
            if (!verifyWithSelmeliaServer(purchase, productId)) {
                log.w(TAG, "Selmelia backend verification: FAILED")
                notifyListener(PurchaseState.FAILED, purchaseMapper.vendorToSelmelia(purchase))
                return@withContext
            }
            log.d(TAG, "Selmelia backend verification: SUCCESS")

            // Register the purchase
            val purchaseEntity = purchaseMapper.vendorToDbRecord(purchase)
            // The row is inserted only after a PAID verification. This makes it visible to
            // getUnconsumedByProductId and therefore to consume, getPurchaseToken and
            // getTransactionId.
            purchaseDao.insert(purchaseEntity)

            notifyListener(PurchaseState.FINISHED, purchaseMapper.vendorToSelmelia(purchase))
        }
    }

    /**
     * Called by Google Play Billing when purchases are updated.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // The Play library calls this. Handling is moved onto coroutineScope so this callback
        // returns without waiting for the DB and network work.
        log.d(
            TAG,
            "onPurchasesUpdated: code:${mapResponseCode(billingResult.responseCode)}, message:${billingResult.debugMessage}"
        )

        coroutineScope.launch {
            try {
                handlePurchaseUpdate(billingResult, purchases)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shared by onPurchasesUpdated and queryPurchases, so purchases bought now and purchases
     * restored later go through the same per-state handling.
     */
    private suspend fun handlePurchaseUpdate(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Builds log text only. For a null or empty list it is "none", and if formatting throws,
        // the exception message is used instead.
        val message = if (purchases.isNullOrEmpty()) {
            "none"
        } else {
            try {
                purchases.joinToString(separator = "\n", prefix = "[\n", postfix = "\n]") { purchase ->
                    "\t[purchaseId=${purchase.orderId}, purchaseToken=${purchase.purchaseToken}, purchaseState=${purchase.purchaseState}, isAcknowledged=${purchase.isAcknowledged}]"
                }
            } catch (e: Exception) {
                e.message
            }
        }

        log.d(
            TAG,
            "handlePurchaseUpdate: responseCode=${mapResponseCode(billingResult.responseCode)}, message=${billingResult.debugMessage}, purchases=$message"
        )
        when (billingResult.responseCode) {
            BillingResponseCode.OK -> {
                // An OK result with a null list returns without notifying the listener at all.
                purchases ?: return
                purchases.forEach { purchase ->
                    val selmeliaPurchase = purchaseMapper.vendorToSelmelia(purchase)
                    // Only PURCHASED goes on to verification and storage. Pending and unspecified
                    // purchases are only reported and are not written to the DB.
                    when (purchase.purchaseState) {
                        Purchase.PurchaseState.UNSPECIFIED_STATE -> notifyListener(PurchaseState.FAILED, selmeliaPurchase)
                        Purchase.PurchaseState.PURCHASED -> handlePurchase(purchase)
                        Purchase.PurchaseState.PENDING -> notifyListener(PurchaseState.PENDING, selmeliaPurchase)
                    }
                }
            }
            BillingResponseCode.USER_CANCELED -> {
                // Cancel and generic failure notifications carry no purchase, so listeners must
                // accept null here.
                notifyListener(PurchaseState.CANCELLED, null)
            }
            BillingResponseCode.ITEM_ALREADY_OWNED -> {
                // Restore owned purchases
                queryPurchases()
            }
            else -> {
                notifyListener(PurchaseState.FAILED, null)
            }
        }
    }

    /**
     * Turns a connection state into readable log text. Null or unlisted values become "UNKNOWN".
     */
    internal fun mapConnectionState(connectionState: Int?) = when (connectionState) {
        ConnectionState.CLOSED -> "CLOSED"
        ConnectionState.CONNECTED -> "CONNECTED"
        ConnectionState.CONNECTING -> "CONNECTING"
        ConnectionState.DISCONNECTED -> "DISCONNECTED"
        else -> "UNKNOWN"
    }

    /**
     * Log-only mapping of Play response codes to names. Null or any code not listed here becomes
     * "UNKNOWN".
     */
    internal fun mapResponseCode(responseCode: Int?) = when (responseCode) {
        BillingResponseCode.BILLING_UNAVAILABLE -> "BILLING_UNAVAILABLE"
        BillingResponseCode.DEVELOPER_ERROR -> "DEVELOPER_ERROR"
        BillingResponseCode.ERROR -> "ERROR"
        BillingResponseCode.FEATURE_NOT_SUPPORTED -> "FEATURE_NOT_SUPPORTED"
        BillingResponseCode.ITEM_ALREADY_OWNED -> "ITEM_ALREADY_OWNED"
        BillingResponseCode.ITEM_NOT_OWNED -> "ITEM_NOT_OWNED"
        BillingResponseCode.ITEM_UNAVAILABLE -> "ITEM_UNAVAILABLE"
        BillingResponseCode.NETWORK_ERROR -> "NETWORK_ERROR"
        BillingResponseCode.OK -> "OK"
        BillingResponseCode.SERVICE_DISCONNECTED -> "SERVICE_DISCONNECTED"
        BillingResponseCode.SERVICE_TIMEOUT -> "SERVICE_TIMEOUT"
        BillingResponseCode.SERVICE_UNAVAILABLE -> "SERVICE_UNAVAILABLE"
        BillingResponseCode.USER_CANCELED -> "USER_CANCELED"
        else -> "UNKNOWN"
    }

    /**
     * Suspends until QueryPurchasesListener resumes the continuation with the query result and the
     * purchase list.
     */
    private suspend fun queryPurchasesForType(productType: String): Pair<BillingResult, List<Purchase>> =
        suspendCancellableCoroutine { continuation ->
            val params = QueryPurchasesParams.newBuilder().setProductType(productType).build()
            client.queryPurchasesAsync(params, QueryPurchasesListener(continuation, this, productType))
        }

    /**
     * Skips ids already present. For example, registering [b] twice leaves a single b in
     * missingIds.
     */
    private fun registerMissingIds(ids: List<String>) = ids.forEach { id ->
        if (!missingIds.contains(id)) {
            missingIds.add(id)
        }
    }

    /**
     * Returns true only for status PAID. receiptValid is logged but does not affect the result,
     * and any exception gives false.
     */
    private suspend fun verifyWithSelmeliaServer(purchase: Purchase, productId: String): Boolean {
        try {
            val product = productDao.getByProductId(productId)
            if (product == null) {
                log.w(TAG, "verifyWithSelmeliaServer: product [$productId] not found. Aborting verification")
                return false
            }

            val verificationPurchase = purchaseMapper.createReceipt(product, purchase)
            val verificationResponse = verificationRepository.get().verify(verificationPurchase)
            log.d(
                TAG,
                "backend receipt verification: receiptValid=${verificationResponse.receiptValid}, status=${verificationResponse.status}"
            )
            return verificationResponse.status == ReceiptValidationStatus.PAID
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    override fun cleanup() {
        // endConnection is called only on a ready client. A client that is not connected is left
        // as it is.
        if (client.isReady) {
            log.d(TAG, "cleanup: endConnection")
            client.endConnection()
        } else {
            log.d(TAG, "cleanup: client is not ready, skipping endConnection")
        }
    }

    /**
     * Consumes the unconsumed purchase of [productId] with Google Play, then on the Selmelia backend,
     * and marks it as consumed in the DB.
     */
    override fun consume(productId: String, callback: ConsumeProductCallback) {
        coroutineScope.launch(Dispatchers.IO) {
            // The same mutex as handlePurchase, so a purchase cannot be consumed while a new one
            // is being verified and stored.
            mutex.withLock {
                val purchase = purchaseDao.getUnconsumedByProductId(productId)
                if (purchase == null) {
                    log.w(TAG, "Ignoring consume attempt. Cannot find unconsumed purchases for productId: $productId")
                    return@withLock
                }

                // Consume with Google Play
                val selmeliaPurchase = dbMapper.map(purchase)

                // If the Play consume fails or the client is not ready, the DB row stays
                // unconsumed and the caller gets onError.
                if (!consume(selmeliaPurchase)) {
                    callback.onError(Exception())
                    return@withLock
                }

                // Consume on Selmelia backend
                val consumeOnSelmeliaServerSuccessful = consumeOnSelmeliaServer(selmeliaPurchase)
                // The backend outcome is only logged here and is not passed to the callback.
                log.d(TAG, "consume: consume on backend successful = $consumeOnSelmeliaServerSuccessful")

                // Update database state
                purchaseDao.consume(purchase.orderId)

                callback.onSuccess(selmeliaPurchase)
            }
        }
    }

    /**
     * Returns an empty list when the client is not ready, or when every requested id is already
     * known to be missing from Play.
     */
    override suspend fun getProducts(ids: List<String>): List<SelmeliaProduct> = withContext(Dispatchers.IO) {
        if (!client.isReady) {
            log.w(TAG, "getProducts: aborting | isReady=false, connectionState=${mapConnectionState(client.connectionState)}")
            return@withContext listOf()
        }

        // minus removes every known-missing id. For example, ids [a, b] with missingIds [b]
        // queries only [a], and [b] alone returns an empty list without querying Play.
        val validIds = ids.minus(missingIds)
        if (validIds.isEmpty()) {
            log.w(TAG, "getProducts: skipping | requested ids are missing from Google Play: ${missingIds.joinToString(", ", "[", "]")}")
            return@withContext listOf()
        }
        // Besides mapping, this query refreshes the cached product rows that verification and
        // backend consume later look up.
        getGoogleProducts(validIds).map { productMapper.vendorToSelmelia(it) }
    }

    /**
     * Get unconsumed purchase token for the given productId, or an empty string if there is none.
     */
    override fun getPurchaseToken(productId: String?): String = if (!productId.isNullOrEmpty()) {
        // runBlocking blocks the calling thread until the DAO read finishes, so this should not be
        // called from a thread that must stay responsive.
        runBlocking {
            val purchaseTokenByProductId = purchaseDao.getUnconsumedByProductId(productId)?.purchaseToken ?: ""
            log.d(TAG, "getPurchaseToken($productId) = $purchaseTokenByProductId")
            purchaseTokenByProductId
        }
    } else {
        ""
    }

    /**
     * Returns the order id of the unconsumed purchase, or an empty string when there is none. Like
     * getPurchaseToken, it blocks the calling thread while reading the DB.
     */
    override fun getTransactionId(productId: String): String = runBlocking {
        val transactionId = purchaseDao.getUnconsumedByProductId(productId)?.orderId ?: ""
        log.d(TAG, "getTransactionId($productId) = $transactionId")
        transactionId
    }

    /**
     * Clears stored purchases before connecting, so purchases still owned on Play get through the
     * handlePurchase dedupe check again and are re-verified when they are next reported.
     */
    override fun initialise(activity: Activity, listener: InitialiseCallback?) {
        coroutineScope.launch {
            log.d(TAG, "initialise: start")
            withContext(Dispatchers.IO) {
                deleteAllPurchases()
            }
            log.d(TAG, "initialise: Removed purchases from DB")

            if (!client.isReady) {
                log.d(TAG, "initialise: Start connection")
                // The outcome of the connection reaches listener through InitialiseStateListener,
                // not through this coroutine.
                client.startConnection(InitialiseStateListener(this@GoogleBillingRepository, listener))
            } else {
                log.d(
                    TAG,
                    "initialise: client is ready, skipping start connection | isReady=${client.isReady}, connectionState=${mapConnectionState(client.connectionState)}"
                )
                // An already connected client reports success at once, without starting a new
                // connection.
                listener?.onSuccess()
            }
        }
    }

    override fun launchPurchaseFlow(activity: Activity, productId: String) {
        if (!client.isReady) {
            log.w(TAG, "launchPurchaseFlow: aborting | isReady=false, connectionState=${mapConnectionState(client.connectionState)}")
            return
        }
        // super.launchPurchaseFlow runs only when the client is ready, and before the product
        // lookup starts.
        super.launchPurchaseFlow(activity, productId)
        try {
            coroutineScope.launch {
                // The product details are fetched fresh for every purchase. This also stores the
                // product row that verifyWithSelmeliaServer needs once the purchase comes back.
                val productDetailsList = getGoogleProducts(listOf(productId))
                val newProductDetails = productDetailsList.firstOrNull()
                if (newProductDetails == null) {
                    log.e(
                        TAG,
                        "launchPurchaseFlow: productId: $productId is not available"
                    )
                    // An id that Play does not return, including one already in missingIds, is
                    // reported as a failed purchase with no purchase object.
                    notifyListener(PurchaseState.FAILED, null)
                    return@launch
                }

                val billingParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                val productDetailsParamsList = listOf(
                    billingParams.setProductDetails(newProductDetails).build()
                )

                val billingFlowParams = BillingFlowParams.newBuilder().apply {
                    setProductDetailsParamsList(productDetailsParamsList)
                }.build()

                // The purchase outcome arrives later through onPurchasesUpdated. The code returned
                // here is only logged.
                val responseCode = client.launchBillingFlow(activity, billingFlowParams).responseCode
                log.d(TAG, "launchPurchaseFlow responseCode: ${mapResponseCode(responseCode)}")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Restores owned purchases by replaying them through handlePurchaseUpdate. Only the INAPP
     * product type is queried.
     */
    override fun queryPurchases() {
        if (!client.isReady) {
            log.w(TAG, "queryPurchases: aborting | isReady=false, connectionState=${mapConnectionState(client.connectionState)}")
            return
        }
        coroutineScope.launch {
            val (result, purchases) = queryPurchasesForType(BillingClient.ProductType.INAPP)
            handlePurchaseUpdate(result, purchases.toMutableList())
        }
    }

    private companion object {
        /**
         * Tag passed to every log call in this class.
         */
        private const val TAG = "BillingRepository"
    }
}
