// Stand-in for the Facebook SDK's login (com.facebook.android:facebook-login, not served here).
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK, WEB_ONLY, DEVICE_AUTH
}
