/*
 * Purchase events: an update with the store's code and purchases, or an error.
 */
package com.selmelia.billing.repository.catappult

import com.appcoins.sdk.billing.Purchase

sealed class PurchaseUpdatedEvent {
    class Updated(val responseCode: Int, val purchases: List<Purchase>?) : PurchaseUpdatedEvent()
    class Error(val throwable: Throwable) : PurchaseUpdatedEvent()
}
