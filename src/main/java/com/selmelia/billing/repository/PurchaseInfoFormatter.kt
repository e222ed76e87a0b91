/*
 * Builds a two-space-indented log line from a purchase's order id followed by its comma-joined
 * product ids.
 */
package com.selmelia.billing.repository

import com.android.billingclient.api.Purchase

internal fun formatPurchaseInfo(purchase: Purchase): CharSequence {
    val product = purchase.products.joinToString(", ")
    val orderId = purchase.orderId
    return "  $orderId ($product)"
}
