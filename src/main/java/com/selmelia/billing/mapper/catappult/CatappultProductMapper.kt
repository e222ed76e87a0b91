/*
 * Turns AppCoins SkuDetails into stored Product rows and into SelmeliaProducts. vendorToSelmelia
 * goes through vendorToDbRecord, so both views carry the same values.
 */
package com.selmelia.billing.mapper.catappult

import com.appcoins.sdk.billing.SkuDetails
import com.selmelia.billing.mapper.GoogleProductTypeMapper
import com.selmelia.billing.mapper.toSelmelia
import com.selmelia.billing.model.SelmeliaProduct
import com.selmelia.billing.room.product.Product

/**
 * AppCoins SKUs have Play's item types ("inapp", "subs") and no offers.
 */
class CatappultProductMapper(private val productTypeMapper: GoogleProductTypeMapper) {

    /**
     * The SKU title fills both productName and title, the formatted price string goes to
     * formattedPrice, and the offer and base-plan columns get empty strings.
     */
    fun vendorToDbRecord(skuDetails: SkuDetails) = Product(
        productId = skuDetails.sku,
        productType = productTypeMapper.map(skuDetails.itemType),
        productName = skuDetails.title,
        title = skuDetails.title,
        description = skuDetails.description,
        priceAmountMicros = skuDetails.priceAmountMicros,
        priceCurrencyCode = skuDetails.priceCurrencyCode,
        formattedPrice = skuDetails.price,
        offerId = "",
        offerToken = "",
        offerTags = "",
        basePlanId = ""
    )

    /**
     * The product's price is priceAmountMicros / 1_000_000, so 990_000 micros give 0.99.
     */
    fun vendorToSelmelia(skuDetails: SkuDetails): SelmeliaProduct = vendorToDbRecord(skuDetails).toSelmelia()
}
