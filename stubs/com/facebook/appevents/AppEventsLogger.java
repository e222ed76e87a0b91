// Stand-in for the Facebook SDK's App Events (facebook-core, not served here): events are recorded
// in logged and go to the log.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    /** Test hook: each event logged so far, as "name [value] [parameters]". */
    public static final List<String> logged = new ArrayList<>();

    private AppEventsLogger() {}

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        record(eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        record(eventName + " " + parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        record(eventName + " " + valueToSum + " " + parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        record("fb_mobile_purchase " + purchaseAmount + " " + currency);
    }

    private static void record(String event) {
        Log.i(TAG, event);
        logged.add(event);
    }
}
