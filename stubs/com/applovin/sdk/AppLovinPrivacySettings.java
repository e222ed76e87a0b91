// Stand-in for the AppLovin MAX SDK's privacy settings (see AppLovinSdk): logs what it is given.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinPrivacySettings {
    private static final String TAG = "AppLovinSdk";

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        Log.i(TAG, "hasUserConsent " + hasUserConsent);
    }

    public static void setDoNotSell(boolean doNotSell, Context context) {
        Log.i(TAG, "doNotSell " + doNotSell);
    }
}
