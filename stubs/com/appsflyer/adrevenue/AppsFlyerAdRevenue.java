// Stand-in for AppsFlyer's ad revenue module (com.appsflyer:adrevenue), which is not used here: only
// the members the app calls. Revenue is logged once the module is initialized, and dropped before.
package com.appsflyer.adrevenue;

import android.app.Application;
import android.util.Log;

import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;

import java.util.Currency;
import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerAdRevenue {
    private static final String TAG = "AppsFlyerAdRevenue";
    private static AppsFlyerAdRevenue instance;

    private AppsFlyerAdRevenue() {
    }

    public static void initialize(AppsFlyerAdRevenue adRevenue) {
        instance = adRevenue;
        Log.i(TAG, "initialize");
    }

    public static void logAdRevenue(String monetizationNetwork, MediationNetwork mediationNetwork,
            Currency currency, double revenue, Map<String, String> nonMandatory) {
        if (instance == null) {
            Log.w(TAG, "not initialized, revenue dropped");
            return;
        }
        Log.i(TAG, "logAdRevenue " + monetizationNetwork + " " + mediationNetwork + " " + currency + " " + revenue
                + " " + (nonMandatory == null ? "{}" : new TreeMap<>(nonMandatory)));
    }

    public static class Builder {
        public Builder(Application application) {
        }

        public AppsFlyerAdRevenue build() {
            return new AppsFlyerAdRevenue();
        }
    }
}
