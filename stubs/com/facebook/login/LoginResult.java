// Stand-in for the Facebook SDK's login (facebook-login, not served here).
package com.facebook.login;

public class LoginResult {
    LoginResult() {}
}
