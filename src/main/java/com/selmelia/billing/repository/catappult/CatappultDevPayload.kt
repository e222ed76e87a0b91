package com.selmelia.billing.repository.catappult

import com.google.gson.Gson

/**
 * The developer payload sent with an AppCoins purchase: the product and the order reference.
 */
data class CatappultDevPayload(val productId: String, val orderId: String) {
    companion object {
        fun toJson(gson: Gson, payload: CatappultDevPayload): String = gson.toJson(payload)
    }
}
