/*
 * Exercises the Facebook jobs that the engine calls through MFacebookManager's statics, on a
 * launched GameActivity. Each test triggers a job, plays the part of whatever screen the job opens
 * through activity.answer, then reads the message the engine received. That message is usually a
 * JSON array of a job name and a payload. Graph calls are served from the shared
 * GraphRequest.graph map and recorded in GraphRequest.requests, and app events go into
 * AppEventsLogger.logged. Those collections and the login session are reset before every test.
 */
package com.selmelia.mengine.lib

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Looper
import com.facebook.GraphRequest
import com.facebook.appevents.AppEventsLogger
import com.facebook.login.LoginManager
import com.facebook.share.widget.GameRequestDialog
import com.facebook.share.widget.ShareDialog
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
 * The engine's Facebook jobs, called as the engine calls them on the MFacebookManager the launcher
 * activity initializes; login and dialog results come back through the activity, each result
 * reaches the engine as nativeFacebookMessage.
 */
@RunWith(RobolectricTestRunner::class)
class MFacebookManagerTest {
  private lateinit var activity: GameActivity
  private lateinit var engine: EngineLines
  /**
   * Counts the messages already consumed by next(). Each call increments seen, waits until that
   * many engine lines exist and takes the newest. For example, the third call awaits three lines
   * and returns index 2 with its prefix removed. JUnit builds a new instance for each test method,
   * so the count starts at 0 in every test.
   */
  private var seen = 0

  @Before
  fun launch() {
    // The session, graph answers, recorded requests and logged events are static and outlive a
    // test, so they are cleared before the activity launches and sets up MFacebookManager.
    LoginManager.getInstance().logOut()
    GraphRequest.graph.clear()
    GraphRequest.requests.clear()
    AppEventsLogger.logged.clear()
    activity = launchGame().get()
    engine = EngineLines()
  }

  @After
  fun stop() = engine.close()

  /** The engine's next Facebook message. */
  private fun next() = engine.await(++seen)[seen - 1].removePrefix("engine: nativeFacebookMessage ")

  /**
   * Runs the main looper's queued work; app events are only checked after this.
   */
  private fun idle() = shadowOf(Looper.getMainLooper()).idle()

  /** Answers the login screen with this token; returns the permissions it asked for. */
  private fun answerLogin(token: String, granted: List<String> = listOf("public_profile"), dataAccessExpires: Long = Long.MAX_VALUE) =
    activity.answer(LoginManager.ACTION_LOGIN, RESULT_OK, Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, token)
      .putStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS, ArrayList(granted))
      .putExtra(LoginManager.EXTRA_DATA_ACCESS_EXPIRES, dataAccessExpires)).getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS)

  private fun login(token: String, dataAccessExpires: Long = Long.MAX_VALUE) {
    MFacebookManager.FacebookLogin(arrayOf("public_profile", "user_friends"), false)
    // activity.answer returns the intent the login screen was started with, so this checks which
    // permissions were requested: both of the ones passed. The answer itself grants only
    // public_profile.
    assertEquals(listOf("public_profile", "user_friends"), answerLogin(token, dataAccessExpires = dataAccessExpires))
    // A fresh login reports recoverySession false and canceled false, together with the token the
    // screen returned.
    assertEquals("""["Login",{"loginAnswer":true,"recoverySession":false,"canceled":false,"accessToken":"$token"}]""", next())
  }

  @Test
  fun loginSessionAndLogout() {
    login("token-1")
    assertTrue(MFacebookManager.FacebookIsLogged())
    assertEquals("token-1", MFacebookManager.FacebookCurrentAccessToken())

    // With recoverySession true and a live session, the stored token is reported straight away; no
    // login screen is answered, and the permission array is empty.
    MFacebookManager.FacebookLogin(arrayOf(), true)
    assertEquals("""["Login",{"loginAnswer":true,"recoverySession":true,"accessToken":"token-1"}]""", next())

    // After logout the same recovery call finds no session and answers loginAnswer false, with no
    // canceled or accessToken key.
    MFacebookManager.FacebookLogout()
    MFacebookManager.FacebookLogin(arrayOf(), true)
    assertEquals("""["Login",{"loginAnswer":false,"recoverySession":true}]""", next())
    assertFalse(MFacebookManager.FacebookIsLogged())
    // Without a session the token reads as an empty string.
    assertEquals("", MFacebookManager.FacebookCurrentAccessToken())
  }

  @Test
  fun expiredDataAccessIsReauthorised() {
    // A dataAccessExpires of 1 puts the data-access expiry in the past, which the next assertion
    // relies on.
    login("token-1", dataAccessExpires = 1)
    assertTrue(MFacebookManager.FacebookIsDataAccessExpired())

    MFacebookManager.FacebookReauthorizeDataAccess()
    // Reauthorisation opens the login screen again and asks only for public_profile. Its answer
    // replaces the token, and the default expiry of Long.MAX_VALUE makes the check below false.
    assertEquals(listOf("public_profile"), answerLogin("token-2"))
    // The result is tagged ReauthorizeDataAccess but carries the same fields as a fresh login.
    assertEquals("""["ReauthorizeDataAccess",{"loginAnswer":true,"recoverySession":false,"canceled":false,"accessToken":"token-2"}]""", next())
    assertFalse(MFacebookManager.FacebookIsDataAccessExpired())
  }

  @Test
  fun shareAndRequestDialogsReportTheirResults() {
    MFacebookManager.FacebookShare("https://localhost/recipe")
    // The share dialog's started intent carries the link in its content extra; answering RESULT_OK
    // with empty data reports error false.
    val shared = activity.answer(ShareDialog.ACTION_SHARE, RESULT_OK, Intent())
    assertEquals("https://localhost/recipe", shared.getStringExtra("content"))
    assertEquals("""["Share",{"error":false}]""", next())

    // The request JSON becomes the dialog content checked below. Recipients, a comma-separated
    // string, becomes a list, Method becomes the ASKFOR action type, and data, which is absent
    // here, stays null.
    MFacebookManager.FacebookSendRequest("""{"Title":"Help","Message":"Send a pan","Recipients":"8,9","Method":"askfor","objectId":"pan"}""")
    val sent = activity.answer(GameRequestDialog.ACTION_GAME_REQUEST, RESULT_OK, Intent().putExtra("request_id", "request-1"))
    assertEquals("title=Help message=Send a pan recipients=[8, 9] actionType=ASKFOR objectId=pan data=null", sent.getStringExtra("content"))
    assertEquals("""["SendRequest",{"error":false}]""", next())
  }

  @Test
  fun graphReadsAnswerFromTheGraph() {
    login("token-1")
    // Graph answers are keyed by path without the query string. The request-1 entry is there so
    // that the delete has something to remove.
    GraphRequest.graph += mapOf("me" to """{"id":"7","name":"Ada"}""", "me/friends" to """{"data":[{"id":"8"}]}""",
      "me/invitable_friends" to """{"data":[{"id":"9"}]}""", "me/apprequests" to """{"data":[{"id":"request-1"}]}""",
      "8/apprequests" to """{"data":[]}""", "request-1" to """{"success":true}""")

    // The query part of each argument is moved into the request parameters, so fields=id,name
    // reaches the graph as a bundle entry and the path is just me.
    MFacebookManager.FacebookGetAccountInfo("fields=id,name")
    assertEquals("""["AccountInfo",{"id":"7","name":"Ada","error":false}]""", next())
    MFacebookManager.FacebookGetFriends("me/friends?fields=id,name")
    assertEquals("""["FriendsInfo",{"data":[{"id":"8"}],"error":false}]""", next())
    MFacebookManager.FacebookGetInvitablesFriends("me/invitable_friends?fields=id,picture")
    // InvitableFriends and Requests payloads carry the data with no error key, unlike AccountInfo
    // and FriendsInfo.
    assertEquals("""["InvitableFriends",{"data":[{"id":"9"}]}]""", next())
    // An empty argument reads me/apprequests with owner me. A path such as 8/apprequests reads
    // that user's requests, and the owner is the segment before the slash.
    MFacebookManager.FacebookGetAllRequests("")
    assertEquals("""["Requests",{"data":[{"id":"request-1"}],"owner":"me"}]""", next())
    MFacebookManager.FacebookGetAllRequests("8/apprequests")
    assertEquals("""["Requests",{"data":[],"owner":"8"}]""", next())
    MFacebookManager.FacebookDeleteRequest("request-1")
    assertEquals("""["DeleteRequest",{"error":false}]""", next())
    assertFalse("request-1" in GraphRequest.graph)
    // Every call is recorded as method, path and parameters, in call order. The DELETE to
    // request-1 also removed that entry from the graph.
    assertEquals(listOf("GET me Bundle[{fields=id,name}]", "GET me/friends Bundle[{fields=id,name}]",
      "GET me/invitable_friends Bundle[{fields=id,picture}]", "GET me/apprequests Bundle[{}]", "GET 8/apprequests Bundle[{}]",
      "DELETE request-1 Bundle[{}]"), GraphRequest.requests)
  }

  @Test
  fun publishAsksForThePublishPermissionThenPosts() {
    login("token-1")
    GraphRequest.graph["me/feed"] = """{"id":"post-1"}"""

    MFacebookManager.FacebookPublishWithGraph("""{"message":"Pie is ready"}""")
    // Publishing first opens the login screen asking for publish_actions, and the post is made
    // only after that answer. The result arrives as a bare FB_DIALOG_SUCCESS string rather than a
    // JSON array.
    assertEquals(listOf("publish_actions"), answerLogin("token-2", listOf("publish_actions")))
    assertEquals("FB_DIALOG_SUCCESS", next())
    // The JSON argument becomes the body of exactly one POST to me/feed.
    assertEquals("""POST me/feed {"message":"Pie is ready"}""", GraphRequest.requests.single())
  }

  @Test
  fun appEventsAreLogged() {
    MFacebookManager.FacebookLogAchievedLevel("3")
    MFacebookManager.FacebookLogAddToCart("pan", "copper pan", "EUR")
    MFacebookManager.FacebookLogAddToWishlist("pot", "iron pot", "USD")
    MFacebookManager.FacebookLogCompletedTutorial("intro")
    MFacebookManager.FacebookLogEvent("opened_kitchen")
    MFacebookManager.FacebookLogPurchase(1.5f, "EUR")
    MFacebookManager.FacebookLogSpentCredits(20f, "coins")
    // The events are only checked after the main looper has run its queued work.
    idle()
    // Each helper logs a standard event name with its parameters. Purchase and spent credits also
    // log their amount, and tutorial completion adds fb_success=1.
    assertEquals(listOf("fb_mobile_level_achieved Bundle[{fb_level=3}]",
      "fb_mobile_add_to_cart Bundle[{fb_content=copper pan, fb_content_type=pan, fb_currency=EUR}]",
      "fb_mobile_add_to_wishlist Bundle[{fb_content=iron pot, fb_content_type=pot, fb_currency=USD}]",
      "fb_mobile_tutorial_completion Bundle[{fb_success=1, fb_content_id=intro}]", "opened_kitchen", "fb_mobile_purchase 1.5 EUR",
      "fb_mobile_spent_credits 20.0 Bundle[{fb_content_type=product, fb_content_id=coins}]"), AppEventsLogger.logged)
  }

  @Test
  fun cancelledLoginAndGraphErrorsReachTheEngine() {
    MFacebookManager.FacebookLogin(arrayOf("public_profile"), false)
    // A cancelled screen with no result data still reaches the engine, flagged canceled true and
    // carrying no token.
    activity.answer(LoginManager.ACTION_LOGIN, RESULT_CANCELED, null)
    assertEquals("""["Login",{"loginAnswer":false,"recoverySession":false,"canceled":true}]""", next())
    assertFalse(MFacebookManager.FacebookIsLogged())

    // With no session, a graph read answers error true and publishing reports FB_DIALOG_ERROR.
    MFacebookManager.FacebookGetFriends("me/friends?fields=id")
    assertEquals("""["FriendsInfo",{"error":true}]""", next())
    MFacebookManager.FacebookPublishWithGraph("""{"message":"Pie is ready"}""")
    assertEquals("FB_DIALOG_ERROR", next())
  }

  @Test
  fun onATelevisionLoginIsDeviceLoginAndShareIsPosted() {
    // The television UI mode has to be set before launch, so the first engine is closed, the mode
    // is changed, and the activity and engine are started again.
    engine.close()
    shadowOf(activity.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
    activity = launchGame().get()
    engine = EngineLines()
    GraphRequest.graph["me/feed"] = """{"id":"post-1"}"""

    MFacebookManager.FacebookLogin(arrayOf("public_profile"), false)
    // On a television the login is started with the DEVICE_AUTH login behaviour; the test only
    // inspects the started intent and does not answer it.
    assertEquals("DEVICE_AUTH", activity.awaitStarted().intent.getStringExtra("login_behavior"))
    // Sharing there uses no dialog: the link is posted straight to me/feed and reported as a
    // successful Share. The JSON body escapes each slash as \/.
    MFacebookManager.FacebookShare("https://localhost/recipe")
    assertEquals("""["Share",{"error":false}]""", next())
    assertEquals("""POST me/feed {"link":"https:\/\/localhost\/recipe"}""", GraphRequest.requests.single())
  }
}
