// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk), which is not used here: only the
// members the app calls. initialize finishes on the main looper; the country is the device's; the
// debuggers only log.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    private static final String TAG = "AppLovinSdk";
    private static AppLovinSdk instance;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private Context context;
    private boolean initialized;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        instance.context = context;
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return new AppLovinSdkConfiguration(context.getResources().getConfiguration().getLocales().get(0).getCountry());
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void initialize(AppLovinSdkInitializationConfiguration config, SdkInitializationListener listener) {
        Log.i(TAG, "initialize " + config.getSdkKey() + " mediation " + config.getMediationProvider());
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = !config.getSdkKey().isEmpty();
            if (initialized) listener.onSdkInitialized(getConfiguration());
        });
    }

    /**
     * The real SDK opens a debugger screen here; this stub shows nothing.
     */
    public void showCreativeDebugger() {
        Log.i(TAG, "showCreativeDebugger");
    }

    public void showMediationDebugger() {
        Log.i(TAG, "showMediationDebugger");
    }
}
