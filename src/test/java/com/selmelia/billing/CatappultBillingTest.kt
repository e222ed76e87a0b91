package com.selmelia.billing

import android.content.Intent
import com.appcoins.sdk.billing.AppcoinsBillingClient
import com.appcoins.sdk.billing.SkuDetails
import com.selmelia.billing.model.PurchaseState.CANCELLED
import com.selmelia.billing.model.PurchaseState.FAILED
import com.selmelia.billing.model.PurchaseState.FINISHED
import com.selmelia.billing.model.SelmeliaProduct
import com.selmelia.billing.model.SelmeliaProductType
import com.selmelia.billing.model.SelmeliaPurchase
import okhttp3.mockwebserver.MockResponse
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CatappultBillingTest : BillingTestBase() {

  @Before
  fun setUp() {
    AppcoinsBillingClient.reset()
    listOf("coins", "chest").forEach {
      AppcoinsBillingClient.catalogue += SkuDetails("inapp", it, "0.99 €", 990_000, "EUR", "A $it", "One $it")
    }
    build(hashMapOf("USE_CATAPPULT" to "true", "CATAPPULT_PUBLIC_KEY" to "MIIBIjANBgkq"))
  }

  private fun paidPurchase(productId: String): SelmeliaPurchase {
    AppcoinsBillingClient.payNextPurchase = true
    purchase(productId)
    return events.last().second
  }

  @Test
  fun initialiseReportsSuccessAFailedConnectionAndADrop() {
    val results = initialise()
    assertEquals(listOf("success"), results)
    AppcoinsBillingClient.dropConnection()
    await("drop") { results == listOf("success", "error") }

    AppcoinsBillingClient.serviceAvailable = false
    build(hashMapOf("USE_CATAPPULT" to "true", "CATAPPULT_PUBLIC_KEY" to "MIIBIjANBgkq"))
    assertEquals(listOf("error"), initialise())
  }

  @Test
  fun getProductsReturnsAndStoresTheSkusForTheIds() {
    initialise()
    assertEquals(
      listOf(SelmeliaProduct("coins", SelmeliaProductType.INAPP, "A coins", 0.99, "0.99 €", "EUR", "One coins")),
      products("coins", "unknown"))
    verifyAnswers("PAID")
    paidPurchase("coins")
    assertEquals(FINISHED, events.single().first)
    assertEquals("CatappultReceipt", JSONObject(backend.takeRequest().body.readUtf8()).getString("type"))
  }

  @Test
  fun purchaseTheStoreLeavesUnpaidIsCancelled() {
    initialise()
    purchase("coins")
    assertEquals(listOf(CANCELLED to SelmeliaPurchase(productId = "coins")), events)
  }

  @Test
  fun paidPurchaseIsVerifiedAndConsumed() {
    initialise()
    products("coins")
    verifyAnswers("PAID")
    val purchase = paidPurchase("coins")
    assertEquals(FINISHED, events.single().first)
    assertEquals(purchase.purchaseToken, billing.getPurchaseToken("coins"))
    assertEquals(purchase.orderId, billing.getTransactionId("coins"))

    backend.enqueue(MockResponse().setBody("fulfilled"))
    assertEquals(purchase, consume("coins"))
    assertEquals("", billing.getTransactionId("coins"))
  }

  @Test
  fun queryPurchasesHandlesEachPurchaseOfTheBatch() {
    initialise()
    products("coins", "chest")
    verifyAnswers("PAID", "INVALID", "PAID")
    paidPurchase("coins")
    paidPurchase("chest")
    assertEquals(listOf(FINISHED, FAILED), events.map { it.first })

    billing.queryPurchases()
    await("restore") { events.size == 3 }
    assertEquals(FINISHED to "chest", events[2].let { it.first to it.second.productId })
  }

  @Test
  fun appUpdateIsOfferedWhenTheStoreHasANewerVersion() {
    assertFalse(billing.isAppUpdateAvailable())
    AppcoinsBillingClient.latestVersionCode =
      activity.packageManager.getPackageInfo(activity.packageName, 0).longVersionCode + 1
    assertTrue(billing.isAppUpdateAvailable())
    billing.launchAppUpdateStore()
    val page = shadowOf(activity.application).nextStartedActivity
    assertEquals(Intent.ACTION_VIEW, page.action)
    assertEquals("market://details?id=${activity.packageName}", page.dataString)
  }

  @Test
  fun cleanupEndsTheConnection() {
    initialise()
    billing.cleanup()
    assertEquals(emptyList<SelmeliaProduct>(), products("coins"))
  }
}
