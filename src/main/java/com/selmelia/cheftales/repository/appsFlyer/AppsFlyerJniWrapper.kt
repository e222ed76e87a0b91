/*
 * Exposes five instance methods, and each one simply calls the matching static external function,
 * which is implemented in native code. Callers such as AppsFlyerManager and the conversion
 * listener use an instance, never the externals directly.
 */
package com.selmelia.cheftales.repository.appsFlyer

class AppsFlyerJniWrapper {
    fun appsFlyerControllerDestroy() = nativeAppsFlyerControllerDestroy()

    /**
     * Hands the manager instance itself across to native code.
     */
    fun appsFlyerControllerInit(manager: AppsFlyerManager) = nativeAppsFlyerControllerInit(manager)

    fun appsFlyerConversionUpdate() = nativeAppsFlyerConversionUpdate()

    fun appsFlyerGetConsentData(): BooleanArray = nativeAppsFlyerGetConsentData()

    fun appsFlyerHasConsent(): Boolean = nativeAppsFlyerHasConsent()

    companion object {
        @JvmStatic
        external fun nativeAppsFlyerControllerDestroy()

        @JvmStatic
        external fun nativeAppsFlyerControllerInit(manager: AppsFlyerManager)

        @JvmStatic
        external fun nativeAppsFlyerConversionUpdate()

        @JvmStatic
        external fun nativeAppsFlyerGetConsentData(): BooleanArray

        @JvmStatic
        external fun nativeAppsFlyerHasConsent(): Boolean
    }
}
