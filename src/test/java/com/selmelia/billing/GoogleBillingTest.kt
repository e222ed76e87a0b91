package com.selmelia.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.selmelia.billing.model.PurchaseState.CANCELLED
import com.selmelia.billing.model.PurchaseState.FAILED
import com.selmelia.billing.model.PurchaseState.FINISHED
import com.selmelia.billing.model.SelmeliaProduct
import com.selmelia.billing.model.SelmeliaProductType
import com.selmelia.billing.model.SelmeliaPurchase
import okhttp3.mockwebserver.MockResponse
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GoogleBillingTest : BillingTestBase() {

  @Before
  fun setUp() {
    BillingClient.reset()
    BillingClient.catalogue += ProductDetails("gems", BillingClient.ProductType.INAPP, "Gems", "100 gems", "A bag of gems",
      ProductDetails.OneTimePurchaseOfferDetails(1_990_000, "EUR", "€1.99"))
    build()
  }

  private fun paidPurchase(): SelmeliaPurchase {
    initialise()
    BillingClient.payNextPurchase = true
    purchase("gems")
    assertEquals(FINISHED, events.last().first)
    return events.last().second
  }

  @Test
  fun initialiseReportsSuccessAndAFailedSetup() {
    assertEquals(listOf("success"), initialise())
    BillingClient.serviceAvailable = false
    build()
    assertEquals(listOf("error"), initialise())
  }

  @Test
  fun getProductsReturnsTheStoreProductsForTheIds() {
    initialise()
    assertEquals(
      listOf(SelmeliaProduct("gems", SelmeliaProductType.INAPP, "100 gems", 1.99, "€1.99", "EUR", "A bag of gems")),
      products("gems", "unknown"))
  }

  @Test
  fun purchaseTheStoreLeavesUnpaidIsCancelled() {
    initialise()
    purchase("gems")
    assertEquals(listOf(CANCELLED to SelmeliaPurchase(productId = "gems")), events)
    assertEquals(0, backend.requestCount)
  }

  @Test
  fun paidPurchaseIsVerifiedByTheBackendAndFinishes() {
    verifyAnswers("PAID")
    val purchase = paidPurchase()
    val request = backend.takeRequest()
    assertEquals("/api/profiles/player-7/receipts/verify", request.path)
    val receipt = JSONObject(request.body.readUtf8())
    assertEquals(purchase.orderId, receipt.getString("purchaseId"))
    assertEquals(1.99, receipt.getJSONObject("localPrice").getDouble("amount"), 0.0)
    assertEquals(purchase.purchaseToken, billing.getPurchaseToken("gems"))
    assertEquals(purchase.orderId, billing.getTransactionId("gems"))
    assertTrue(purchase.orderId.isNotEmpty() && purchase.purchaseToken.isNotEmpty())
  }

  @Test
  fun paidPurchaseTheBackendCallsInvalidFails() {
    verifyAnswers("INVALID")
    initialise()
    BillingClient.payNextPurchase = true
    purchase("gems")
    assertEquals(FAILED, events.single().first)
    assertEquals("", billing.getTransactionId("gems"))
  }

  @Test
  fun queryPurchasesRestoresWhatTheStoreOwns() {
    verifyAnswers("PAID", "PAID")
    val purchase = paidPurchase()
    initialise()
    assertEquals("", billing.getTransactionId("gems"))
    billing.queryPurchases()
    await("restore") { events.size == 2 }
    assertEquals(FINISHED to purchase, events[1])
    assertEquals(purchase.orderId, billing.getTransactionId("gems"))
  }

  @Test
  fun consumeMarksThePurchaseConsumed() {
    verifyAnswers("PAID")
    val purchase = paidPurchase()
    backend.enqueue(MockResponse().setBody("fulfilled"))
    assertEquals(purchase, consume("gems"))
    backend.takeRequest()
    assertEquals("/api/profiles/player-7/receipts/consume", backend.takeRequest().path)
    assertEquals("", billing.getPurchaseToken("gems"))
    BillingClient.payNextPurchase = true
    verifyAnswers("PAID")
    purchase("gems")
    assertEquals(FINISHED, events.last().first)
  }

  @Test
  fun cleanupEndsTheConnection() {
    initialise()
    billing.cleanup()
    assertEquals(emptyList<SelmeliaProduct>(), products("gems"))
  }
}
