// Stand-in for the AppLovin MAX SDK's settings (see AppLovinSdk): keeps and logs what it is given.
package com.applovin.sdk;

import android.util.Log;

public class AppLovinSdkSettings {
    private static final String TAG = "AppLovinSdk";
    private final TermsAndPrivacyPolicyFlowSettings termsAndPrivacyPolicyFlowSettings = new TermsAndPrivacyPolicyFlowSettings();
    private boolean muted;

    public static class TermsAndPrivacyPolicyFlowSettings {
        public void setEnabled(boolean enabled) {
            Log.i(TAG, "termsAndPrivacyPolicyFlow " + enabled);
        }
    }

    public void setVerboseLogging(boolean verbose) {
        Log.i(TAG, "verboseLogging " + verbose);
    }

    public TermsAndPrivacyPolicyFlowSettings getTermsAndPrivacyPolicyFlowSettings() {
        return termsAndPrivacyPolicyFlowSettings;
    }

    public void setCreativeDebuggerEnabled(boolean enabled) {
        Log.i(TAG, "creativeDebugger " + enabled);
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        Log.i(TAG, "muted " + muted);
    }

    /**
     * Only logs the id; the real settings keep it and return it from getUserIdentifier.
     */
    public void setUserIdentifier(String userIdentifier) {
        Log.i(TAG, "userIdentifier " + userIdentifier);
    }
}
