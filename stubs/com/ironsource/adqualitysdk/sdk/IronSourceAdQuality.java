// Stand-in for IronSource Ad Quality (ironSource's adqualitysdk), which is not used here: only the
// members the app calls; initialize logs the app key it starts with.
package com.ironsource.adqualitysdk.sdk;

import android.content.Context;
import android.util.Log;

public class IronSourceAdQuality {
    private static IronSourceAdQuality instance;

    public static synchronized IronSourceAdQuality getInstance() {
        if (instance == null) instance = new IronSourceAdQuality();
        return instance;
    }

    public void initialize(Context context, String appKey) {
        Log.i("IronSourceAdQuality", "initialize " + appKey);
    }
}
