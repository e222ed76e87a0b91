/*
 * Runs the engine's billing calls against a BillingClient catalogue set up for each test and a
 * MockWebServer backend, reading the engine's replies as captured lines. Setup drains the GL
 * thread before capture starts, resets the catalogue and adds one product, then initialises
 * billing with the server URL and a user id. It waits for nativeBillingInitialised true, so each
 * test's own reply is the second line.
 */
package com.selmelia.mengine.lib

import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.selmelia.cheftales.EngineLines
import com.selmelia.cheftales.GameActivity
import com.selmelia.cheftales.awaitGlThread
import java.net.InetAddress
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The engine's billing jobs as it calls them (initializeBilling on the launcher activity, then
 * its MBillingManager) reach SelmeliaBilling, and the results come back to the engine through the
 * activity's MBillingListener.
 */
@RunWith(RobolectricTestRunner::class)
class MBillingManagerTest {
  /**
   * Port 0 lets the system pick a free local port; backend.url gives the address handed to
   * initializeBilling.
   */
  private val backend = MockWebServer().apply { start(InetAddress.getByName("localhost"), 0) }
  private val activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
  private lateinit var engine: EngineLines

  @Before
  fun initialise() {
    activity.awaitGlThread()
    engine = EngineLines()
    BillingClient.reset()
    BillingClient.catalogue += ProductDetails("gems", BillingClient.ProductType.INAPP, "Gems", "100 gems", "A bag of gems",
      ProductDetails.OneTimePurchaseOfferDetails(1_990_000, "EUR", "€1.99"))
    // The main looper idles before mBillingManager.initialise, so work posted by initializeBilling
    // has run by then.
    activity.initializeBilling(backend.url("/api/").toString(), "player-7", null)
    shadowOf(Looper.getMainLooper()).idle()
    activity.mBillingManager.initialise()
    assertEquals(listOf("engine: nativeBillingInitialised true"), engine.await(1))
  }

  @After
  fun stop() {
    engine.close()
    backend.shutdown()
  }

  @Test
  fun productQueryComesBackToTheEngine() {
    // "unknown" is not in the catalogue and is left out; the price of 1_990_000 comes back as
    // 1.99, divided by a million.
    activity.mBillingManager.getProducts(arrayOf("gems", "unknown"))
    assertEquals("engine: nativeBillingProducts [{\"title\":\"100 gems\",\"id\":\"gems\",\"price\":1.99,\"priceLocale\":\"€1.99\"," +
      "\"description\":\"A bag of gems\",\"currencyCode\":\"EUR\"}]", engine.await(2)[1])
  }

  @Test
  fun purchaseTheStoreLeavesUnpaidComesBackCancelled() {
    activity.mBillingManager.launchPurchaseFlow("gems")
    // The unpaid purchase reaches the engine as CANCELLED with two empty quoted fields, and no
    // request reaches the backend.
    assertEquals("engine: nativeBillingPurchaseUpdated CANCELLED gems \"\" \"\"", engine.await(2)[1])
    assertEquals(0, backend.requestCount)
  }
}
