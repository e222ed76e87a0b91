/*
 * Checks how OptionsRepository reads its string options map, using the Robolectric application and
 * a verification repository with no service. Missing options give defaults. A flag is true for
 * "TRUE" but not for "yes". Ids are parsed as integers, and a malformed project id and a malformed
 * client id fail in different ways.
 */
package com.selmelia.billing.repository

import com.selmelia.billing.BillingLogger
import com.selmelia.billing.model.provider.VerificationConfigProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OptionsRepositoryTest {
  /**
   * Null options stand for an app that passed none.
   */
  private fun options(options: HashMap<String, String>?) = OptionsRepository(
    RuntimeEnvironment.getApplication(), options,
    VerificationRepositoryImp(null, VerificationConfigProvider("player-7", ""), BillingLogger()), BillingLogger())

  @Test
  fun missingOptionsMeanGooglePlayAndPrivonorSandbox() {
    val options = options(null)
    // With nothing set, none of the three flags is on, sandbox is on, and asking for a project id
    // throws rather than returning a default.
    assertFalse(options.usePrivonor() || options.useCatappult() || options.isAuthViaDeviceId())
    assertTrue(options.isSandbox())
    assertNull(options.getCatappultPublicKey())
    assertNull(options.getLoginConfig())
    assertThrows(IllegalArgumentException::class.java) { options.getProjectId() }
  }

  @Test
  fun valuesAreParsedAsTheStoresNeedThem() {
    val options = options(hashMapOf(
      "USE_PRIVONOR" to "TRUE", "USE_CATAPPULT" to "yes", "PRIVONOR_SANDBOX" to "no", "PRIVONOR_PROJECT_ID" to "4711",
      "PRIVONOR_LOGIN_ID" to "login-1", "PRIVONOR_OAUTH_CLIENT_ID" to "12", "CATAPPULT_PUBLIC_KEY" to "MIIB"))
    assertTrue(options.usePrivonor())
    // "yes" is not read as true, and "no" turns sandbox off.
    assertFalse(options.useCatappult() || options.isSandbox())
    assertEquals(4711, options.getProjectId())
    assertEquals("MIIB", options.getCatappultPublicKey())
    assertNotNull(options.getLoginConfig())

    // A non-numeric project id throws. A non-numeric client id gives null, which leaves the login
    // config null even though a login id is set.
    val malformed = options(hashMapOf("PRIVONOR_PROJECT_ID" to "x", "PRIVONOR_LOGIN_ID" to "login-1", "PRIVONOR_OAUTH_CLIENT_ID" to "x"))
    assertThrows(NumberFormatException::class.java) { malformed.getProjectId() }
    assertNull(malformed.getAuthClientId())
    assertNull(malformed.getLoginConfig())
  }
}
