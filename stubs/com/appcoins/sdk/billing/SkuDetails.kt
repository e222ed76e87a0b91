// Stand-in for the AppCoins SDK's SkuDetails and SkuDetailsParams: the details a caller stored in
// AppcoinsBillingClient.catalogue, and the query the library sends.
package com.appcoins.sdk.billing

class SkuDetails(
    val itemType: String,
    val sku: String,
    val price: String,
    val priceAmountMicros: Long,
    val priceCurrencyCode: String,
    val title: String,
    val description: String
)

class SkuDetailsParams {
    var itemType: String = ""
    var moreItemSkus: List<String> = emptyList()
}
