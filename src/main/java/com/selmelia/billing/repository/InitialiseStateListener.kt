/*
 * Relays the billing client's connection-setup outcome to an optional InitialiseCallback. An OK
 * setup result calls onSuccess, while any other result or a service disconnect calls onError. Each
 * event is first logged with the mapped response code or connection state read from the
 * repository's client. A null callback makes the listener log-only.
 */
package com.selmelia.billing.repository

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.selmelia.billing.model.callback.InitialiseCallback

class InitialiseStateListener(
    private val repository: GoogleBillingRepository,
    private val listener: InitialiseCallback?
) : BillingClientStateListener {

    /**
     * This can fire after a successful setup, so one callback may receive onSuccess and later
     * onError; nothing here reconnects.
     */
    override fun onBillingServiceDisconnected() {
        repository.log.w(
            "BillingRepository",
            "onBillingServiceDisconnected: isReady=${repository.client.isReady}" +
                    ", connectionState=${repository.mapConnectionState(repository.client.connectionState)}"
        )
        listener?.onError()
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        repository.log.d(
            "BillingRepository",
            "onBillingSetupFinished: code=${repository.mapResponseCode(billingResult.responseCode)}" +
                    ", connectionState=${repository.mapConnectionState(repository.client.connectionState)}" +
                    ", message=${billingResult.debugMessage}"
        )

        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            listener?.onSuccess()
        } else {
            listener?.onError()
        }
    }
}
