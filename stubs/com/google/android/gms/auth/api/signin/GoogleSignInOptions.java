// Stand-in for Google Sign-In (play-services-auth, not served here): what a sign-in asks for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds fewer options than the SDK's class.
 */
public class GoogleSignInOptions {
    /**
     * Has no scopes here, whereas the SDK's games default carries the games scope.
     */
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(null, false, false, new ArrayList<>());

    final String serverClientId;
    final boolean idTokenRequested;
    final boolean serverAuthCodeRequested;
    final List<Scope> scopes;

    private GoogleSignInOptions(String serverClientId, boolean idTokenRequested, boolean serverAuthCodeRequested, List<Scope> scopes) {
        this.serverClientId = serverClientId;
        this.idTokenRequested = idTokenRequested;
        this.serverAuthCodeRequested = serverAuthCodeRequested;
        this.scopes = scopes;
    }

    public static final class Builder {
        private String serverClientId;
        private boolean idTokenRequested;
        private boolean serverAuthCodeRequested;
        private final List<Scope> scopes;

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
            idTokenRequested = options.idTokenRequested;
            serverAuthCodeRequested = options.serverAuthCodeRequested;
            scopes = new ArrayList<>(options.scopes);
        }

        public Builder requestServerAuthCode(String serverClientId) {
            this.serverClientId = serverClientId;
            serverAuthCodeRequested = true;
            return this;
        }

        /**
         * A second, different client id replaces the first one, where the SDK's builder throws
         * instead.
         */
        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            idTokenRequested = true;
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... more) {
            scopes.add(scope);
            scopes.addAll(Arrays.asList(more));
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, idTokenRequested, serverAuthCodeRequested, scopes);
        }
    }
}
