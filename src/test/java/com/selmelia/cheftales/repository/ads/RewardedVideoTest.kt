/*
 * Follows a rewarded video from the ad loaded during launch through show, reward and reload, then
 * checks the impression sent to Firebase Analytics and the revenue sent to AppsFlyer, both read
 * from Robolectric's log by tag. The other two tests drive a RewardedVideoListener directly, on an
 * ad whose every load fails. One checks that the engine hears of the reward only for an ad shown
 * at a placement, when it closes; the other checks that reloads after a failed load follow
 * doubling delays.
 */
package com.selmelia.cheftales.repository.ads

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.ads.MaxRewardedAd
import com.selmelia.cheftales.EngineLines
import com.selmelia.cheftales.GameApp
import com.selmelia.cheftales.engineLines
import com.selmelia.cheftales.idleMainLooper
import com.selmelia.cheftales.launchGame
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RewardedVideoTest {
  private val app = RuntimeEnvironment.getApplication() as GameApp
  /**
   * The ad as the engine receives it in every nativeOnAd line; its revenue of 0 reappears below as
   * value=0.0 and as USD 0.0.
   */
  private val ad = """{"adUnitId":"placeholder-rewarded-ad-unit","networkName":"APS","revenue":0,""" +
    """"country":"US","creative_id":"plain-placeholder-rewarded-ad-unit"}"""

  private fun sdkLog(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

  /** A listener on an ad with no unit: every load of it fails. */
  private fun listenerOnAdWithoutUnit() = RewardedVideoListener(app, app.component.crashlyticsRepository(), RewardedVideoJniWrapper())
    .also { listener -> MaxRewardedAd.getInstance("", app).also { it.setListener(listener); listener.setMaxRewardedAd(it) } }

  @Test
  fun rewardedVideoFromTheStartIsShownRewardedAndReloadedAndItsRevenueLogged() {
    EngineLines().use { engine ->
      launchGame()
      assertEquals(listOf("engine: nativeOnInitialized true", "engine: nativeOnAdReady $ad"),
        engine.lines().filter { it.startsWith("engine: nativeOnInitialized") || it.startsWith("engine: nativeOnAd") })
      val ads = AdsManagerProvider.getInstance().adsManager
      assertTrue(ads.isRewardedVideoAvailable())

      val shown = engine.lines().size
      // The placement given here appears as placement=level_end in the AppsFlyer revenue entry.
      ads.showRewardedVideo("level_end")
      idleMainLooper()
      // Showing reports shown, then rewarded, and the reload that follows makes the ad ready
      // again.
      assertEquals(listOf("engine: nativeOnAdShown $ad", "engine: nativeOnUserRewarded $ad", "engine: nativeOnAdReady $ad"),
        engine.lines().drop(shown))
      assertTrue(ads.isRewardedVideoAvailable())
    }
    assertEquals(listOf("logEvent ad_impression ad_format=REWARDED ad_platform=appLovin ad_source=APS " +
      "ad_unit_name=placeholder-rewarded-ad-unit currency=USD value=0.0"), sdkLog("FirebaseAnalytics"))
    assertEquals("logAdRevenue APS applovinmax USD 0.0 " +
      "{ad_type=REWARDED, ad_unit=placeholder-rewarded-ad-unit, country=US, placement=level_end}",
      sdkLog("AppsFlyerAdRevenue").last())
  }

  @Test
  fun onlyAnAdShownAtAPlacementRewardsWhenItCloses() {
    launchGame()
    val listener = listenerOnAdWithoutUnit()
    val lines = engineLines {
      // Four listener calls give two lines: by the expected order, the ad with no placement ends
      // as nativeOnAdHidden and the shop ad as nativeOnUserRewarded when it closes.
      for (placement in listOf(null, "shop")) {
        val shownAd = MaxAd("unit", MaxAdFormat.REWARDED, "AppLovin", placement)
        listener.onUserRewarded(shownAd, MaxReward())
        listener.onAdHidden(shownAd)
      }
    }
    assertEquals(listOf("nativeOnAdHidden", "nativeOnUserRewarded"), lines.map { it.split(" ")[1] })
  }

  @Test
  fun failedLoadsAreRetriedAfterDoublingDelaysUpToAMinute() {
    listenerOnAdWithoutUnit().onAdLoadFailed("", MaxError(-1, "no fill"))
    val loads = { sdkLog("MaxRewardedAd").count { it.startsWith("loadAd") } }
    // The index counts the loads so far. Each delay doubles the one before and stays at 64 s once
    // reached: for the third retry, 7 s in there are still 2 loads, and 1 s later there are 3.
    for ((retry, seconds) in listOf(2L, 4, 8, 16, 32, 64, 64).withIndex()) {
      // Stopping one second short of the delay checks that the load has not come early; the next
      // second must bring exactly one.
      ShadowLooper.idleMainLooper(seconds - 1, TimeUnit.SECONDS)
      assertEquals(retry, loads())
      ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
      assertEquals(retry + 1, loads())
    }
  }
}
