// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth), which is not served here:
// only the members the app calls.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class Auth {
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {}
}
