/*
 * Checks that the application's component is the source of the ads manager: after a fresh app
 * layer, initialising AdsManagerProvider with the app yields the same AdsManager instance the
 * component hands out. It also checks that the crash facade records an error with no init call in
 * this test.
 */
package com.selmelia.cheftales

import com.selmelia.cheftales.repository.ads.AdsManagerProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class GameAppTest {
  @Test
  fun gameAppHoldsTheGraphThatTheAdsManagerAndTheCrashFacadeComeFrom() {
    val app = RuntimeEnvironment.getApplication() as GameApp
    freshAppLayer()
    AdsManagerProvider.getInstance().initialize(app)
    assertSame(app.component.getAdsManager(), AdsManagerProvider.getInstance().adsManager)

    Crashlytics.recordError("engine", "at main.cpp:1")
    assertEquals(listOf("recordException java.lang.Exception: engine\nat main.cpp:1"),
      ShadowLog.getLogsForTag("FirebaseCrashlytics").map { it.msg })
  }
}
