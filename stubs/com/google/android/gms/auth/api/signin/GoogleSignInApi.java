// Stand-in for Google Sign-In (play-services-auth, not served here). The sign-in screen's result
// Intent carries the account it signed in; without one the result fails.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInApi {
    public static final String EXTRA_ACCOUNT_ID = "account_id";
    public static final String EXTRA_ID_TOKEN = "id_token";
    public static final String EXTRA_SERVER_AUTH_CODE = "server_auth_code";

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_ID);
        if (id == null) return new GoogleSignInResult(null);
        GoogleSignIn.signedInAccount = new GoogleSignInAccount(
                id, data.getStringExtra(EXTRA_ID_TOKEN), data.getStringExtra(EXTRA_SERVER_AUTH_CODE));
        return new GoogleSignInResult(GoogleSignIn.signedInAccount);
    }
}
