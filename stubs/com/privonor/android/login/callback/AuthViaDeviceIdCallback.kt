// Stand-in for the Privonor login SDK's device-id sign-in callback.
package com.privonor.android.login.callback

interface AuthViaDeviceIdCallback {
    fun onSuccess()
    fun onError(throwable: Throwable?, errorMessage: String?)
}
