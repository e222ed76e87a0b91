/*
 * Runs VerificationRepositoryImp against a local MockWebServer and against a hand-written
 * IAPService, fixing how each backend answer maps to a result. Responses are queued in order, and
 * each list index is one call on a fresh repository, so queue order lines up with the expected
 * list. Failures get fixed answers: a timeout gives paid on verify and FULFILLED on consume, while
 * a missing service refuses both.
 */
package com.selmelia.billing.repository

import com.selmelia.billing.BillingLogger
import com.selmelia.billing.backend.IAPService
import com.selmelia.billing.backend.request.Receipt
import com.selmelia.billing.backend.response.ReceiptConsumeStatus.CANCELLED
import com.selmelia.billing.backend.response.ReceiptConsumeStatus.FULFILLED
import com.selmelia.billing.backend.response.ReceiptConsumeStatus.INVALID
import com.selmelia.billing.backend.response.ReceiptConsumeStatus.PENDING
import com.selmelia.billing.backend.response.ReceiptConsumeStatus.VALID
import com.selmelia.billing.backend.response.ReceiptValidationResult
import com.selmelia.billing.hilt.NetworkModule
import com.selmelia.billing.model.SelmeliaPrice
import com.selmelia.billing.model.provider.VerificationConfigProvider
import java.net.InetAddress
import java.net.SocketTimeoutException
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VerificationRepositoryImpTest {
  /**
   * Port 0 lets the system pick a free port; the base URL below is read from the started server.
   */
  private val backend = MockWebServer().apply { start(InetAddress.getByName("localhost"), 0) }
  private val config = VerificationConfigProvider("player-7", backend.url("/api/").toString())
  private val receipt = Receipt(SelmeliaPrice(1.99, "EUR"), "GPA.1", "{}", "")

  /**
   * By default the repository uses the Retrofit service aimed at the mock server; passing null
   * builds one with no service.
   */
  private fun repository(service: IAPService? = NetworkModule.provideIAPService(NetworkModule.provideRetrofit(config, false))) =
    VerificationRepositoryImp(service, config, BillingLogger())

  private fun respond(vararg responses: MockResponse) = responses.forEach(backend::enqueue)

  private fun status(code: Int) = MockResponse().setResponseCode(code)

  @After
  fun stopBackend() = backend.shutdown()

  @Test
  fun verifyTrustsTheBodyAndServerErrorsAndRefusesTheRest() = runBlocking {
    respond(
      MockResponse().setBody("""{"status":"PAID","receiptValid":true}"""),
      MockResponse().setBody("""{"status":"INVALID","receiptValid":false}"""),
      status(204), status(503), status(404), MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START))
    val paid = ReceiptValidationResult.paid()
    val invalid = ReceiptValidationResult.invalid()
    // Order matters: a body is trusted as given, a 204 with no body is invalid, a 503 counts as
    // paid, and a 404 or a dropped connection is refused.
    assertEquals(listOf(paid, invalid, invalid, paid, invalid, invalid), List(6) { repository().verify(receipt) })
    // Only the first request is inspected; the profile id travels in the X-Profile-Id header.
    assertEquals("player-7", backend.takeRequest().getHeader("X-Profile-Id"))
  }

  @Test
  fun consumeReadsTheStatusWord() = runBlocking {
    respond(
      *listOf("valid", "fulfilled", "cancelled", "pending", "refunded").map { MockResponse().setBody(it) }.toTypedArray(),
      status(500), status(400))
    // Known words map to their status and an unknown word such as "refunded" to INVALID; a 500
    // gives FULFILLED and a 400 INVALID.
    assertEquals(
      listOf(VALID, FULFILLED, CANCELLED, PENDING, INVALID, FULFILLED, INVALID),
      List(7) { repository().consume(receipt) })
  }

  @Test
  fun aTimeoutCountsAsPaidAndNoServiceAsInvalid() = runBlocking {
    val timingOut = object : IAPService {
      // Every call times out, so only the repository's handling of SocketTimeoutException is
      // measured.
      override suspend fun verify(profileId: String, receipt: Receipt, profileHeader: String) = throw SocketTimeoutException()
      override suspend fun consume(profileId: String, receipt: Receipt, profileHeader: String) = throw SocketTimeoutException()
      override suspend fun getPrivonorOAuthToken(profileId: String) = throw SocketTimeoutException()
    }
    // A timeout favours the player: paid on verify, FULFILLED on consume, but no OAuth token.
    assertEquals(ReceiptValidationResult.paid(), repository(timingOut).verify(receipt))
    assertEquals(FULFILLED, repository(timingOut).consume(receipt))
    assertNull(repository(timingOut).getPrivonorOAuthToken())

    // A base URL with no scheme makes provideRetrofit return null, the case of a repository with
    // no service.
    assertNull(NetworkModule.provideRetrofit(VerificationConfigProvider("player-7", "billing.example"), false))
    // With no service, verify refuses, consume gives INVALID and there is no token.
    assertEquals(ReceiptValidationResult.invalid(), repository(null).verify(receipt))
    assertEquals(INVALID, repository(null).consume(receipt))
    assertNull(repository(null).getPrivonorOAuthToken())
  }
}
