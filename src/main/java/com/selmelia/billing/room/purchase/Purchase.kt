/*
 * Holds one purchase per row of the Room table "purchase", with its state, token, signature and
 * product fields, plus a consumed flag kept in the same row.
 */
package com.selmelia.billing.room.purchase

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * orderId is the primary key, so each row has a distinct order id; isConsumed is false unless the
 * caller passes a value.
 */
@Entity(tableName = "purchase")
data class Purchase (
    @PrimaryKey var orderId: String,
    var purchaseState: Int,
    var purchaseTime: Long,
    var purchaseToken: String,
    var quantity: Int,
    var signature: String,
    var isAcknowledged: Boolean,
    var isAutoRenewing: Boolean,
    var productId: String,
    var packageName: String?,
    var obfuscatedProfileId: String?,
    var obfuscatedAccountId: String?,
    var developerPayload: String?,
    var originalJson: String,
    var isConsumed: Boolean = false
)
