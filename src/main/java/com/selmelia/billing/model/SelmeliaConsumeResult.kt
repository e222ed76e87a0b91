/*
 * Bundles a billing result with the consumed product and token, both nullable.
 */
package com.selmelia.billing.model

data class SelmeliaConsumeResult(
    val result: SelmeliaBillingResult,
    val product: SelmeliaProduct?,
    val token: String?
)
