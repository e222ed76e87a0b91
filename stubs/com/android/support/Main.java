// Stand-in for com.android.support.Main, which no library serves: its one called method does
// nothing but log that it was called.
package com.android.support;

import android.content.Context;
import android.util.Log;

public class Main {
    public static void StartWithoutPermission(Context context) {
        Log.i("Main", "StartWithoutPermission called");
    }
}
