/*
 * Maps a Privonor store virtual item to a SelmeliaProduct, taking its type from the item's virtual
 * item type. priceLocale joins the raw amount and currency with a space, so amountRaw 199 and
 * currency EUR give "199 EUR"; without a price it is empty.
 */
package com.selmelia.billing.mapper

import com.privonor.android.store.entity.response.items.VirtualItemsResponse
import com.selmelia.billing.model.SelmeliaProduct

class PrivonorProductMapper(private val productTypeMapper: PrivonorProductTypeMapper) {

    /**
     * A free item, or one without a price, costs 0.
     */
    fun vendorToSelmelia(item: VirtualItemsResponse.Item) = SelmeliaProduct(
        id = item.sku,
        type = productTypeMapper.map(item.virtualItemType),
        title = item.name,
        price = item.price?.amountDecimal ?: 0.0,
        priceLocale = item.price?.let { "${it.amountRaw} ${it.currency}" } ?: "",
        currencyCode = item.price?.currency ?: "",
        description = item.description
    )
}
