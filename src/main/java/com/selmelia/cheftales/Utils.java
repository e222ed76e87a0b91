package com.selmelia.cheftales;

import android.content.Context;

public final class Utils {
    private static Context appContext = null;

    private Utils() {}

    /**
     * Initialize Utils class
     * @param context application context
     */
    public static void init(Context context) {
        // isDeveloperMode calls getApplicationContext() on it, so any context
        // works, but init must run first or that call throws NullPointerException.
        appContext = context;
    }

    /**
     * Check if app is in developer mode
     * Note: in order to use this method correctly make sure Utils class is initialized
     * when the application starts
     *
     * @return true if app is in developer mode
     */
    public static boolean isDeveloperMode() {
        boolean developerMode = false;
        String packageName = appContext.getApplicationContext()
                .getPackageName();
        // Looked up by name, so a build without a developer_mode bool gets 0 here and the method
        // returns false.
        int developerModeId = appContext.getApplicationContext()
                .getResources()
                .getIdentifier("developer_mode", "bool", packageName);
        if (developerModeId != 0)
            developerMode = appContext.getApplicationContext()
                    .getResources()
                    .getBoolean(developerModeId);
        return developerMode;
    }
}
