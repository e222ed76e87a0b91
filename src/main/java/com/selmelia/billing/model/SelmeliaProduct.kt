/*
 * Describes a purchasable product and turns its display fields into a JSON string.
 */
package com.selmelia.billing.model

import org.json.JSONException
import org.json.JSONObject

data class SelmeliaProduct(
        val id: String,
        val type: SelmeliaProductType,
        val title: String,
        val price: Double,
        val priceLocale: String,
        val currencyCode: String,
        val description: String
) {
    /**
     * Writes six of the seven properties and leaves out type; a JSONException is printed and
     * returns an empty string instead of a partial object.
     */
    fun toJson(): String {
        val json = JSONObject()
        return try {
            json.put(JSON_TITLE, title)
            json.put(JSON_ID, id)
            json.put(JSON_PRICE, price)
            json.put(JSON_PRICE_LOCALE, priceLocale)
            json.put(JSON_DESCRIPTION, description)
            json.put(JSON_CURRENCY_CODE, currencyCode)
            json.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * These are the key names toJson writes, and anything reading the string must use the same
     * ones.
     */
    companion object {
        private const val JSON_TITLE = "title"
        private const val JSON_ID = "id"
        private const val JSON_PRICE = "price"
        private const val JSON_PRICE_LOCALE = "priceLocale"
        private const val JSON_DESCRIPTION = "description"
        private const val JSON_CURRENCY_CODE = "currencyCode"
    }
}
