/*
 * Forwards interstitial close and display-failure events to native code through static JNI
 * functions; the native library must be loaded before either is called.
 */
package com.selmelia.cheftales.repository.ads

class InterstitialJniWrapper {
    fun onAdDisplayFailed() = nativeOnAdDisplayFailed()

    fun onAdHidden() = nativeOnAdHidden()

    companion object {
        @JvmStatic
        external fun nativeOnAdDisplayFailed()

        @JvmStatic
        external fun nativeOnAdHidden()
    }
}
