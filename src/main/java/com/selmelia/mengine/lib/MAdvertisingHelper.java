package com.selmelia.mengine.lib;

import android.app.Activity;
import android.util.Log;

/**
 * The platform layer's advertising hook, called from MEngineActivity.onCreate. The ad SDKs
 * themselves are started by the app layer, so it only logs the activity.
 */
public final class MAdvertisingHelper {

    private MAdvertisingHelper() {}

    public static void initialize(Activity activity) {
        Log.d("MAdvertisingHelper", "initialize " + activity.getClass().getName());
    }
}
