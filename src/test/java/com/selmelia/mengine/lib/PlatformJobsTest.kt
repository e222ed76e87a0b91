/*
 * Calls the platform services the engine uses, MEngineHelper's statics and GameActivity's methods,
 * on a freshly launched activity per test. It checks their answers or the engine lines they cause.
 * Memory info is set before launch. Inside the tests, the time zone, build fields, proxy
 * properties, network capabilities, a local probe socket, a CA KeyStore provider and the vibrator
 * and looper shadows are prepared. The process-wide pieces a test changes are restored afterwards:
 * the default time zone, the probe and proxy properties and the security provider.
 */
package com.selmelia.mengine.lib

import android.app.ActivityManager
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.Process
import android.os.Vibrator
import android.provider.Settings
import android.view.View
import com.selmelia.cheftales.EngineLines
import com.selmelia.cheftales.GameActivity
import com.selmelia.cheftales.awaitGlThread
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.Security
import java.security.cert.Certificate
import java.time.Duration
import java.util.Base64
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowProcess

/**
 * The engine's platform services (MEngineHelper's statics and the launcher activity's methods) called
 * as the engine calls them, on the running launcher activity.
 */
@RunWith(RobolectricTestRunner::class)
class PlatformJobsTest {
  private val activity: GameActivity
  private val engine: EngineLines
  private val timeZone = TimeZone.getDefault()

  init {
    // Available memory has to be set before the activity launches. 300 shl 20 bytes is 300 MiB,
    // which getAvailableMemory reports as 300.
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager::class.java))
      .setMemoryInfo(ActivityManager.MemoryInfo().apply { availMem = 300L shl 20 })
    activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
    activity.awaitGlThread()
    engine = EngineLines()
  }

  @After
  fun restore() {
    engine.close()
    // The default time zone and these system properties are process-wide, so they are restored for
    // the next test.
    TimeZone.setDefault(timeZone)
    listOf("mengine.probe.host", "mengine.probe.port", "http.proxyHost", "http.proxyPort", "http.proxyUser", "http.proxyPassword")
      .forEach { System.clearProperty(it) }
  }

  private fun idle() = shadowOf(Looper.getMainLooper()).idle()

  @Test
  fun dialogButtonsAreAsManyAsGivenAndThePressedOneReachesTheEngine() {
    val buttons = listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE)
    for (count in 1..3) {
      // copyOf(count) keeps the first count labels, giving one, two or three buttons. The last
      // button given is clicked, and its index, 0 to 2, is what the engine receives; with three
      // buttons, No is NEGATIVE and reports 2.
      MEngineHelper.DisplayMessage("Kitchen", "Close the shop?", arrayOf("Yes", "Later", "No").copyOf(count))
      idle()
      val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
      assertEquals("Close the shop?", shadowOf(dialog).message)
      // Counting visible buttons shows that only as many buttons appear as labels were given.
      assertEquals(count, buttons.count { dialog.getButton(it).visibility == View.VISIBLE })
      dialog.getButton(buttons[count - 1]).performClick()
      idle()
    }
    assertEquals((0..2).map { "engine: nativeDisplayMsgCallback $it" }, engine.await(3))
  }

  @Test
  fun clipboardPreferencesAndBundleStrings() {
    MEngineHelper.copyToClipboard("Table 4: two soups")
    // The clipboard is read back only after the main looper has run its queued work.
    idle()
    assertTrue(MEngineHelper.hasClipboardText())
    assertEquals("Table 4: two soups", MEngineHelper.getClipboardText())

    MEngineHelper.setStringForKey("chef", "Ana")
    MEngineHelper.setBoolForKey("tutorial", true)
    MEngineHelper.setIntegerForKey("level", 12)
    MEngineHelper.setFloatForKey("volume", 0.5f)
    // The activity's SetStringForKey writes to the same store the helper's getters read.
    activity.SetStringForKey("restaurant", "Blue Pot")
    assertEquals("Ana", MEngineHelper.getStringForKey("chef", ""))
    assertTrue(MEngineHelper.getBoolForKey("tutorial", false))
    assertEquals(12, MEngineHelper.getIntegerForKey("level", 0))
    assertEquals(0.5f, MEngineHelper.getFloatForKey("volume", 0f))
    assertEquals("Blue Pot", MEngineHelper.getStringForKey("restaurant", ""))
    // A missing key returns the default passed in.
    assertEquals(7, MEngineHelper.getIntegerForKey("missing", 7))

    assertEquals("Game", MEngineHelper.GetBundleString("app_name"))
    // An unknown resource name gives an empty string.
    assertEquals("", MEngineHelper.GetBundleString("no_such_string"))
  }

  @Test
  fun deviceAndAppInfo() {
    // GetGMTOffset answers in seconds, so GMT+03:00 gives 3 × 3600 = 10800.
    TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:00"))
    ShadowBuild.setManufacturer("acme")
    ShadowBuild.setModel("X1")
    System.setProperty("http.proxyHost", "proxy.local")
    System.setProperty("http.proxyPort", "3128")
    System.setProperty("http.proxyUser", "user")
    System.setProperty("http.proxyPassword", "pass")

    assertEquals(android.util.Pair(320, 470), activity.getDisplaySize())
    assertTrue(activity.getTotalMemory() > 0)
    assertEquals(300, activity.getAvailableMemory())
    assertEquals(3.6f, activity.GetScreenMagnitude())
    assertTrue(activity.IsPhoneDevice())
    assertEquals("1.0", MEngineHelper.GetAppVersion())
    assertArrayEquals(arrayOf<Any>("en-US"), MEngineHelper.GetCurrentLanguage())
    assertEquals("US", MEngineHelper.GetCountryCode())
    assertEquals(3 * 3600, MEngineHelper.GetGMTOffset())
    // The device name is built from the build fields set above, with the manufacturer capitalised:
    // acme and X1 give Acme X1.
    assertEquals("Acme X1", MEngineHelper.GetDeviceName())
    assertEquals(35, MEngineHelper.GetDeviceSDKVersion())
    // The proxy getters read the http.proxy* system properties set above; the authorisation is a
    // basic value built from the user and password properties.
    assertEquals("proxy.local", MEngineHelper.GetProxyHost())
    assertEquals("3128", MEngineHelper.GetProxyPort())
    assertEquals("basic dXNlcjpwYXNz", MEngineHelper.GetProxyAuthorization())
    // The Android id is 32 lowercase hex characters and is the same on every call.
    assertTrue(activity.getAndroidId().matches(Regex("[0-9a-f]{32}")))
    assertEquals(activity.getAndroidId(), activity.getAndroidId())

    // A JVM has no AndroidCAStore KeyStore, so this provider registers CaStore under that type for
    // GetPemCertificates to load. The finally block removes it so the global provider list is left
    // as it was.
    val ca = object : Provider("TestCaStore", "1", "the device's CA store, which a JVM lacks") {}
    ca["KeyStore.AndroidCAStore"] = CaStore::class.java.name
    Security.addProvider(ca)
    try {
      // Without user certificates only the system: alias is returned; passing true adds the user:
      // one, for two in all.
      val system = MEngineHelper.GetPemCertificates(false)
      assertEquals(1, system.size)
      assertEquals(pem(CaStore.certificates.getValue("system:root")), system[0])
      assertEquals(2, MEngineHelper.GetPemCertificates(true).size)
    } finally {
      Security.removeProvider(ca.name)
    }
  }

  /**
   * Builds the PEM text compared against: base64 in 76-character lines separated by \n, between
   * BEGIN and END markers, with a trailing newline.
   */
  private fun pem(certificate: Certificate) =
    "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder(76, "\n".toByteArray()).encodeToString(certificate.encoded) + "\n-----END CERTIFICATE-----\n"

  /** "AndroidCAStore" with a system and a user certificate taken from the JDK's trust store. */
  class CaStore : KeyStoreSpi() {
    companion object {
      val certificates: Map<String, Certificate> by lazy {
        // Reads the JDK's cacerts with a null password, which is enough for reading certificates,
        // and uses the first two as a system and a user certificate. lazy means the file is read
        // once, on first use.
        val jdk = KeyStore.getInstance(File(System.getProperty("java.home"), "lib/security/cacerts"), null as CharArray?)
        val two = jdk.aliases().toList().take(2).map { jdk.getCertificate(it) }
        mapOf("system:root" to two[0], "user:installed" to two[1])
      }
    }
    /**
     * Loading does nothing because the entries are fixed; every method that would change the store
     * throws.
     */
    override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    override fun engineAliases(): Enumeration<String> = Collections.enumeration(certificates.keys)
    override fun engineGetCertificate(alias: String) = certificates[alias]
    override fun engineContainsAlias(alias: String) = alias in certificates
    override fun engineSize() = certificates.size
    override fun engineIsCertificateEntry(alias: String) = alias in certificates
    override fun engineIsKeyEntry(alias: String) = false
    override fun engineGetKey(alias: String, password: CharArray?): Key? = null
    override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
    override fun engineGetCreationDate(alias: String): Date? = null
    override fun engineGetCertificateAlias(cert: Certificate) = certificates.entries.firstOrNull { it.value == cert }?.key
    override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) = throw UnsupportedOperationException()
    override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) = throw UnsupportedOperationException()
    override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
    override fun engineDeleteEntry(alias: String) = throw UnsupportedOperationException()
    override fun engineStore(stream: OutputStream?, password: CharArray?) = throw UnsupportedOperationException()
  }

  @Test
  fun assetsAreListedRecursively() {
    // Listing recurses and gives paths from the asset root, so music yields music/theme.wav, and
    // an empty path lists every asset.
    assertEquals(listOf("music/theme.wav"), MEngineHelper.getAssets("music"))
    assertTrue(MEngineHelper.getAssets("").containsAll(listOf("music/theme.wav", "videos/intro.mp4")))
  }

  @Test
  fun networkStateAndTheInternetProbeOnThisMachine() {
    val connectivity = activity.getSystemService(ConnectivityManager::class.java)!!
    // Wi-Fi transport plus the internet capability makes both checks true; an empty capability set
    // makes both false.
    val wifi = ShadowNetworkCapabilities.newInstance().also {
      shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
      shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
    assertTrue(MEngineHelper.IsInternet())
    assertTrue(MEngineHelper.IsWifiEnabled())
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
    assertFalse(MEngineHelper.IsInternet())
    assertFalse(MEngineHelper.IsWifiEnabled())

    // The probe connects to the host and port named in the mengine.probe.* properties. It reports
    // true while this local socket listens and false once the socket is closed, the second engine
    // line.
    val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
    System.setProperty("mengine.probe.host", server.inetAddress.hostAddress!!)
    System.setProperty("mengine.probe.port", server.localPort.toString())
    MEngineHelper.CheckActiveInternetConnection()
    assertEquals(listOf("engine: nativeActiveInternetConnection true"), engine.await(1))
    server.close()
    MEngineHelper.CheckActiveInternetConnection()
    assertEquals("engine: nativeActiveInternetConnection false", engine.await(2)[1])
  }

  @Test
  fun intentsTheEngineOpens() {
    val started = shadowOf(activity)
    MEngineHelper.OpenUrl("https://example.com/recipes")
    idle()
    // Opening a URL starts an ACTION_VIEW activity with that URL as data.
    val page = started.nextStartedActivity
    assertEquals(Intent.ACTION_VIEW, page.action)
    assertEquals("https://example.com/recipes", page.dataString)

    MEngineHelper.SendEmail("chef@example.com", "Menu", "Two soups")
    idle()
    // Email is started for a result through a wrapping intent whose EXTRA_INTENT holds the
    // message/rfc822 intent with the recipient and body.
    val mail = started.nextStartedActivityForResult
    assertEquals(4291, mail.requestCode)
    val mailIntent = mail.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
    assertEquals("message/rfc822", mailIntent.type)
    assertArrayEquals(arrayOf("chef@example.com"), mailIntent.getStringArrayExtra(Intent.EXTRA_EMAIL))
    assertEquals("Two soups", mailIntent.getStringExtra(Intent.EXTRA_TEXT))

    // Settings opens the app-details screen for the app's own package.
    activity.openSettings()
    val settings = started.nextStartedActivity
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
    assertEquals("package:com.selmelia.cheftales", settings.dataString)

    // LoginToGoogle opens the store details page for the app's own package id.
    activity.LoginToGoogle()
    idle()
    assertEquals("market://details?id=com.selmelia.cheftales", started.nextStartedActivity.dataString)
  }

  @Test
  fun vibrationSleepModeAndTermination() {
    val vibrator = shadowOf(activity.getSystemService(Vibrator::class.java))
    val patterns = listOf(longArrayOf(0, 400), longArrayOf(0, 10), longArrayOf(0, 20), longArrayOf(0, 20, 20, 20, 20, 20))
    // The vibration type indexes the patterns. 0 is one 400 ms pulse, 1 and 2 are 10 ms and 20 ms
    // pulses, and 3 is three 20 ms pulses with 20 ms gaps.
    patterns.forEachIndexed { type, pattern ->
      activity.vibrate(type)
      assertArrayEquals(pattern, vibrator.pattern)
    }

    // Disabling sleep keeps the GL view's screen on. Enabling it again only shows after looper
    // time passes, so three minutes are run before the check.
    activity.SetDeviceSleepMode(false)
    idle()
    assertFalse(activity.GetDeviceSleepMode())
    assertTrue(activity.mGLView.keepScreenOn)
    activity.SetDeviceSleepMode(true)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3))
    assertTrue(activity.GetDeviceSleepMode())
    assertFalse(activity.mGLView.keepScreenOn)

    // Termination kills the app's own process, which ShadowProcess records once the looper has
    // run.
    MEngineHelper.terminateProcess()
    idle()
    assertTrue(ShadowProcess.wasKilled(Process.myPid()))
  }
}
