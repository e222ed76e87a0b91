/*
 * Pairs a response code with an optional, possibly null message.
 */
package com.selmelia.billing.model

data class SelmeliaBillingResult(
    val code: SelmeliaResponseCode,
    val message: String?
)
