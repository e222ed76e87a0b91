/*
 * Bridges the Google Play Billing consume callback into a waiting coroutine. It logs the outcome
 * through the repository's logger, then resumes the continuation with true when the response code
 * is OK and false otherwise. The caller supplies the continuation and passes this object as the
 * consume request's listener. The purchase is read only for its productId in the log lines.
 */
package com.selmelia.billing.repository

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.selmelia.billing.model.SelmeliaPurchase
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ConsumeListener(
    private val continuation: CancellableContinuation<Boolean>,
    private val repository: GoogleBillingRepository,
    private val purchase: SelmeliaPurchase
) : ConsumeResponseListener {

    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String?) {
        // Already resumed or cancelled: ignore late callbacks
        if (continuation.isCompleted) return

        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            repository.log.d(
                "BillingRepository",
                "consume[Google]: success | productId=${purchase.productId}"
            )

            // Resuming exactly once matters: the isCompleted guard above keeps a repeated or late
            // callback from resuming twice.
            continuation.resume(true)
        } else {
            repository.log.w(
                "BillingRepository",
                "consume[Google]: failed | " +
                        "code=${repository.mapResponseCode(billingResult.responseCode)}" +
                        ", message=${billingResult.debugMessage}" +
                        ", productId=${purchase.productId}"
            )
            // Every non-OK code becomes false rather than an exception, so callers must check the
            // Boolean to learn whether consumption happened.
            continuation.resume(false)
        }
    }
}
