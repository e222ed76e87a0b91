/*
 * Remembers the last purchase state reported for each product id, so callers can check whether a
 * state was already seen and drop it once handled.
 */
package com.selmelia.billing.repository

import com.selmelia.billing.BillingLogger
import com.selmelia.billing.model.PurchaseState

class NotificationsRepository(private val log: BillingLogger) {

    /**
     * Map: ProductId, PurchaseState
     */
    private val notifications: HashMap<String, PurchaseState> = HashMap()

    fun remember(productId: String, state: PurchaseState) {
        log.d(TAG, "remember: productId=$productId, state=$state")
        notifications[productId] = state
    }

    /**
     * True only when the stored state for this id equals the given one; because remember
     * overwrites, only the latest state for each id counts.
     */
    fun contains(productId: String, state: PurchaseState): Boolean {
        val result = notifications.containsKey(productId) && notifications[productId] == state
        log.d(TAG, "contains: $result | productId=$productId, state=$state")
        return result
    }

    fun forget(productId: String) {
        log.d(TAG, "forget: productId=$productId")
        notifications.remove(productId)
    }

    companion object {
        private const val TAG = "NotificationsRepository"
    }
}
