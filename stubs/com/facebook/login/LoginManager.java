// Stand-in for the Facebook SDK's login (facebook-login, not served here): a login is a screen
// started for a result; the result Intent carries the token it granted, which becomes the current
// token.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

/**
 * Logs in by starting a plain Intent for a result, instead of the SDK's login activity or browser,
 * and the result's extras become the current token.
 */
public class LoginManager {
    public static final int REQUEST_CODE = 6401;
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_EXPIRES = "expires";
    public static final String EXTRA_DATA_ACCESS_EXPIRES = "data_access_expires";

    private static LoginManager instance;
    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

    LoginManager() {}

    public static LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
        return this;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, callback, data -> {
            String token = data.getStringExtra(EXTRA_ACCESS_TOKEN);
            if (token == null) return null;
            ArrayList<String> permissions = data.getStringArrayListExtra(EXTRA_PERMISSIONS);
            // Without expiry extras, the token never expires.
            AccessToken accessToken = new AccessToken(token,
                    permissions != null ? permissions : Collections.<String>emptyList(),
                    new Date(data.getLongExtra(EXTRA_EXPIRES, Long.MAX_VALUE)),
                    new Date(data.getLongExtra(EXTRA_DATA_ACCESS_EXPIRES, Long.MAX_VALUE)));
            AccessToken.setCurrentAccessToken(accessToken);
            return new LoginResult();
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        startLogin(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        startLogin(activity, permissions);
    }

    public void reauthorizeDataAccess(Activity activity) {
        AccessToken current = AccessToken.getCurrentAccessToken();
        startLogin(activity, current != null ? current.getPermissions() : Collections.<String>emptyList());
    }

    /**
     * Clears only the token, while the SDK's logOut also clears the profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void startLogin(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN)
                .putExtra("login_behavior", loginBehavior.name())
                .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
