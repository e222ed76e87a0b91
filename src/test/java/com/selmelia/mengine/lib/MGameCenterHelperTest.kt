/*
 * Exercises Play Games sign-in and the game-services calls on GameActivity. GameCenterAuthenticate
 * starts the sign-in screen and the test answers it through activity.answer. The activity then
 * tells the engine login 0 on success or login 1 on failure. Once signed in, the player id and
 * tokens are read back, and achievement, leaderboard and event reports land in
 * PlayGames.playerData. The signed-in account survives a new launch, so each test clears the
 * player data before launching and signs out afterwards.
 */
package com.selmelia.mengine.lib

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Looper
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInApi
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.games.AchievementsClient
import com.google.android.gms.games.LeaderboardsClient
import com.google.android.gms.games.PlayGames
import com.selmelia.cheftales.EngineLines
import com.selmelia.cheftales.GameActivity
import com.selmelia.cheftales.launchGame
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The engine's Play Games jobs on the launcher activity, which initializes its MGameCenterHelper:
 * the sign-in screen answers through the activity and the result reaches the engine as
 * nativeGameCenterCallback.
 */
@RunWith(RobolectricTestRunner::class)
class MGameCenterHelperTest {
  private lateinit var activity: GameActivity
  private lateinit var engine: EngineLines

  @Before
  fun launch() {
    PlayGames.playerData.clear()
    activity = launchGame().get()
    engine = EngineLines()
  }

  @After
  fun signOut() {
    engine.close()
    // Signing out stops one test's account from signing in the next test's activity silently.
    GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut()
  }

  private fun signIn() {
    activity.GameCenterAuthenticate()
    // activity.answer returns the intent the sign-in screen was started with; its extras are
    // checked below.
    val asked = activity.answer(GoogleSignInClient.ACTION_SIGN_IN, RESULT_OK, Intent().putExtra(GoogleSignInApi.EXTRA_ACCOUNT_ID, "player-1")
      .putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, "id-token").putExtra(GoogleSignInApi.EXTRA_SERVER_AUTH_CODE, "auth-code"))
    // Sign-in must ask with this server client id, and must request both an id token and a server
    // auth code, which the getters later return.
    assertEquals("local-web-client-id", asked.getStringExtra("server_client_id"))
    assertTrue(asked.getBooleanExtra("request_id_token", false) && asked.getBooleanExtra("request_server_auth_code", false))
    assertEquals(listOf("engine: nativeGameCenterCallback login 0"), engine.await(1))
  }

  @Test
  fun signInGivesThePlayerAndTokensAndIsSilentForAReturningPlayer() {
    signIn()
    assertTrue(activity.GameCenterIsPlayerAuthenticated())
    assertEquals(listOf("player-1", "id-token", "auth-code"),
      listOf(activity.GameCenterGetPlayerId(), activity.GameCenterGetIdToken(), activity.GameCenterGetServerAuthCode()))

    // A second launch while the account is still signed in yields another login 0 without any
    // screen being answered, and the new activity already knows the player and the id token.
    val next = launchGame().get()
    assertEquals(2, engine.lines().count { it == "engine: nativeGameCenterCallback login 0" })
    assertEquals(listOf("player-1", "id-token"), listOf(next.GameCenterGetPlayerId(), next.GameCenterGetIdToken()))
  }

  @Test
  fun screensAndReportsAnswerForTheSignedInPlayer() {
    signIn()
    activity.GameCenterLoadAchievements()
    // Each screen is started for the signed-in player; the leaderboard id travels as an extra.
    assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, activity.awaitStarted().intent.action)
    activity.GameCenterShowLeaderboards("best-chef")
    assertEquals("best-chef", activity.awaitStarted().intent.getStringExtra("leaderboard_id"))

    // A report of 100 is stored as 1 for that achievement, while 99.5 leaves no entry at all. The
    // leaderboard and the event keep the values given.
    activity.GameCenterReportAchievement("first-pie", 100f)
    activity.GameCenterReportAchievement("hundred-pies", 99.5f)
    activity.GameCenterSetPoint("best-chef", 1200)
    activity.GameCenterReportEventProgress("pies-baked", 3)
    // The reports only show up in playerData after the main looper's queued work has run.
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(mapOf("player-1 achievement first-pie" to 1L, "player-1 event pies-baked" to 3L, "player-1 leaderboard best-chef" to 1200L),
      PlayGames.playerData)
  }

  @Test
  fun cancelledSignInIsAnError() {
    activity.GameCenterAuthenticate()
    // RESULT_CANCELED with no data is reported as login 1 and leaves no player signed in.
    activity.answer(GoogleSignInClient.ACTION_SIGN_IN, RESULT_CANCELED, null)
    assertEquals(listOf("engine: nativeGameCenterCallback login 1"), engine.await(1))
    assertFalse(activity.GameCenterIsPlayerAuthenticated())
  }
}
