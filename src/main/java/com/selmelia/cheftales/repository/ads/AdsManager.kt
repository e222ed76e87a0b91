/*
 * Wraps AppLovin, ironSource ad quality and Facebook ad settings behind one set of calls. Each
 * setter or show request is queued on the main-thread game scope, while the availability check
 * answers at once. Construction posts SDK startup, and the startup result reaches native code
 * through the JNI wrapper.
 */
package com.selmelia.cheftales.repository.ads

import android.content.Context
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality
import com.selmelia.cheftales.ExceptionsHandler
import com.selmelia.cheftales.Utils
import com.selmelia.cheftales.hilt.SystemModule
import com.selmelia.cheftales.repository.crashlytics.CrashlyticsRepository
import kotlinx.coroutines.launch

/**
 * The engine's ads facade. The ad SDKs start as soon as it is created; every call runs on the game
 * scope, and a failure is recorded through the crash repository.
 */
class AdsManager(
    private val context: Context,
    private val ironSourceAppKey: String,
    private val gameCoroutineScope: SystemModule.GameCoroutineScope,
    private val adsManagerJniWrapper: AdsManagerJniWrapper,
    crashlytics: CrashlyticsRepository,
    private val appLovinWrapper: AppLovinWrapper,
    private val ironSourceAdQuality: IronSourceAdQuality,
    private val facebookAdSettings: FacebookAdSettingsWrapper
) : ExceptionsHandler("AdsManager", crashlytics) {

    init {
        // Startup is posted to the main thread rather than run inside the constructor.
        launch {
            var started = false
            try {
                ironSourceAdQuality.initialize(context, ironSourceAppKey)
                appLovinWrapper.initializeSdk(Utils.isDeveloperMode())
                // Set only after both SDK calls return, so an exception from either one leaves it
                // false.
                started = true
            } finally {
                // Runs in finally, so the engine hears false even when startup throws; the
                // exception then goes on to the scope's handler.
                adsManagerJniWrapper.onInitialized(started)
            }
        }
    }

    /**
     * Not launched: it asks the AppLovin wrapper directly, on the caller's thread.
     */
    fun isRewardedVideoAvailable(): Boolean = appLovinWrapper.isRewardedVideoAvailable()

    fun showRewardedVideo(placement: String) = launch { appLovinWrapper.showRewardedVideo(placement) }

    fun setConsent(value: Boolean) = launch { appLovinWrapper.setConsent(value) }

    fun setMuted(value: Boolean) = launch { appLovinWrapper.setMuted(value) }

    fun setUserId(id: String) = launch { appLovinWrapper.setUserId(id) }

    fun showCreativeDebugger() = launch { appLovinWrapper.showCreativeDebugger() }

    fun showMediationDebugger() = launch { appLovinWrapper.showMediationDebugger() }

    fun setDataProcessingOptions(options: Array<String?>) =
        launch { facebookAdSettings.setDataProcessingOptions(options) }

    fun setDataProcessingOptions(options: Array<String?>, country: Int, state: Int) =
        launch { facebookAdSettings.setDataProcessingOptions(options, country, state) }

    private fun launch(work: () -> Unit) {
        // Each call becomes its own job with the handler inherited from ExceptionsHandler; a job
        // that throws is passed to that handler.
        gameCoroutineScope.launch(coroutineExceptionHandler) { work() }
    }
}
