/*
 * The status carried by a verify response. ReceiptValidationResult.paid() pairs PAID with a valid
 * receipt.
 */
package com.selmelia.billing.backend.response

enum class ReceiptValidationStatus {
    PAID, INVALID
}
