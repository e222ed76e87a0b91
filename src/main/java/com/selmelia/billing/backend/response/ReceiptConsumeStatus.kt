/*
 * The outcomes a consumed receipt can have: the consume endpoint's four status words, plus
 * INVALID.
 */
package com.selmelia.billing.backend.response

enum class ReceiptConsumeStatus {
    VALID, FULFILLED, CANCELLED, PENDING, INVALID
}
