/*
 * Handles MAX interstitial callbacks. Each event is logged to Crashlytics. After the ad is hidden
 * or fails to display, the next ad is reloaded and then native code is told. Failed loads are
 * retried after a growing delay.
 */
package com.selmelia.cheftales.repository.ads

import android.os.Handler
import android.os.Looper
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.selmelia.cheftales.repository.crashlytics.CrashlyticsRepository
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class InterstitialListener(
    private val crashlytics: CrashlyticsRepository,
    private val jni: InterstitialJniWrapper,
) : MaxAdListener {
    /**
     * Must be set through setMaxInterstitialAd before any callback that loads, or the lateinit
     * access throws.
     */
    private lateinit var interstitialAd: MaxInterstitialAd
    /**
     * Counts consecutive load failures and is kept as a Double for pow; it is reset to zero on a
     * successful load.
     */
    private var retryAttempt = 0.0

    override fun onAdClicked(maxAd: MaxAd) {}

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        crashlytics.logInfo("[InterstitialAdImpl::onAdDisplayFailed] error: ${error.message}, adInfo: ${ad}")

        // The next load starts before native code is notified, so an ad is already on its way for
        // the next show.
        interstitialAd.loadAd()
        jni.onAdDisplayFailed()
    }

    override fun onAdDisplayed(maxAd: MaxAd) {
        crashlytics.logInfo("[InterstitialAdImpl::onAdDisplayed] maxAd: $maxAd")
    }

    override fun onAdHidden(maxAd: MaxAd) {
        crashlytics.logInfo("[InterstitialAdImpl::onAdHidden] maxAd: $maxAd")

        interstitialAd.loadAd()
        jni.onAdHidden()
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        crashlytics.logInfo("[InterstitialAdImpl::onAdLoadFailed] adUnitId: $adUnitId; error: ${error.message}")

        // retry with exponential backoff, capped at 2^6 seconds
        retryAttempt++
        val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(6.0, retryAttempt)).toLong())

        // Delays run 2, 4, 8, 16 and 32 seconds, then 64 seconds for the sixth and every later
        // failure in a row; the reload is posted to the main looper.
        Handler(Looper.getMainLooper()).postDelayed(
            {
                interstitialAd.loadAd()
            }, delayMillis
        )
    }

    override fun onAdLoaded(maxAd: MaxAd) {
        retryAttempt = 0.0
    }

    fun setMaxInterstitialAd(maxInterstitialAd: MaxInterstitialAd) {
        interstitialAd = maxInterstitialAd
    }
}
