// Stand-in for the AppLovin MAX SDK's interstitial ad (see com.applovin.sdk.AppLovinSdk): the app
// never creates one, so only the load it would call is here.
package com.applovin.mediation.ads;

import android.util.Log;

public class MaxInterstitialAd {
    public void loadAd() {
        Log.i("MaxInterstitialAd", "loadAd");
    }
}
