/*
 * Drives the billing library with Privonor switched on, under Robolectric, through initialisation,
 * product listing, purchase and consume. Every test starts from setUp. It resets the store,
 * inventory, payment and login state, fills a 51-item catalogue and builds the billing object from
 * the options map. initialiseWithBackendToken then queues a token on the mock backend. The payment
 * helper launches a purchase, waits for the screen started for a result, and answers it through
 * XPayments, so handleOnActivityResult gets what that screen returned. The events list is then
 * compared with expected state and purchase pairs.
 */
package com.selmelia.billing

import android.app.Activity
import android.os.Looper
import com.privonor.android.inventory.XInventory
import com.privonor.android.login.XLogin
import com.privonor.android.payments.XPayments
import com.privonor.android.store.XStore
import com.privonor.android.store.entity.response.items.VirtualItemsResponse
import com.selmelia.billing.model.PurchaseState.CANCELLED
import com.selmelia.billing.model.PurchaseState.FAILED
import com.selmelia.billing.model.PurchaseState.FINISHED
import com.selmelia.billing.model.SelmeliaProduct
import com.selmelia.billing.model.SelmeliaProductType
import com.selmelia.billing.model.SelmeliaPurchase
import java.time.Duration
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PrivonorBillingTest : BillingTestBase() {
  /**
   * Every build here starts from these two options; the device-login test adds three more to a new
   * HashMap, so this map is never changed.
   */
  private val options = hashMapOf("USE_PRIVONOR" to "true", "PRIVONOR_PROJECT_ID" to "4711")

  @Before
  fun setUp() {
    XStore.reset()
    XInventory.reset()
    // Payments stay unpaid and no device token exists unless a test sets them itself.
    XPayments.payNextPurchase = false
    XLogin.deviceAccountToken = null
    // Items item0 to item50, each 1.5 USD; getProductsPagesThroughTheStore expects all 51 back
    // with item50 last.
    XStore.catalogue += List(51) { VirtualItemsResponse.Item("item$it", "Item $it", "Item number $it", VirtualItemsResponse.Price(1.5, "USD")) }
    build(options)
  }

  private fun initialiseWithBackendToken() {
    // The backend answers the token request with this body, and initialise must then report
    // exactly one success.
    backend.enqueue(MockResponse().setBody("oauth-token"))
    assertEquals(listOf("success"), initialise())
  }

  /** Launches the purchase and returns what the payment screen answers for it. */
  private fun payment(productId: String, paid: Boolean): Pair<Int, android.content.Intent> {
    billing.launchPurchaseFlow(activity, productId)
    // The payment screen is started asynchronously, so the test peeks until it appears and only
    // then takes it off the queue.
    await("payment screen") { shadowOf(activity).peekNextStartedActivityForResult() != null }
    val started = shadowOf(activity).nextStartedActivityForResult
    // Set just before pay, so this answer sees the wanted outcome.
    XPayments.payNextPurchase = paid
    return started.requestCode to XPayments.pay(started.intent)
  }

  @Test
  fun initialiseTakesTheTokenFromTheBackendOrTheDeviceLogin() {
    initialiseWithBackendToken()
    // The token is fetched from a path built from the profile id.
    assertEquals("/api/profiles/player-7/privonor/token", backend.takeRequest().path)
    // A fresh build whose token request gets a 500 must report error, not success.
    backend.enqueue(MockResponse().setResponseCode(500))
    build(options)
    assertEquals(listOf("error"), initialise())

    // With device-id auth the token comes from the device login: with no device token initialise
    // fails, and once one is set it succeeds.
    build(HashMap(options + mapOf("PRIVONOR_AUTH_VIA_DEVICE_ID" to "true", "PRIVONOR_LOGIN_ID" to "login-1", "PRIVONOR_OAUTH_CLIENT_ID" to "12")))
    assertEquals(listOf("error"), initialise())
    XLogin.deviceAccountToken = "device-token"
    assertEquals(listOf("success"), initialise())
    // Two requests, the first token fetch and the 500; neither device-login initialise reached the
    // backend.
    assertEquals(2, backend.requestCount)
  }

  @Test
  fun getProductsPagesThroughTheStore() {
    initialiseWithBackendToken()
    // Though only item0 is passed, the list holds the whole catalogue.
    val products = products("item0") as List<*>
    assertEquals(51, products.size)
    // Price 1.5 and currency USD give the formatted price "1.5 USD"; each item becomes an INAPP
    // product.
    assertEquals(SelmeliaProduct("item50", SelmeliaProductType.INAPP, "Item 50", 1.5, "1.5 USD", "USD", "Item number 50"), products[50])
  }

  @Test
  fun completedPaymentFinishesOnceAndIsConsumed() {
    initialiseWithBackendToken()
    val (requestCode, result) = payment("item3", paid = true)
    // The payment screen is started with request code 101, and handleOnActivityResult must be
    // given it back.
    assertEquals(101, requestCode)
    billing.handleOnActivityResult(requestCode, Activity.RESULT_OK, result)
    await("finished") { events.isNotEmpty() }
    // Querying after the payment must not add a second FINISHED event; idling the looper lets any
    // such event arrive before the check.
    billing.queryPurchases()
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(listOf(FINISHED to SelmeliaPurchase(productId = "item3")), events)

    // The first consume returns the purchase; the second finds nothing and yields an exception.
    assertEquals(SelmeliaPurchase(productId = "item3"), consume("item3"))
    assertTrue(consume("item3") is RuntimeException)
  }

  @Test
  fun paymentResultStatusesReachTheListener() {
    initialiseWithBackendToken()
    val (requestCode, cancelled) = payment("item1", paid = false)
    billing.handleOnActivityResult(requestCode, Activity.RESULT_CANCELED, cancelled)
    // A cancel is reported only after 5000 ms: at 4900 ms nothing has arrived, and 100 ms more
    // brings CANCELLED.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900))
    assertEquals(emptyList<Any>(), events)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    assertEquals(listOf(CANCELLED to SelmeliaPurchase(productId = "item1")), events)

    payment("item2", paid = false)
    // A null result Intent is reported as FAILED with no looper idling, reusing the first
    // payment's request code, also 101.
    billing.handleOnActivityResult(requestCode, Activity.RESULT_CANCELED, null)
    assertEquals(FAILED to SelmeliaPurchase(productId = "item2"), events.last())
  }
}
