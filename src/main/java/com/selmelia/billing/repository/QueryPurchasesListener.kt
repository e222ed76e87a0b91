/*
 * Turns the billing client's query-purchases callback into a coroutine result. It logs the mapped
 * response code tagged with the queried product type, then resumes the continuation with the raw
 * BillingResult and purchase list. The code is not interpreted here, so callers must check the
 * BillingResult before trusting the list.
 */
package com.selmelia.billing.repository

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class QueryPurchasesListener(
    private val continuation: CancellableContinuation<Pair<BillingResult, List<Purchase>>>,
    private val repository: GoogleBillingRepository,
    private val type: String
) : PurchasesResponseListener {

    override fun onQueryPurchasesResponse(
        billingResult: BillingResult,
        googlePurchases: List<Purchase>
    ) {
        // Already resumed or cancelled: ignore late callbacks
        if (continuation.isCompleted) return

        repository.log.d(
            "BillingRepository",
            "queryPurchasesAsync($type): code=${repository.mapResponseCode(billingResult.responseCode)}" +
                    ", message=${billingResult.debugMessage}"
        )

        // This resumes on error codes too, passing the list through unfiltered.
        continuation.resume(Pair(billingResult, googlePurchases))
    }
}
