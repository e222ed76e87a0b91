/*
 * Connection events: setup finished with the store's response code, or disconnected.
 */
package com.selmelia.billing.repository.catappult

sealed class ConnectionStateEvent {
    data class SetupFinished(val responseCode: Int) : ConnectionStateEvent()
    object Disconnected : ConnectionStateEvent()
}
