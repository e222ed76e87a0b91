package com.selmelia.cheftales.repository.ads

import android.os.Looper
import com.applovin.mediation.ads.MaxRewardedAd
import com.selmelia.cheftales.Crashlytics
import com.selmelia.cheftales.GameApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RewardedVideoTest {
  private val app = RuntimeEnvironment.getApplication() as GameApp

  @Test
  fun gameAppHoldsTheGraphThatTheAdsManagerAndTheCrashFacadeComeFrom() {
    AdsManagerProvider::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    AdsManagerProvider.getInstance().initialize(app)
    assertSame(app.component.getAdsManager(), AdsManagerProvider.getInstance().adsManager)

    Crashlytics.recordError("engine", "at main.cpp:1")
    assertEquals(listOf("recordException java.lang.Exception: engine\nat main.cpp:1"),
      ShadowLog.getLogsForTag("FirebaseCrashlytics").map { it.msg })
  }

  @Test
  fun failedLoadsAreRetriedAfterDoublingDelaysUpToAMinute() {
    val listener = RewardedVideoListener(app, app.component.crashlyticsRepository(), RewardedVideoJniWrapper())
    // no ad unit: every load fails
    val ad = MaxRewardedAd.getInstance("", app).also { it.setListener(listener); listener.setMaxRewardedAd(it) }
    fun loads() = ShadowLog.getLogsForTag("MaxRewardedAd").count { it.msg.startsWith("loadAd") }

    ad.loadAd()
    shadowOf(Looper.getMainLooper()).idle()
    for ((retry, seconds) in listOf(2L, 4, 8, 16, 32, 64, 64).withIndex()) {
      ShadowLooper.idleMainLooper(seconds - 1, TimeUnit.SECONDS)
      assertEquals(retry + 1, loads())
      ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
      assertEquals(retry + 2, loads())
    }
  }
}
