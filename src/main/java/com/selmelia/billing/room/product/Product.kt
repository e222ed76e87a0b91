package com.selmelia.billing.room.product

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.selmelia.billing.model.SelmeliaProductType

/**
 * A store product as last queried; the price and offer fields are empty when the store gives none.
 */
@Entity(tableName = "product")
data class Product(
    @PrimaryKey val productId: String,
    val productType: SelmeliaProductType,
    val productName: String,
    val title: String,
    val description: String,
    val priceAmountMicros: Long,
    val priceCurrencyCode: String,
    val formattedPrice: String,
    val offerId: String,
    val offerToken: String,
    val offerTags: String,
    val basePlanId: String
)
