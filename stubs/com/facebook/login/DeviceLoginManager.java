// Stand-in for the Facebook SDK's device login (facebook-login, not served here): the same login
// flow as LoginManager, for TVs.
package com.facebook.login;

public class DeviceLoginManager extends LoginManager {
    private static DeviceLoginManager instance;

    public static DeviceLoginManager getInstance() {
        if (instance == null) instance = new DeviceLoginManager();
        return instance;
    }
}
