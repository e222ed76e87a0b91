// Stand-in for Amazon Publisher Services (com.amazon.android:aps-sdk), which is not used here: only
// the members the app calls. It keeps the app key that DTBAdRequest bids with and logs the settings.
package com.amazon.device.ads;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class AdRegistration {
    private static final String TAG = "AdRegistration";
    private static AdRegistration instance;
    private final String appKey;

    private AdRegistration(String appKey) {
        this.appKey = appKey;
    }

    public static synchronized AdRegistration getInstance(String appKey, Context context) {
        if (instance == null || !instance.appKey.equals(appKey)) instance = new AdRegistration(appKey);
        Log.i(TAG, "getInstance " + appKey);
        return instance;
    }

    static synchronized boolean isInitialized() {
        return instance != null && !instance.appKey.isEmpty();
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
        Log.i(TAG, "MRAIDSupportedVersions " + Arrays.toString(versions));
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
        Log.i(TAG, "MRAIDPolicy " + policy);
    }

    public static void enableTesting(boolean enabled) {
        Log.i(TAG, "testing " + enabled);
    }

    public static void enableLogging(boolean enabled) {
        Log.i(TAG, "logging " + enabled);
    }
}
