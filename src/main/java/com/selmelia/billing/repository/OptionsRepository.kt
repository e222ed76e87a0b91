/*
 * Reads billing and login settings from an optional string map, falling back to a per-key default
 * when the map or key is absent, and obtains an OAuth token. When device-id auth is off, the token
 * comes from VerificationRepository. Otherwise a LoginConfig is built from the login id and client
 * id, XLogin is initialised with it, the code waits on the device-id callback, and only then reads
 * the token from XLogin.
 */
package com.selmelia.billing.repository

import android.content.Context
import com.selmelia.billing.BillingLogger
import com.privonor.android.login.LoginConfig
import com.privonor.android.login.XLogin
import com.privonor.android.login.callback.AuthViaDeviceIdCallback
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class OptionsRepository @Inject constructor(
    private val context: Context,
    private val options: HashMap<String, String>?,
    private val verificationRepository: VerificationRepository,
    private val log: BillingLogger
) {
    companion object {
        private const val TAG = "PrivonorOptionsRepository"
    }

    /**
     * Defaults to true when the map or key is missing; toBoolean ignores case, and any other text,
     * such as "yes", gives false.
     */
    fun isSandbox(): Boolean =
        options?.get("PRIVONOR_SANDBOX")?.toBoolean() ?: true

    fun isAuthViaDeviceId(): Boolean =
        options?.get("PRIVONOR_AUTH_VIA_DEVICE_ID")?.toBoolean() ?: false

    /**
     * Unlike the other getters, a missing value throws here, and non-numeric text makes toInt
     * throw NumberFormatException.
     */
    fun getProjectId(): Int =
        options?.get("PRIVONOR_PROJECT_ID")?.toInt()
            ?: throw IllegalArgumentException("Privonor projectId not found")

    fun getLoginId(): String? =
        options?.get("PRIVONOR_LOGIN_ID")

    /**
     * Non-numeric text such as "abc" is caught and becomes null, so getLoginConfig reports it as
     * not found.
     */
    fun getAuthClientId(): Int? =
        try {
            options?.get("PRIVONOR_OAUTH_CLIENT_ID")?.toInt()
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }

    fun usePrivonor(): Boolean =
        options?.get("USE_PRIVONOR")?.toBoolean() ?: false

    fun useCatappult(): Boolean =
        options?.get("USE_CATAPPULT")?.toBoolean() ?: false

    fun getCatappultPublicKey(): String? =
        options?.get("CATAPPULT_PUBLIC_KEY")

    /**
     * Returns null instead of throwing when either value is missing; the login id, not
     * getProjectId, is passed as the project id.
     */
    fun getLoginConfig(): LoginConfig? {
        val loginId = getLoginId()
        if (loginId == null) {
            log.e(TAG, "Unable to find LOGIN_ID")
            return null
        }
        val clientId = getAuthClientId()
        if (clientId == null) {
            log.e(TAG, "Unable to find OAUTH_CLIENT_ID")
            return null
        }
        return LoginConfig.OauthBuilder()
            .setProjectId(loginId)
            .setOauthClientId(clientId)
            .build()
    }

    suspend fun getPrivonorOAuthToken(): String? {
        if (!isAuthViaDeviceId()) {
            log.d(TAG, "getPrivonorOAuthToken: attempting auth via game profile id")
            return verificationRepository.getPrivonorOAuthToken()
        }

        log.d(TAG, "getPrivonorOAuthToken: attempting auth via device id")

        val loginConfig = getLoginConfig()
        if (loginConfig == null) {
            log.e(TAG, "getPrivonorOAuthToken: Unable to create login config")
            return null
        }

        XLogin.init(context, loginConfig)
        // The token is read only after the callback reports success; a failed authentication
        // yields null.
        return if (authenticateViaDeviceId()) XLogin.getToken() else null
    }

    /**
     * Suspends until XLogin calls back: onError resumes with false, onSuccess with true.
     */
    private suspend fun authenticateViaDeviceId(): Boolean = suspendCancellableCoroutine { cont ->
        log.d(TAG, "authenticateViaDeviceId: start")
        XLogin.authenticateViaDeviceId(object : AuthViaDeviceIdCallback {
            override fun onError(throwable: Throwable?, errorMessage: String?) {
                log.e(TAG, "authenticateViaDeviceId: Failed | error=$errorMessage")
                throwable?.printStackTrace()
                cont.resume(false)
            }

            override fun onSuccess() {
                log.d(TAG, "authenticateViaDeviceId: success")
                cont.resume(true)
            }
        })
    }
}
