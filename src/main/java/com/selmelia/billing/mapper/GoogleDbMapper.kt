/*
 * Turns stored Room rows into SelmeliaProduct and SelmeliaPurchase. The conversion is done by
 * top-level internal extension functions, so GooglePurchaseMapper and the Catappult mappers call
 * them directly, and localPrice also prices verification receipts.
 */
package com.selmelia.billing.mapper

import com.selmelia.billing.model.SelmeliaPrice
import com.selmelia.billing.model.SelmeliaProduct
import com.selmelia.billing.model.SelmeliaPurchase
import com.selmelia.billing.room.product.Product
import com.selmelia.billing.room.purchase.Purchase

/**
 * Stored rows to the library's own models; the Catappult mappers share the same functions.
 */
class GoogleDbMapper {

    fun map(product: Product): SelmeliaProduct = product.toSelmelia()

    fun map(purchase: Purchase): SelmeliaPurchase = purchase.toSelmelia()
}

/**
 * Turns micros into units: 4_990_000 micros in EUR become an amount of 4.99 with code EUR.
 */
internal fun Product.localPrice() = SelmeliaPrice(priceAmountMicros / 1_000_000.0, priceCurrencyCode)

/**
 * price is the decimal amount from localPrice, and priceLocale is the store's formatted string.
 * productName and the offer and base-plan columns are not carried over.
 */
internal fun Product.toSelmelia() = SelmeliaProduct(
    id = productId,
    type = productType,
    title = title,
    price = localPrice().amount,
    priceLocale = formattedPrice,
    currencyCode = priceCurrencyCode,
    description = description
)

/**
 * purchaseTime, quantity, packageName and the profile, account and payload columns stay only in
 * the stored row.
 */
internal fun Purchase.toSelmelia() = SelmeliaPurchase(
    orderId = orderId,
    purchaseState = purchaseState,
    purchaseToken = purchaseToken,
    signature = signature,
    isAcknowledged = isAcknowledged,
    isAutoRenewing = isAutoRenewing,
    productId = productId,
    originalJson = originalJson
)
