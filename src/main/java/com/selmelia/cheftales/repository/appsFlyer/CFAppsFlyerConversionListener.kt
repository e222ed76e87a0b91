/*
 * Saves AppsFlyer conversion data into shared preferences and then notifies native code through
 * jni; the other three callbacks store nothing. An organic install records only referralNetwork as
 * "Organic". Any other status writes the media source and the campaign. A "data" entry is copied
 * to shareData when it is present.
 */
package com.selmelia.cheftales.repository.appsFlyer

import android.content.SharedPreferences
import com.appsflyer.AppsFlyerConversionListener
import com.selmelia.cheftales.repository.crashlytics.CrashlyticsRepository

class CFAppsFlyerConversionListener(
    private val sharedPrefs: SharedPreferences,
    private val crashlytics: CrashlyticsRepository,
    private val jni: AppsFlyerJniWrapper
) : AppsFlyerConversionListener {
    override fun onAppOpenAttribution(map: Map<String, String>?) {
        // Nothing to store here.
    }

    override fun onAttributionFailure(errorMessage: String?) {
        // Nothing to store here.
    }

    override fun onConversionDataFail(errorMessage: String?) {
        // Nothing to store here.
    }

    override fun onConversionDataSuccess(conversionData: Map<String, Any>?) {
        val prefsEditor = sharedPrefs.edit()
        // Calling toString on a null value gives "null". So if conversionData is null or has no
        // af_status, the install is treated as non-organic, and referralNetwork and
        // referralCampaign are both stored as "null".
        val status = conversionData?.get("af_status").toString()
        if (status == "Organic") {
            prefsEditor.putString("referralNetwork", "Organic")
        } else {
            prefsEditor.putString("referralNetwork", conversionData?.get("media_source").toString())
            prefsEditor.putString("referralCampaign", conversionData?.get("campaign").toString())
        }

        if (conversionData?.containsKey("data") == true) {
            val shareDataString = conversionData["data"].toString()
            prefsEditor.putString("shareData", shareDataString)
        }

        // apply updates the in-memory preferences at once and writes them to disk in the
        // background; this happens before native code is told about the update.
        prefsEditor.apply()

        jni.appsFlyerConversionUpdate()
    }
}
