package com.selmelia.cheftales.repository.appsFlyer

import com.appsflyer.AppsFlyerConsent

class ConsentFactory(private val jni: AppsFlyerJniWrapper) {
    fun createConsent(): AppsFlyerConsent {
        val data = jni.appsFlyerGetConsentData()
        // Only index 0 is read for non-GDPR users; GDPR users need at least three entries.
        return if (data[0]) {
            // NON_GDPR if data[0] == false
            val f1 = data[1]
            val f2 = data[2]
            AppsFlyerConsent.forGDPRUser(f1, f2)
        } else {
            AppsFlyerConsent.forNonGDPRUser()
        }
    }
}
