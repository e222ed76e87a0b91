/*
 * Turns a Google Play ProductDetails into a database Product record, and from there into a
 * SelmeliaProduct through the injected GoogleDbMapper. Converting to a SelmeliaProduct always goes
 * through the database record first, so both results draw their prices and offer fields from one
 * place. The product type is translated separately by GoogleProductTypeMapper.
 */
package com.selmelia.billing.mapper

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.selmelia.billing.model.SelmeliaProduct
import com.selmelia.billing.room.product.Product

class GoogleProductMapper(
    private val dbMapper: GoogleDbMapper,
    private val productTypeMapper: GoogleProductTypeMapper,
) {

    fun vendorToDbRecord(product: ProductDetails): Product {
        // Any type other than INAPP, such as SUBS, takes the subscription branch.
        val isOneTime = product.productType == BillingClient.ProductType.INAPP
        // These defaults of zero and empty strings remain whenever the chosen offer details are
        // null, and the offer fields always stay empty for one-time products.
        var priceMicros: Long = 0
        var currencyCode = ""
        var formattedPrice = ""
        var offerId = ""
        var offerToken = ""
        var offerTags = ""
        var basePlanId = ""
        if (isOneTime) {
            priceMicros = product.oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0
            currencyCode = product.oneTimePurchaseOfferDetails?.priceCurrencyCode ?: ""
            formattedPrice = product.oneTimePurchaseOfferDetails?.formattedPrice ?: ""
        } else {
            // Subscriptions take their offer and price from the first offer and its first pricing phase
            product.subscriptionOfferDetails?.get(0)?.apply {
                offerId = this.offerId ?: ""
                offerToken = this.offerToken
                // Tags are joined into one string, so ["a","b"] becomes "a,b" and an empty list
                // becomes "".
                offerTags = this.offerTags.joinToString(",")
                basePlanId = this.basePlanId
                pricingPhases.pricingPhaseList[0]?.apply {
                    priceMicros = this.priceAmountMicros
                    currencyCode = this.priceCurrencyCode
                    formattedPrice = this.formattedPrice
                }
            }
        }
        return Product(
           productId = product.productId,
           productType = productTypeMapper.map(product.productType),
           productName = product.name,
           title = product.title,
           description = product.description,
           priceAmountMicros = priceMicros,
           priceCurrencyCode = currencyCode,
           formattedPrice = formattedPrice,
           offerId = offerId,
           offerToken = offerToken,
           offerTags = offerTags,
           basePlanId = basePlanId
       )
    }

    /**
     * Builds the Product record first and passes it to dbMapper, so the result holds the same
     * extracted values as the database record.
     */
    fun vendorToSelmelia(vendorProduct: ProductDetails): SelmeliaProduct {
        return vendorToDbRecord(vendorProduct).let { product -> dbMapper.map(product) }
    }

}
