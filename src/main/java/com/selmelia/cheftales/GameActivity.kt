package com.selmelia.cheftales

import android.os.Bundle
import com.selmelia.billing.model.PurchaseState
import com.selmelia.billing.model.SelmeliaProduct
import com.selmelia.billing.model.SelmeliaPurchase
import com.selmelia.cheftales.cmp.ConsentManager
import com.selmelia.cheftales.repository.ads.AdsManagerProvider
import com.selmelia.mengine.lib.MEngineActivity
import com.selmelia.mengine.lib.MEngineHelper
import com.selmelia.mengine.lib.MFacebookManager
import com.selmelia.mengine.lib.MTwitterManager
import com.selmelia.mengine.lib.billing.MBillingListener

/**
 * The launcher activity. The engine library is loaded with the class, and the engine gets the
 * activity before the base class sets up the helper, the views and the GL thread; then consent,
 * attribution, ads, Facebook, Twitter and the game center start. Billing, Twitter and internet
 * probe results reach the engine on the GL thread.
 */
class GameActivity : MEngineActivity(), MBillingListener, MEngineHelper.MEngineHelperInternetListener {
  override fun onCreate(savedInstanceState: Bundle?) {
    nativeMEngineActivityInit(this)
    super.onCreate(savedInstanceState)
    setBillingListener(this)
    MEngineHelper.SetHelperInternetListener(this)
    ConsentManager.getInstance().setActivity(this, mDeveloperMode)
    (application as GameApp).component.appsFlyerManager().init(this)
    AdsManagerProvider.getInstance().initialize(this)
    MFacebookManager.initialize(this)
    MTwitterManager.initialize(this)
    MTwitterManager.registerLoginCallback(twitterCallback(::nativeTwitterLogin))
    MTwitterManager.registerUpdateStatusCallback(twitterCallback(::nativeTwitterUpdateStatus))
    initializeGameCenter()
  }

  override fun onActiveInternetConnection(isConnect: Boolean) = runOnGLThread { nativeActiveInternetConnection(isConnect) }

  override fun onBillingInitialised(success: Boolean) = runOnGLThread { nativeBillingInitialised(success) }

  /** The products as a JSON array of SelmeliaProduct.toJson() objects; null when the query failed. */
  override fun onBillingProducts(products: List<SelmeliaProduct>?) {
    val json = products?.joinToString(",", "[", "]") { it.toJson() }
    runOnGLThread { nativeBillingProducts(json) }
  }

  override fun onBillingPurchaseUpdated(state: PurchaseState, purchase: SelmeliaPurchase) = runOnGLThread {
    nativeBillingPurchaseUpdated(state.name, purchase.productId, purchase.orderId, purchase.purchaseToken)
  }

  override fun onBillingConsumed(productId: String, success: Boolean) = runOnGLThread { nativeBillingConsumed(productId, success) }

  private fun twitterCallback(result: (Boolean) -> Unit) = object : MTwitterManager.MTwitterCallback {
    override fun onSuccess() = runOnGLThread { result(true) }

    override fun onFailed() = runOnGLThread { result(false) }
  }

  private external fun nativeActiveInternetConnection(isConnect: Boolean)

  private external fun nativeBillingInitialised(success: Boolean)

  private external fun nativeBillingProducts(productsJson: String?)

  private external fun nativeBillingPurchaseUpdated(state: String, productId: String, orderId: String, purchaseToken: String)

  private external fun nativeBillingConsumed(productId: String, success: Boolean)

  private external fun nativeTwitterLogin(success: Boolean)

  private external fun nativeTwitterUpdateStatus(success: Boolean)

  companion object {
    init {
      System.loadLibrary("mengine")
    }
  }
}
