// Stand-in for Meta Audience Network's AdSettings (com.facebook.android:audience-network-sdk), which
// is not used here: only the members the app calls; each writes what it is given to the log.
package com.facebook.ads;

import android.util.Log;

import java.util.Arrays;

public class AdSettings {
    private static final String TAG = "AdSettings";

    public static void setDataProcessingOptions(String[] options) {
        Log.i(TAG, "dataProcessingOptions " + Arrays.toString(options));
    }

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        Log.i(TAG, "dataProcessingOptions " + Arrays.toString(options) + " " + country + " " + state);
    }
}
