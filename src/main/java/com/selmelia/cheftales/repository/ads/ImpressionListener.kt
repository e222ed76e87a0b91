/*
 * Receives MAX revenue callbacks and reports each paid impression twice: as a Firebase
 * ad_impression event and as an AppsFlyer ad revenue record, both in US dollars.
 */
package com.selmelia.cheftales.repository.ads

import android.content.Context
import android.os.Bundle
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.sdk.AppLovinSdk
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork
import com.google.firebase.analytics.FirebaseAnalytics
import com.selmelia.cheftales.repository.appsFlyer.AppsFlyerAddRevenueWrapper
import java.util.Currency
import java.util.Locale

class ImpressionListener(
    private val context: Context,
    private val firebaseAnalytics: FirebaseAnalytics,
    private val appsFlyerAdRevenue: AppsFlyerAddRevenueWrapper
) : MaxAdRevenueListener {

    override fun onAdRevenuePaid(ad: MaxAd) {
        // log revenue to Firebase
        val params = Bundle()
        // The event carries the network, format, ad unit and revenue of this impression; the
        // currency is fixed to USD rather than read from the ad.
        params.putString("ad_platform", "appLovin")
        params.putString("ad_source", ad.networkName)
        params.putString("ad_format", ad.format.label)
        params.putString("ad_unit_name", ad.adUnitId)
        params.putString("currency", "USD")
        params.putDouble("value", ad.revenue)
        firebaseAnalytics.logEvent("ad_impression", params)

        // log revenue to AppsFlyer
        val parameters: MutableMap<String, String?> = mutableMapOf(
            "country" to AppLovinSdk.getInstance(context).configuration.countryCode,
            "ad_unit" to ad.adUnitId,
            "ad_type" to ad.format.label,
            "placement" to ad.placement,
        )

        // The map allows null values so a missing placement or country code can still be passed;
        // the country comes from the SDK configuration, not from the ad, and Locale.US yields the
        // USD currency.
        appsFlyerAdRevenue.logAdRevenue(
            ad.networkName,
            MediationNetwork.applovinmax,
            Currency.getInstance(Locale.US),
            ad.revenue,
            parameters
        )
    }
}
