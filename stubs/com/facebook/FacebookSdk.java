// Stand-in for the Facebook SDK (facebook-core, not served here): the settings go to the log.
package com.facebook;

import android.util.Log;

public final class FacebookSdk {
    private FacebookSdk() {}

    public static void setClientToken(String clientToken) {
        Log.i("FacebookSdk", "setClientToken " + clientToken);
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        Log.i("FacebookSdk", "setAutoLogAppEventsEnabled " + enabled);
    }
}
