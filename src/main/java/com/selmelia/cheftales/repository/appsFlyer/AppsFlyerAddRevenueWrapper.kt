/*
 * Thin wrapper over AppsFlyerAdRevenue: init builds and initializes the module for the
 * application, and logAdRevenue passes all its arguments through unchanged.
 */
package com.selmelia.cheftales.repository.appsFlyer

import android.app.Application
import com.appsflyer.adrevenue.AppsFlyerAdRevenue
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork
import java.util.Currency

class AppsFlyerAddRevenueWrapper(
    private val application: Application
) {
    fun init() {
        AppsFlyerAdRevenue.initialize(AppsFlyerAdRevenue.Builder(application).build())
    }

    /**
     * Returns whatever AppsFlyerAdRevenue.logAdRevenue returns; nonMandatory may be null as a
     * whole and may also hold null values.
     */
    fun logAdRevenue(
        monetizationNetwork: String,
        mediationNetwork: MediationNetwork,
        eventRevenueCurrency: Currency,
        eventRevenue: Double,
        nonMandatory: Map<String, String?>?
    ) = AppsFlyerAdRevenue.logAdRevenue(
        monetizationNetwork,
        mediationNetwork,
        eventRevenueCurrency,
        eventRevenue,
        nonMandatory
    )
}
