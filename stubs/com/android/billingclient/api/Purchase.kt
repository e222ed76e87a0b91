// Stand-in for Google Play Billing's Purchase: each member reads the JSON the store wrote for the purchase.
package com.android.billingclient.api

import org.json.JSONObject

class Purchase(val originalJson: String, val signature: String) {
    private val json = JSONObject(originalJson)

    val orderId: String? get() = json.optString("orderId").ifEmpty { null }
    val packageName: String get() = json.getString("packageName")
    val products: List<String> get() = listOf(json.getString("productId"))
    val purchaseTime: Long get() = json.getLong("purchaseTime")
    /**
     * Returns the raw value; the Play library maps 4 to PENDING, all else to PURCHASED.
     */
    val purchaseState: Int get() = json.getInt("purchaseState")
    val purchaseToken: String get() = json.getString("purchaseToken")
    val quantity: Int get() = json.optInt("quantity", 1)
    val isAcknowledged: Boolean get() = json.optBoolean("acknowledged")
    val isAutoRenewing: Boolean get() = json.optBoolean("autoRenewing")

    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }
}
