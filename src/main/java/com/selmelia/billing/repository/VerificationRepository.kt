/*
 * Backend calls for purchases, all suspending: verify a receipt, consume it, and fetch a token
 * that may come back null.
 */
package com.selmelia.billing.repository

import com.selmelia.billing.backend.request.Receipt
import com.selmelia.billing.backend.response.ReceiptConsumeStatus
import com.selmelia.billing.backend.response.ReceiptValidationResult

interface VerificationRepository {
    suspend fun verify(receipt: Receipt): ReceiptValidationResult
    suspend fun consume(receipt: Receipt): ReceiptConsumeStatus
    suspend fun getPrivonorOAuthToken(): String?
}
