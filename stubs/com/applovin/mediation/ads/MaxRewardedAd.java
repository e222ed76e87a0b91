// Stand-in for the AppLovin MAX SDK's rewarded ad (see com.applovin.sdk.AppLovinSdk). loadAd loads
// a plain ad on the main looper (it fails while the SDK is not initialized or the unit id is
// empty); showAd shows it at once and reports displayed, revenue paid, rewarded and hidden.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final String TAG = "MaxRewardedAd";
    private final String adUnitId;
    private final Context context;
    private final Map<String, Object> localExtras = new HashMap<>();
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready;

    private MaxRewardedAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Context context) {
        return new MaxRewardedAd(adUnitId, context);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtras.put(key, value);
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        Log.i(TAG, "loadAd " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId.isEmpty() || !AppLovinSdk.getInstance(context).isInitialized()) {
                listener.onAdLoadFailed(adUnitId, new MaxError(-1, "SDK not initialized or no ad unit id"));
                return;
            }
            ready = true;
            listener.onAdLoaded(ad(null));
        });
    }

    public void showAd(Activity activity) {
        showAd(null, activity);
    }

    public void showAd(String placement, Activity activity) {
        Log.i(TAG, "showAd " + adUnitId + " placement " + placement);
        MaxAd ad = ad(placement);
        if (!ready) {
            listener.onAdDisplayFailed(ad, new MaxError(-23, "No ad is ready"));
            return;
        }
        ready = false;
        listener.onAdDisplayed(ad);
        if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        listener.onUserRewarded(ad, new MaxReward());
        listener.onAdHidden(ad);
    }

    // an Amazon bid attached before the load wins the plain ad for Amazon's network
    private MaxAd ad(String placement) {
        String network = localExtras.containsKey("amazon_ad_response") ? "APS" : "AppLovin";
        return new MaxAd(adUnitId, MaxAdFormat.REWARDED, network, placement);
    }
}
