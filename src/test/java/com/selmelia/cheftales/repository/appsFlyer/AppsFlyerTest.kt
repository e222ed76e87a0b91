/*
 * Checks that AppsFlyer tracking waits until the player has accepted the terms, read from the
 * pptosAccepted key in MEnginePreferences. Once tracking starts, the conversion data lands in
 * those preferences and the engine is told of it. SDK calls are read from Robolectric's log under
 * AppsFlyerLib. A launch through a deep link stores the link's network, campaign and shared data
 * in place of Organic.
 */
package com.selmelia.cheftales.repository.appsFlyer

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.selmelia.cheftales.EngineLines
import com.selmelia.cheftales.GameActivity
import com.selmelia.cheftales.GameApp
import com.selmelia.cheftales.idleMainLooper
import com.selmelia.cheftales.launchGame
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppsFlyerTest {
  private fun sdkLog() = ShadowLog.getLogsForTag("AppsFlyerLib").map { it.msg }

  private fun GameActivity.prefs() = getSharedPreferences("MEnginePreferences", Context.MODE_PRIVATE)

  /**
   * pptosAccepted must be written before appsFlyerStart is called; commit writes it synchronously,
   * so the start sees it.
   */
  private fun GameActivity.acceptTermsAndStart() {
    prefs().edit().putString("pptosAccepted", "true").commit()
    (application as GameApp).component.appsFlyerManager().appsFlyerStart()
    idleMainLooper()
  }

  @Test
  fun trackingStartsOnlyOnceTheTermsAreAcceptedAndTheEngineHearsOfTheConversion() {
    EngineLines().use { engine ->
      val activity = launchGame().get()
      val manager = (activity.application as GameApp).component.appsFlyerManager()
      manager.appsFlyerStart()
      idleMainLooper()
      assertFalse("start" in sdkLog())
      assertNull(activity.prefs().getString("referralNetwork", null))

      activity.acceptTermsAndStart()
      // Starting sets TCF data collection, lifts the stop, and only then starts, in that order.
      assertEquals(listOf("TCFDataCollection true", "stop false", "start"), sdkLog().takeLast(3))
      // With no deep link the install counts as Organic and no campaign is stored.
      assertEquals("Organic", activity.prefs().getString("referralNetwork", null))
      assertNull(activity.prefs().getString("referralCampaign", null))
      assertEquals("engine: nativeAppsFlyerConversionUpdate", engine.lines().last())

      manager.appsFlyerLogEvent("level_up", """{"level":3,"chef":"anna"}""")
      manager.appsFlyerSetUserId("player-7")
      // The event's JSON reaches the SDK as a map of its fields.
      assertEquals(listOf("logEvent level_up {chef=anna, level=3}", "customerUserId player-7"), sdkLog().takeLast(2))
    }
  }

  @Test
  fun aNonOrganicInstallKeepsItsNetworkCampaignAndSharedData() {
    // The link's pid, c and data parameters end up in referralNetwork, referralCampaign and
    // shareData.
    val activity = launchGame(Intent(Intent.ACTION_VIEW, Uri.parse("game://open?pid=ads_net&c=spring&data=level-9"))).get()
    activity.acceptTermsAndStart()
    assertEquals(listOf("ads_net", "spring", "level-9"),
      listOf("referralNetwork", "referralCampaign", "shareData").map { activity.prefs().getString(it, null) })
  }
}
