/*
 * Turns Play Billing purchases into stored rows, library purchases and verification receipts.
 * Every path starts at vendorToDbRecord. vendorToSelmelia maps that row through the shared
 * toSelmelia, and the Purchase overload of createReceipt goes through vendorToSelmelia, so all
 * three views agree on their field values.
 */
package com.selmelia.billing.mapper

import com.android.billingclient.api.Purchase
import com.selmelia.billing.backend.request.Receipt
import com.selmelia.billing.model.SelmeliaPurchase
import com.selmelia.billing.room.product.Product
import com.selmelia.billing.room.purchase.Purchase as DbPurchase

class GooglePurchaseMapper(private val productTypeMapper: GoogleProductTypeMapper) {

    /**
     * The receipt the backend verifies: the product's price, the order id, and Play's JSON and signature.
     */
    fun createReceipt(product: Product, purchase: SelmeliaPurchase) = Receipt(
        localPrice = product.localPrice(),
        purchaseId = purchase.orderId,
        vendorResponse = purchase.originalJson,
        signatureEncoded = purchase.signature
    )

    /**
     * Builds the receipt from the mapped SelmeliaPurchase, so a null order id reaches the backend
     * as an empty purchaseId.
     */
    fun createReceipt(product: Product, purchase: Purchase) = createReceipt(product, vendorToSelmelia(purchase))

    fun vendorToSelmelia(purchase: Purchase): SelmeliaPurchase = vendorToDbRecord(purchase).toSelmelia()

    /**
     * A null order id becomes an empty string, and only the first of the purchase's products is
     * kept, with an empty id when the list is empty. The profile, account and payload columns are
     * always null.
     */
    fun vendorToDbRecord(purchase: Purchase) = DbPurchase(
        orderId = purchase.orderId ?: "",
        purchaseState = purchase.purchaseState,
        purchaseTime = purchase.purchaseTime,
        purchaseToken = purchase.purchaseToken,
        quantity = purchase.quantity,
        signature = purchase.signature,
        isAcknowledged = purchase.isAcknowledged,
        isAutoRenewing = purchase.isAutoRenewing,
        productId = purchase.products.firstOrNull() ?: "",
        packageName = purchase.packageName,
        obfuscatedProfileId = null,
        obfuscatedAccountId = null,
        developerPayload = null,
        originalJson = purchase.originalJson
    )
}
