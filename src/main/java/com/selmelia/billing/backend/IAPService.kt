package com.selmelia.billing.backend

import com.selmelia.billing.backend.request.Receipt
import com.selmelia.billing.backend.response.ReceiptValidationResult
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The verification backend, relative to the base URL of the VerificationConfigProvider.
 */
interface IAPService {

    @POST("profiles/{profileId}/receipts/verify")
    suspend fun verify(
        @Path("profileId") profileId: String,
        @Body receipt: Receipt,
        @Header("X-Profile-Id") profileHeader: String
    ): Response<ReceiptValidationResult>

    /**
     * The body is the plain status word: valid, fulfilled, cancelled or pending.
     */
    @POST("profiles/{profileId}/receipts/consume")
    suspend fun consume(
        @Path("profileId") profileId: String,
        @Body receipt: Receipt,
        @Header("X-Profile-Id") profileHeader: String
    ): Response<String>

    @GET("profiles/{profileId}/privonor/token")
    suspend fun getPrivonorOAuthToken(@Path("profileId") profileId: String): ResponseBody
}
