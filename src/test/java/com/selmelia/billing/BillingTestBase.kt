package com.selmelia.billing

import android.app.Activity
import com.selmelia.billing.model.PurchaseState
import com.selmelia.billing.model.SelmeliaProduct
import com.selmelia.billing.model.SelmeliaPurchase
import com.selmelia.billing.model.callback.ConsumeProductCallback
import com.selmelia.billing.model.callback.GetProductsCallback
import com.selmelia.billing.model.callback.InitialiseCallback
import com.selmelia.billing.model.listener.SelmeliaBillingListener
import com.selmelia.billing.model.provider.VerificationConfigProvider
import com.selmelia.cheftales.awaitValue
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.robolectric.Robolectric

/**
 * A SelmeliaBilling as the Builder builds it, against a local verification backend, with what its
 * callbacks and listener report.
 */
abstract class BillingTestBase {
  protected val backend = MockWebServer().apply { start(InetAddress.getByName("localhost"), 0) }
  protected val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
  protected val events = CopyOnWriteArrayList<Pair<PurchaseState, SelmeliaPurchase>>()
  protected lateinit var billing: SelmeliaBilling

  protected fun build(options: HashMap<String, String>? = null) {
    billing = SelmeliaBilling.Builder(activity, VerificationConfigProvider("player-7", backend.url("/api/").toString()))
      .options(options)
      .build()
    billing.registerListener(object : SelmeliaBillingListener {
      override fun onPurchaseUpdated(state: PurchaseState, purchase: SelmeliaPurchase) {
        events += state to purchase
      }
    })
  }

  @After
  fun stopBackend() = backend.shutdown()

  protected fun await(what: String, done: () -> Boolean) {
    awaitValue({ "waiting for $what" }, tries = 300) { done().takeIf { it } }
  }

  /** What the callback got so far, once it got something. */
  protected fun initialise(): List<String> {
    val results = CopyOnWriteArrayList<String>()
    billing.initialise(activity, object : InitialiseCallback {
      override fun onSuccess() { results += "success" }
      override fun onError() { results += "error" }
    })
    await("initialise") { results.isNotEmpty() }
    return results
  }

  protected fun products(vararg ids: String): Any {
    var result: Any? = null
    billing.getProducts(ids.toList(), object : GetProductsCallback {
      override fun onSuccess(products: List<SelmeliaProduct?>?) { result = products }
      override fun onFailure(e: Exception) { result = e }
    })
    await("products") { result != null }
    return result!!
  }

  protected fun consume(productId: String): Any {
    var result: Any? = null
    billing.consume(productId, object : ConsumeProductCallback {
      override fun onSuccess(purchase: SelmeliaPurchase) { result = purchase }
      override fun onError(throwable: Throwable) { result = throwable }
    })
    await("consume") { result != null }
    return result!!
  }

  /** Launches the purchase flow and waits for the listener's next event. */
  protected fun purchase(productId: String) {
    val count = events.size + 1
    billing.launchPurchaseFlow(activity, productId)
    await("purchase of $productId") { events.size >= count }
  }

  protected fun verifyAnswers(vararg statuses: String) =
    statuses.forEach { backend.enqueue(MockResponse().setBody("""{"status":"$it","receiptValid":${it == "PAID"}}""")) }
}
