/*
 * Tests MTwitterManager against the twitter4j client, whose OAuth and REST URLs are redirected
 * through system properties to a local MockWebServer. Each test fills in that server's answers by
 * path. Login starts MTwitterActivity for a result; the test builds that activity from the started
 * intent, follows its web view to the callback with a verifier, and hands the result back to the
 * launcher activity. The launcher then exchanges the verifier, looks up the profile and reports to
 * the engine. The server records requests in arrival order, so tests read them back to check the
 * exchange and the update body.
 */
package com.selmelia.mengine.lib

import android.view.ViewGroup
import android.webkit.WebView
import com.selmelia.cheftales.EngineLines
import com.selmelia.cheftales.GameActivity
import com.selmelia.cheftales.launchGame
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The engine's Twitter jobs on the MTwitterManager the launcher activity initializes, with the real
 * twitter4j pointed by its twitter4j.* URL properties at a local server; results reach the engine
 * through the activity's callbacks.
 */
@RunWith(RobolectricTestRunner::class)
class MTwitterManagerTest {
  private lateinit var activity: GameActivity
  private lateinit var engine: EngineLines

  @Before
  fun launch() {
    // Answers and recorded requests belong to the shared server, so both are emptied before each
    // test; takeRequest with a zero wait returns null once none are queued.
    answers.clear()
    while (twitter.takeRequest(0, TimeUnit.SECONDS) != null) Unit
    activity = launchGame().get()
    engine = EngineLines()
  }

  @After
  fun stop() = engine.close()

  /**
   * TwitterLogin with the server answering the token exchange so; the authorisation page redirects
   * to the callback with a verifier. Returns the engine's line.
   */
  private fun login(accessToken: MockResponse = granted(),
      profile: MockResponse = MockResponse().setBody("""{"id":42,"name":"Ada Cook","screen_name":"adacook"}""")): String {
    // The three answers cover the request token, the access-token exchange and the profile lookup.
    // The parameters let a test make either of the last two fail.
    answers["/oauth/request_token"] = MockResponse().setBody("oauth_token=request-token&oauth_token_secret=request-secret")
    answers["/oauth/access_token"] = accessToken
    answers["/1.1/users/show.json"] = profile
    MTwitterManager.TwitterLogin()
    val page = activity.awaitStarted()
    // The authorisation page is started with WEBVIEW_REQUEST_CODE, the code under which its result
    // is handed back below.
    assertEquals(MTwitterManager.WEBVIEW_REQUEST_CODE, page.requestCode)
    val authorisation = Robolectric.buildActivity(MTwitterActivity::class.java, page.intent).setup().get()
    val webView = authorisation.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView
    // The web view opens the authenticate page for the request token obtained above.
    assertEquals(twitter.url("/oauth/authenticate?oauth_token=request-token").toString(), shadowOf(webView).lastLoadedUrl)
    // Loading the callback URL with a verifier makes the page finish with a result.
    shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "local-app://twitter-callback?oauth_token=request-token&oauth_verifier=v-1")
    assertTrue(authorisation.isFinishing)
    // Robolectric does not deliver a finished activity's result by itself, so it is passed to the
    // launcher by hand, and the first engine line is returned.
    shadowOf(activity).receiveResult(page.intent, shadowOf(authorisation).resultCode, shadowOf(authorisation).resultIntent)
    return engine.await(1)[0]
  }

  private fun granted() = MockResponse().setBody("oauth_token=42-access&oauth_token_secret=access-secret&user_id=42")

  private fun loggedIn() = assertEquals("engine: nativeTwitterLogin true", login())

  @Test
  fun loginExchangesTheVerifierAndStoresTheUser() {
    loggedIn()
    assertTrue(MTwitterManager.TwitterIsLogged())
    assertEquals("Ada Cook", MTwitterManager.TwitterGetUserName())
    // The requests arrive in order. First the request token. Then the exchange, signed with the
    // request token and sending the verifier as its form body. Last the profile lookup for the
    // returned user id.
    assertEquals("/oauth/request_token", twitter.takeRequest().path)
    val exchange = twitter.takeRequest()
    assertEquals("/oauth/access_token", exchange.path)
    assertTrue(exchange.getHeader("Authorization")!!.contains("oauth_token=\"request-token\""))
    assertEquals("oauth_verifier=v-1", exchange.body.readUtf8())
    assertTrue(twitter.takeRequest().path!!.startsWith("/1.1/users/show.json?user_id=42"))

    // A second login with a stored session answers true at once and makes no request, as the empty
    // 100 ms wait shows.
    MTwitterManager.TwitterLogin()
    assertEquals("engine: nativeTwitterLogin true", engine.await(2)[1])
    assertNull(twitter.takeRequest(100, TimeUnit.MILLISECONDS))
  }

  @Test
  fun statusUpdateCarriesTheImageFromItsUrl() {
    loggedIn()
    // The three login requests are consumed first, so the next takeRequest returns the image
    // download.
    repeat(3) { twitter.takeRequest() }
    answers["/pie.png"] = MockResponse().setBody("PNG-BYTES")
    answers["/1.1/statuses/update_with_media.json"] = MockResponse().setBody("""{"id":1,"text":"Pie is ready"}""")

    // The image is fetched from its URL first; its bytes and the text go into the update, which is
    // signed with the access token.
    MTwitterManager.TwitterUpdateStatus("Pie is ready", twitter.url("/pie.png").toString())
    assertEquals("engine: nativeTwitterUpdateStatus true", engine.await(2)[1])
    assertEquals("/pie.png", twitter.takeRequest().path)
    val update = twitter.takeRequest()
    assertEquals("/1.1/statuses/update_with_media.json", update.path)
    assertTrue(update.getHeader("Authorization")!!.contains("oauth_token=\"42-access\""))
    val body = update.body.readUtf8()
    assertTrue(body, "Pie is ready" in body && "PNG-BYTES" in body)
  }

  @Test
  fun failedTokenExchangeIsAFailedLogin() {
    // A 401 on the exchange reports false, leaves no session and leaves an empty user name.
    assertEquals("engine: nativeTwitterLogin false", login(MockResponse().setResponseCode(401)))
    assertFalse(MTwitterManager.TwitterIsLogged())
    assertEquals("", MTwitterManager.TwitterGetUserName())
  }

  @Test
  fun failedProfileLookupIsAFailedLogin() {
    // Even after a good exchange, a failed profile lookup (429 here) fails the whole login.
    assertEquals("engine: nativeTwitterLogin false", login(profile = MockResponse().setResponseCode(429)))
    assertFalse(MTwitterManager.TwitterIsLogged())
  }

  companion object {
    /** Twitter's API here, each path's answer; one server for all tests, as twitter4j keeps the URLs it read first. */
    private val answers = ConcurrentHashMap<String, MockResponse>()
    /**
     * Lookup ignores the query, so users/show.json matches whatever user_id it carries; paths with
     * no answer get 404.
     */
    private val twitter = MockWebServer().apply {
      dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest) = answers[request.path!!.substringBefore('?')] ?: MockResponse().setResponseCode(404)
      }
      // Port 0 picks a free port on localhost. The properties are set after start because url()
      // needs the bound port.
      start(InetAddress.getByName("localhost"), 0)
      mapOf("oauth.requestTokenURL" to "/oauth/request_token", "oauth.accessTokenURL" to "/oauth/access_token",
        "oauth.authenticationURL" to "/oauth/authenticate", "restBaseURL" to "/1.1/")
        .forEach { (key, path) -> System.setProperty("twitter4j.$key", url(path).toString()) }
    }
  }
}
