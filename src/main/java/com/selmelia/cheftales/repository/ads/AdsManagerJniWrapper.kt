package com.selmelia.cheftales.repository.ads

/**
 * Tells the engine whether the ad SDKs started; the native library must be loaded before any call.
 */
class AdsManagerJniWrapper {
    fun onInitialized(success: Boolean) = nativeOnInitialized(success)

    companion object {
        @JvmStatic
        external fun nativeOnInitialized(success: Boolean)
    }
}
