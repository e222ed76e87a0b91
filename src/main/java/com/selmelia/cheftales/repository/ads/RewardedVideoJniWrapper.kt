/*
 * Instance methods forward rewarded-video events, each with an info string, to matching static
 * native functions, so callers hold an object rather than calling the natives themselves.
 */
package com.selmelia.cheftales.repository.ads

class RewardedVideoJniWrapper {

    fun onAdHidden(info: String) = nativeOnAdHidden(info)

    /**
     * Only the display-failure event also carries an integer error code.
     */
    fun onAdDisplayFailed(info: String, errorCode: Int) = nativeOnAdDisplayFailed(info, errorCode)

    fun onAdShown(info: String) = nativeOnAdShown(info)

    fun onUserRewarded(info: String) = nativeOnUserRewarded(info)

    fun onAdReady(info: String) = nativeOnAdReady(info)

    companion object {
        @JvmStatic
        external fun nativeOnAdHidden(info: String)

        @JvmStatic
        external fun nativeOnAdDisplayFailed(info: String, errorCode: Int)

        @JvmStatic
        external fun nativeOnAdShown(info: String)

        @JvmStatic
        external fun nativeOnUserRewarded(info: String)

        @JvmStatic
        external fun nativeOnAdReady(info: String)
    }
}
