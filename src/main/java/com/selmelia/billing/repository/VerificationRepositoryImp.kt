/*
 * Sends purchase receipts to a backend service for verification and consumption, and fetches a
 * token string from it, always switching to the IO dispatcher and turning each outcome into a
 * return value instead of a thrown exception. Every backend call reads profileId from the config
 * provider at call time and logs its outcome through the injected logger. A missing service and
 * client-side or unexpected errors count against the purchase, while 5xx responses and socket
 * timeouts let it through as paid or fulfilled.
 */
package com.selmelia.billing.repository

import com.selmelia.billing.BillingLogger
import com.selmelia.billing.backend.IAPService
import com.selmelia.billing.backend.request.Receipt
import com.selmelia.billing.backend.response.ReceiptConsumeStatus
import com.selmelia.billing.backend.response.ReceiptValidationResult
import com.selmelia.billing.model.provider.VerificationConfigProvider
import java.net.SocketTimeoutException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import retrofit2.Response

/**
 * The service is nullable, so every public method first checks it and, when it is null, returns
 * its failure value (invalid, INVALID or null) without making any request.
 */
class VerificationRepositoryImp @Inject constructor(
    private val iapService: IAPService?,
    private val configProvider: VerificationConfigProvider,
    private val log: BillingLogger,
) : VerificationRepository {

    companion object {
        private const val TAG = "BackendRepository"
    }

    // Server-side errors (5xx) are not held against the purchase; anything else marks it invalid.
    private fun processReceiptError(httpCode: Int, message: String?): ReceiptValidationResult =
        if (httpCode in 500..599) {
            log.w(TAG, "Verification skipped (VALID). Backend response: httpCode=$httpCode, message=$message")
            ReceiptValidationResult.paid()
        } else {
            log.e(TAG, "Verification error (INVALID). Backend response: httpCode=$httpCode, message=$message")
            ReceiptValidationResult.invalid()
        }

    // Server-side errors (5xx) are not held against the purchase; anything else marks it invalid.
    private fun processConsumeError(httpCode: Int, message: String?): ReceiptConsumeStatus =
        if (httpCode in 500..599) {
            log.w(TAG, "Consume skipped (FULFILLED). Backend response: httpCode=$httpCode, message=$message")
            ReceiptConsumeStatus.FULFILLED
        } else {
            log.e(TAG, "Consume error (INVALID). Backend response: httpCode=$httpCode, message=$message")
            ReceiptConsumeStatus.INVALID
        }

    /**
     * The HTTP outcome is mapped to a result: for example a 200 with a body returns that body as
     * is, a 503 gives paid() and a 404 gives invalid().
     */
    override suspend fun verify(receipt: Receipt): ReceiptValidationResult = withContext(Dispatchers.IO) {
        if (iapService == null) {
            log.e(TAG, "Verification skipped (INVALID). IAP backend service is not initialized.")
            ReceiptValidationResult.invalid()
        } else {
            try {
                val response = iapService.verify(configProvider.profileId, receipt, configProvider.profileId)
                if (response.isSuccessful) {
                    val body = response.body()
                    // A successful response with no body is treated as invalid, not paid, so an
                    // empty 2xx is stricter than a 5xx.
                    if (body != null) {
                        log.i(TAG, "Verification successful with status: ${body.status}")
                        body
                    } else {
                        log.w(
                            TAG,
                            "Verification failed. Received empty response body. Backend response: httpCode=${response.code()}, message=${response.message()}"
                        )
                        ReceiptValidationResult.invalid()
                    }
                } else {
                    log.w(
                        TAG,
                        "Verification failed. Backend response: httpCode=${response.code()}, message=${response.message()}"
                    )
                    processReceiptError(response.code(), response.message())
                }
            } catch (e: HttpException) {
                processReceiptError(e.code(), e.message())
            } catch (e: SocketTimeoutException) {
                log.w(TAG, "Verification skipped (VALID). Backend response: timeout")
                ReceiptValidationResult.paid()
            } catch (e: Exception) {
                log.e(TAG, "Verification error (INVALID). Backend response: message=${e.message}")
                ReceiptValidationResult.invalid()
            }
        }
    }

    /**
     * The raw response body is returned as text, with no status mapping. Any exception, including
     * one from reading the body, is logged and gives null, the same value returned when the
     * service is missing.
     */
    override suspend fun getPrivonorOAuthToken(): String? = withContext(Dispatchers.IO) {
        if (iapService == null) {
            log.e(TAG, "getPrivonorOAuthToken: network service not initialized")
            return@withContext null
        }
        try {
            val body = iapService.getPrivonorOAuthToken(configProvider.profileId)
            body.string()
        } catch (e: Exception) {
            log.e(TAG, "getPrivonorOAuthToken: ${e.message}")
            e.printStackTrace()
            null
        }
    }

    /**
     * This mirrors verify, but the successful body is a status string instead of a parsed result,
     * and 5xx responses and timeouts resolve to FULFILLED.
     */
    override suspend fun consume(receipt: Receipt): ReceiptConsumeStatus = withContext(Dispatchers.IO) {
        if (iapService == null) {
            log.e(TAG, "Consume skipped (INVALID). IAP backend service is not initialized.")
            ReceiptConsumeStatus.INVALID
        } else {
            try {
                val response = iapService.consume(configProvider.profileId, receipt, configProvider.profileId)
                if (response.isSuccessful) {
                    // Matching is exact and case-sensitive: "fulfilled" gives FULFILLED, but
                    // "Fulfilled", an unknown word or a null body all fall to INVALID.
                    val status = when (response.body()) {
                        "valid" -> ReceiptConsumeStatus.VALID
                        "fulfilled" -> ReceiptConsumeStatus.FULFILLED
                        "cancelled" -> ReceiptConsumeStatus.CANCELLED
                        "pending" -> ReceiptConsumeStatus.PENDING
                        else -> ReceiptConsumeStatus.INVALID
                    }
                    log.i(TAG, "Consume successful with status: $status")
                    status
                } else {
                    log.w(
                        TAG,
                        "Consume failed. Backend response: httpCode=${response.code()}, message=${response.message()}"
                    )
                    processConsumeError(response.code(), response.message())
                }
            } catch (e: HttpException) {
                processConsumeError(e.code(), e.message())
            } catch (e: SocketTimeoutException) {
                log.w(TAG, "Consume skipped (FULFILLED). Backend response: timeout")
                ReceiptConsumeStatus.FULFILLED
            } catch (e: Exception) {
                log.e(TAG, "Consume error (INVALID). Backend response: message=${e.message}")
                ReceiptConsumeStatus.INVALID
            }
        }
    }
}
