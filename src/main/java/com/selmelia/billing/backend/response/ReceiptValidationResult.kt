package com.selmelia.billing.backend.response

/**
 * The verify response, read from JSON such as {"status": "PAID", "receiptValid": true}.
 */
data class ReceiptValidationResult(
    val status: ReceiptValidationStatus,
    val receiptValid: Boolean
) {
    companion object {
        fun paid() = ReceiptValidationResult(ReceiptValidationStatus.PAID, true)

        fun invalid() = ReceiptValidationResult(ReceiptValidationStatus.INVALID, false)
    }
}
