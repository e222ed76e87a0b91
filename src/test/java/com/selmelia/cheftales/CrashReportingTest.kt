/*
 * Checks the crash-reporting path. A repository built from the Hilt module's generated factories
 * feeds the static Crashlytics facade and ExceptionsHandler. Each test reads what reached the SDK
 * from Robolectric's log under the FirebaseCrashlytics tag. Calls made before the facade has a
 * repository leave no trace, and after init errors, custom keys and info lines arrive in call
 * order. ExceptionsHandler records each failure of its block until a limit, then stops running
 * blocks, while Errors still escape it; the developer-mode flag follows the bool resource under
 * the current qualifiers.
 */
package com.selmelia.cheftales

import org.robolectric.RuntimeEnvironment
import com.selmelia.cheftales.hilt.CrashlyticsModule_ProvideCrashlyticsRepositoryFactory
import com.selmelia.cheftales.hilt.CrashlyticsModule_ProvideFirebaseCrashlyticsFactory
import com.selmelia.cheftales.repository.crashlytics.CrashlyticsRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CrashReportingTest {
  /**
   * Chains the module's two factory providers by hand, so the test needs no Hilt component and
   * each test instance gets its own repository.
   */
  private val repository: CrashlyticsRepository =
    CrashlyticsModule_ProvideCrashlyticsRepositoryFactory.create(CrashlyticsModule_ProvideFirebaseCrashlyticsFactory.create()).get()

  private fun sdkLog() = ShadowLog.getLogsForTag("FirebaseCrashlytics").map { it.msg }

  @Test
  fun facadeReachesTheCrashSdkOnlyAfterInit() {
    // Setting the facade's static repository field to null puts it back in its uninitialised
    // state, since a test run earlier in the same process may already have called init.
    Crashlytics::class.java.getDeclaredField("repository").apply { isAccessible = true }.set(null, null)
    Crashlytics.recordError("early", null)
    assertEquals(emptyList<String>(), sdkLog())

    Crashlytics.init(repository)
    Crashlytics.recordError("boom", "at engine.cpp:12")
    Crashlytics.setCustomKey("level", 7)
    Crashlytics.logInfo("entered shop")
    assertEquals(
      listOf("recordException java.lang.Exception: boom\nat engine.cpp:12", "setCustomKey level=7", "log entered shop"),
      sdkLog())
  }

  @Test
  fun exceptionsHandlerBlocksAfterItsLimitAndLetsErrorsThrough() {
    val handler = ExceptionsHandler("AppsFlyerManager", repository)
    var runs = 0
    // Each of the three blocks throws and is recorded; after the third failure the handler logs
    // the limit message and blocks, so the next call does not run its block and runs stays 3.
    repeat(3) { handler.tryExecute { runs++; throw IllegalStateException("fail $it") } }
    assertTrue(handler.isExceptionsLimitReached())
    handler.tryExecute { runs++ }
    assertEquals(3, runs)
    assertEquals(
      listOf(
        "recordException java.lang.Exception: AppsFlyerManager\nfail 0",
        "recordException java.lang.Exception: AppsFlyerManager\nfail 1",
        "recordException java.lang.Exception: AppsFlyerManager\nfail 2",
        "recordException java.lang.Exception: AppsFlyerManager\nExceptions limit is reached! Further execution is blocked!"),
      sdkLog())

    // StackOverflowError is an Error, not an Exception, so the handler lets it propagate instead
    // of recording it.
    assertThrows(StackOverflowError::class.java) {
      ExceptionsHandler("other", repository).tryExecute { throw StackOverflowError() }
    }
  }

  @Test
  fun developerModeIsReadFromTheResource() {
    val context = RuntimeEnvironment.getApplication()
    Utils.init(context)
    assertEquals(R.bool.developer_mode, context.resources.getIdentifier("developer_mode", "bool", context.packageName))
    assertFalse(Utils.isDeveloperMode())
    // After init, the night qualifier makes the same resource read true, so the value the flag
    // reports follows the resources in effect at the time of the call.
    RuntimeEnvironment.setQualifiers("+night")
    assertTrue(Utils.isDeveloperMode())
  }
}
