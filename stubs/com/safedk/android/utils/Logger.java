// Stand-in for SafeDK's Logger (com.safedk.android.utils, not served here): only the member the
// instrumented calls use; it writes to the log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
