/*
 * Turns flags read through the wrapper into an AppsFlyerConsent: the first flag picks GDPR, and
 * the next two become its consent values.
 */
package com.selmelia.cheftales.repository.appsFlyer

import com.appsflyer.AppsFlyerConsent

class ConsentFactory(private val jni: AppsFlyerJniWrapper) {
    fun createConsent(): AppsFlyerConsent {
        val data = jni.appsFlyerGetConsentData()
        return if (data[0]) {
            // NON_GDPR if data[0] == false
            AppsFlyerConsent.forGDPRUser(data[1], data[2])
        } else {
            AppsFlyerConsent.forNonGDPRUser()
        }
    }
}
