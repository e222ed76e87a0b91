// Stand-in for the AppsFlyer SDK (com.appsflyer:af-android-sdk), which is not used here: only the
// members the app calls. start, unless stopped, reports on the main looper conversion data built
// from the deep link of the activity it is started with (its query parameters, "pid" as the media
// source and "c" as the campaign; none means organic). Events and ids go to the log; the device id
// is made once and kept in the app's preferences.
package com.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static AppsFlyerLib instance;
    private AppsFlyerConversionListener conversionListener;
    private boolean stopped;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) instance = new AppsFlyerLib();
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        conversionListener = listener;
        Log.i(TAG, "init " + devKey);
        return this;
    }

    public void setDebugLog(boolean debug) {
        Log.i(TAG, "debugLog " + debug);
    }

    public void enableTCFDataCollection(boolean enabled) {
        Log.i(TAG, "TCFDataCollection " + enabled);
    }

    public void setCustomerUserId(String id) {
        Log.i(TAG, "customerUserId " + id);
    }

    public boolean isStopped() {
        return stopped;
    }

    public void stop(boolean stop, Context context) {
        stopped = stop;
        Log.i(TAG, "stop " + stop);
    }

    public void start(Context context) {
        if (stopped || conversionListener == null) return;
        Log.i(TAG, "start");
        Uri link = context instanceof Activity ? ((Activity) context).getIntent().getData() : null;
        Map<String, Object> data = new HashMap<>();
        String source = link == null ? null : link.getQueryParameter("pid");
        if (source == null) {
            data.put("af_status", "Organic");
        } else {
            for (String name : link.getQueryParameterNames()) data.put(name, link.getQueryParameter(name));
            data.put("af_status", "Non-organic");
            data.put("media_source", source);
            data.put("campaign", link.getQueryParameter("c"));
        }
        AppsFlyerConversionListener listener = conversionListener;
        new Handler(Looper.getMainLooper()).post(() -> listener.onConversionDataSuccess(data));
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public void logEvent(Context context, String name, Map<String, Object> values) {
        Log.i(TAG, "logEvent " + name + " " + new TreeMap<>(values));
    }
}
