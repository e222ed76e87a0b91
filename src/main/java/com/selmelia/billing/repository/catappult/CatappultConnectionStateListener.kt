/*
 * Bridges the AppCoins setup and disconnect callbacks into one SharedFlow of ConnectionStateEvent,
 * emitted from the callback thread without suspending.
 */
package com.selmelia.billing.repository.catappult

import com.appcoins.sdk.billing.listeners.AppCoinsBillingStateListener
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Turns the AppCoins connection callbacks into events for whoever collects them when they come.
 */
class CatappultConnectionStateListener : AppCoinsBillingStateListener {

    /**
     * If a slow collector has 16 events unread, tryEmit returns false and the new event is
     * dropped.
     */
    private val events = MutableSharedFlow<ConnectionStateEvent>(extraBufferCapacity = 16)

    val connectionStateEvent: SharedFlow<ConnectionStateEvent> = events

    override fun onBillingSetupFinished(responseCode: Int) {
        events.tryEmit(ConnectionStateEvent.SetupFinished(responseCode))
    }

    override fun onBillingServiceDisconnected() {
        events.tryEmit(ConnectionStateEvent.Disconnected)
    }
}
