// Stand-in for Google Play Billing's ProductDetails and the billing-ktx queryProductDetails extension:
// the details are those a caller stored in BillingClient.catalogue.
package com.android.billingclient.api

class ProductDetails(
    val productId: String,
    val productType: String,
    val name: String,
    val title: String,
    val description: String,
    val oneTimePurchaseOfferDetails: OneTimePurchaseOfferDetails?,
    val subscriptionOfferDetails: List<SubscriptionOfferDetails>? = null
) {
    class OneTimePurchaseOfferDetails(
        val priceAmountMicros: Long,
        val priceCurrencyCode: String,
        val formattedPrice: String
    )

    class SubscriptionOfferDetails(
        val offerId: String?,
        val offerToken: String,
        val offerTags: List<String>,
        val basePlanId: String,
        val pricingPhases: PricingPhases
    )

    class PricingPhases(val pricingPhaseList: List<PricingPhase>)

    class PricingPhase(
        val priceAmountMicros: Long,
        val priceCurrencyCode: String,
        val formattedPrice: String
    )
}

class ProductDetailsResult(val billingResult: BillingResult, val productDetailsList: List<ProductDetails>?)

suspend fun BillingClient.queryProductDetails(params: QueryProductDetailsParams): ProductDetailsResult {
    val found = params.productList.mapNotNull { product ->
        BillingClient.catalogue.find { it.productId == product.productId && it.productType == product.productType }
    }
    /**
     * Answers OK even when the client was never connected; the Play library answers
     * SERVICE_DISCONNECTED then.
     */
    return ProductDetailsResult(BillingResult(BillingClient.BillingResponseCode.OK, ""), found)
}
