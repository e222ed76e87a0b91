/*
 * Plays the engine's side of the consent flow against ConsentManager. After a fresh launch the
 * test registers callback ids 7 and 9: readiness is announced with 7, and each request's outcome
 * comes back as a nativeHandleConsentResult line carrying 9, a request type, success, notice
 * status and message. Outside GDPR no notice is needed; under a French locale the user's choice is
 * stored, read back per vendor and per additional-consent id, and cleared by reset. Requests made
 * before the provider is ready fail at once.
 */
package com.selmelia.cheftales.cmp

import com.selmelia.cheftales.EngineLines
import com.selmelia.cheftales.engineLines
import com.selmelia.cheftales.freshAppLayer
import com.selmelia.cheftales.idleMainLooper
import com.selmelia.cheftales.launchGame
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The engine's side is played here: it registers its callbacks (7 and 9) and asks for consent. */
@RunWith(RobolectricTestRunner::class)
class ConsentTest {
  /**
   * A getter rather than a stored value, because freshAppLayer destroys the manager and later
   * calls must reach the new instance.
   */
  private val consent get() = ConsentManager.getInstance()

  /**
   * A null notice prints as "null", for results that carry no notice status.
   */
  private fun result(type: Int, success: Boolean, notice: Int?, message: String) =
    "engine: nativeHandleConsentResult 9 $type $success $notice $message"

  @Test
  fun outsideGdprTheReadyProviderNeedsNoNotice() {
    EngineLines().use { engine ->
      launchGame()
      // 7 comes back in nativeNotifyProviderReady, and 9 in every consent result below.
      consent.setCallback(7, 9)
      idleMainLooper()
      assertEquals("engine: nativeNotifyProviderReady 7", engine.lines().last())
      assertEquals(ConsentManager.UserConsentStatus.NOT_REQUIRED.ordinal, consent.consentStatus)
      assertFalse(consent.isGdprRegulation)
      assertTrue(consent.isCanRequestAds)

      val asked = engine.lines().size
      consent.requestConsentGathering()
      // Outside GDPR no form is shown: gathering reports type 1, and presenting reports type 3
      // with notice 2 and the reason.
      consent.presentConsentForm(ConsentManager.NoticeStatus.MANUAL.ordinal)
      assertEquals(listOf(result(1, true, null, "Consent information updated"), result(3, true, 2, "No reason to show the notice")),
        engine.lines().drop(asked))
    }
  }

  @Test
  fun underGdprTheUsersChoiceIsAcknowledgedAndKeptUntilReset() {
    // The fr-FR qualifier is set before launch, so the manager starts in a GDPR region with
    // consent REQUIRED.
    RuntimeEnvironment.setQualifiers("fr-rFR")
    EngineLines().use { engine ->
      launchGame()
      consent.setCallback(7, 9)
      idleMainLooper()
      assertTrue(consent.isGdprRegulation)
      assertEquals(ConsentManager.UserConsentStatus.REQUIRED.ordinal, consent.consentStatus)

      val asked = engine.lines().size
      consent.presentConsentForm(ConsentManager.NoticeStatus.FIRST.ordinal)
      consent.setAgreeToAll()
      // Presenting reports type 2 with notice 0; agreeing then sends two type-4 acknowledgements,
      // the first with notice 0 and the second with 1.
      assertEquals(listOf(result(2, true, 0, "Required to show the notice"), result(4, true, 0, "Consent form acknowledged"),
        result(4, true, 1, "Consent form acknowledged")), engine.lines().drop(asked))
      assertEquals(ConsentManager.UserConsentStatus.OBTAINED.ordinal, consent.consentStatus)
      assertEquals(5, consent.vendorCount())
      assertTrue(consent.hasVendorId("applovin"))
      // whole ids only: "4" is part of "41"
      assertEquals(listOf(true, false), listOf("41", "4").map(consent::hasAddtlConsentId))

      // Disagreeing clears both the vendor and the additional-consent answers that agreeing had
      // set.
      consent.setDisagreeToAll()
      assertFalse(consent.hasVendorId("applovin"))
      assertFalse(consent.hasAddtlConsentId("41"))

      consent.resetConsentInformation()
      assertEquals(result(5, true, null, "Reset consent"), engine.lines().last())
      assertEquals(ConsentManager.UserConsentStatus.REQUIRED.ordinal, consent.consentStatus)
    }
  }

  @Test
  fun beforeTheProviderIsReadyRequestsFailAndReadinessWaitsForBoth() {
    val activity = launchGame().get()
    // Destroying the layer after launch leaves a new manager that has not yet heard from the
    // provider: it asks the engine for the notice id and language, both requests fail with success
    // false, and readiness is announced only after the looper runs.
    freshAppLayer()
    val lines = engineLines {
      consent.setCallback(7, 9)
      consent.setActivity(activity, false)
      consent.presentConsentForm(ConsentManager.NoticeStatus.FIRST.ordinal)
      consent.requestConsentGathering()
      idleMainLooper()
    }
    assertEquals(listOf("engine: nativeNoticeId", "engine: nativeLanguageCode",
      result(3, false, null, "Not ready to required consent information"),
      result(1, false, null, "Not ready to update consent information"),
      "engine: nativeNotifyProviderReady 7"), lines)
  }
}
