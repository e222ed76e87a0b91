package com.selmelia.billing.repository.catappult

import com.appcoins.sdk.billing.Purchase
import com.appcoins.sdk.billing.PurchasesUpdatedListener
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Turns the AppCoins purchase updates into events for whoever collects them when they come.
 */
class CatappultPurchasesUpdatedListener : PurchasesUpdatedListener {

    private val events = MutableSharedFlow<PurchaseUpdatedEvent?>(extraBufferCapacity = 16)

    val purchaseUpdateEvent: SharedFlow<PurchaseUpdatedEvent?> = events

    override fun onPurchasesUpdated(responseCode: Int, purchases: List<Purchase>?) {
        events.tryEmit(PurchaseUpdatedEvent.Updated(responseCode, purchases))
    }
}
