// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which is not served
// here: only the members the app calls; each one writes what it is given to the log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics instance;

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) instance = new FirebaseCrashlytics();
        return instance;
    }

    /**
     * Only writes to logcat; the real SDK keeps the key with later crash reports.
     */
    public void setCustomKey(String key, String value) {
        Log.i(TAG, "setCustomKey " + key + "=" + value);
    }

    public void setCustomKey(String key, int value) {
        setCustomKey(key, String.valueOf(value));
    }

    public void setCustomKey(String key, long value) {
        setCustomKey(key, String.valueOf(value));
    }

    public void setCustomKey(String key, float value) {
        setCustomKey(key, String.valueOf(value));
    }

    public void setCustomKey(String key, double value) {
        setCustomKey(key, String.valueOf(value));
    }

    public void setCustomKey(String key, boolean value) {
        setCustomKey(key, String.valueOf(value));
    }

    public void setUserId(String identifier) {
        Log.i(TAG, "setUserId " + identifier);
    }

    public void log(String message) {
        Log.i(TAG, "log " + message);
    }

    /**
     * Nothing is reported here; the real SDK records a non-fatal event.
     */
    public void recordException(Throwable throwable) {
        Log.e(TAG, "recordException " + throwable);
    }
}
