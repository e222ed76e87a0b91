/*
 * Turns AppCoins purchases into stored rows, library purchases and verification receipts by the
 * same chain as the Google mapper: vendorToDbRecord builds the row, vendorToSelmelia maps it, and
 * createReceipt builds a receipt from that purchase. Receipts made here also carry the type
 * "CatappultReceipt" and the installer package name.
 */
package com.selmelia.billing.mapper.catappult

import com.appcoins.sdk.billing.Purchase
import com.selmelia.billing.backend.request.Receipt
import com.selmelia.billing.mapper.localPrice
import com.selmelia.billing.mapper.toSelmelia
import com.selmelia.billing.model.SelmeliaPurchase
import com.selmelia.billing.room.product.Product
import com.selmelia.billing.room.purchase.Purchase as DbPurchase

/**
 * A purchase is known by its token: the stored row's orderId is the token, and so is the orderId of the
 * SelmeliaPurchase made from it.
 */
class CatappultPurchaseMapper {

    /**
     * installer may be null and is copied as is; the price comes from the stored product, not from
     * the purchase.
     */
    fun createReceipt(product: Product, purchase: SelmeliaPurchase, installer: String?) = Receipt(
        localPrice = product.localPrice(),
        purchaseId = purchase.orderId,
        vendorResponse = purchase.originalJson,
        signatureEncoded = purchase.signature,
        type = "CatappultReceipt",
        installer = installer
    )

    /**
     * Goes through vendorToSelmelia, so the receipt's purchaseId is the purchase token.
     */
    fun createReceipt(product: Product, purchase: Purchase, installer: String?) =
        createReceipt(product, vendorToSelmelia(purchase), installer)

    /**
     * Maps through the stored-row form, so a null token gives an empty orderId and an empty
     * purchaseToken.
     */
    fun vendorToSelmelia(purchase: Purchase): SelmeliaPurchase = vendorToDbRecord(purchase).toSelmelia()

    /**
     * A null token becomes an empty string in both the orderId and purchaseToken columns. quantity
     * is fixed at 1, acknowledged and auto-renewing are always false, and the developer payload is
     * kept while the profile and account columns are null.
     */
    fun vendorToDbRecord(purchase: Purchase) = DbPurchase(
        orderId = purchase.token ?: "",
        purchaseState = purchase.purchaseState,
        purchaseTime = purchase.purchaseTime,
        purchaseToken = purchase.token ?: "",
        quantity = 1,
        signature = purchase.signature,
        isAcknowledged = false,
        isAutoRenewing = false,
        productId = purchase.sku,
        packageName = purchase.packageName,
        obfuscatedProfileId = null,
        obfuscatedAccountId = null,
        developerPayload = purchase.developerPayload,
        originalJson = purchase.originalJson
    )
}
