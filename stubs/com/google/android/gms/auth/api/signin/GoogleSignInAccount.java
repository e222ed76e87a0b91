// Stand-in for Google Sign-In (play-services-auth, not served here): the signed-in account.
package com.google.android.gms.auth.api.signin;

/**
 * Holds only the id and tokens, while the real account also has email and name.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String idToken;
    private final String serverAuthCode;

    GoogleSignInAccount(String id, String idToken, String serverAuthCode) {
        this.id = id;
        this.idToken = idToken;
        this.serverAuthCode = serverAuthCode;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
