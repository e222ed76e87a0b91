// Stand-in for the AppCoins SDK's Purchase: each member reads the JSON the store wrote for the purchase.
package com.appcoins.sdk.billing

import org.json.JSONObject

class Purchase(val originalJson: String, val signature: String) {
    private val json = JSONObject(originalJson)

    val orderId: String get() = json.getString("orderId")
    val packageName: String get() = json.getString("packageName")
    val sku: String get() = json.getString("productId")
    val purchaseTime: Long get() = json.getLong("purchaseTime")
    val purchaseState: Int get() = json.getInt("purchaseState")
    val token: String? get() = json.optString("purchaseToken").ifEmpty { null }
    val developerPayload: String? get() = json.optString("developerPayload").ifEmpty { null }
}
