// Stand-in for the Privonor login SDK: device-id sign-in succeeds only for the device account that a
// test's own call registered, and then gives that account's token.
package com.privonor.android.login

import android.content.Context
import com.privonor.android.login.callback.AuthViaDeviceIdCallback

object XLogin {
    /** Test hook: the token of the account this device is registered with; null: none. */
    var deviceAccountToken: String? = null
    private var config: LoginConfig? = null
    private var token: String? = null

    fun init(context: Context, config: LoginConfig) {
        this.config = config
        token = null
    }

    fun authenticateViaDeviceId(callback: AuthViaDeviceIdCallback) {
        token = deviceAccountToken?.takeIf { config != null }
        if (token != null) callback.onSuccess() else callback.onError(null, "No account for this device")
    }

    fun getToken(): String? = token
}

class LoginConfig private constructor(val projectId: String, val oauthClientId: Int) {
    class OauthBuilder {
        private var projectId = ""
        private var oauthClientId = 0

        fun setProjectId(projectId: String) = apply { this.projectId = projectId }
        fun setOauthClientId(oauthClientId: Int) = apply { this.oauthClientId = oauthClientId }
        fun build() = LoginConfig(projectId, oauthClientId)
    }
}
