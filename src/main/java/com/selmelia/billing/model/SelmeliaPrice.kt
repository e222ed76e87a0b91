/*
 * Holds a price amount as a Double alongside its currency string.
 */
package com.selmelia.billing.model

data class SelmeliaPrice(val amount: Double, val currency: String)
