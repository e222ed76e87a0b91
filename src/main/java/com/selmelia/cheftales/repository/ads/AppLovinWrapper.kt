/*
 * Wraps the AppLovin MAX SDK for the rest of the app. initializeSdk applies settings and starts
 * the SDK, and its completion callback registers Amazon and builds the rewarded ad, wired to the
 * rewarded and revenue listeners. The show and availability methods check that the SDK reports
 * initialized before touching the rewarded ad. Consent, mute and user id are passed straight to
 * the SDK.
 */
package com.selmelia.cheftales.repository.ads

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.MRAIDPolicy
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.selmelia.cheftales.R

class AppLovinWrapper(
    private val context: Context,
    private val interstitialListener: InterstitialListener,
    private val rewardedVideoListener: RewardedVideoListener,
    private val impressionDataListener: ImpressionListener
) {

    private var interstitialAd: MaxInterstitialAd? = null
    /**
     * Assigned only inside the SDK initialization callback, so reading it earlier throws; the
     * methods below first check the SDK's initialized state.
     */
    private lateinit var rewardedAd: MaxRewardedAd

    /**
     * isDevMode turns on the creative debugger and Amazon test mode and logging; settings are
     * applied before initialize is called.
     */
    fun initializeSdk(isDevMode: Boolean) {
        val sdkKey = context.getString(R.string.applovin_sdk_key)
        val initConfig = AppLovinSdkInitializationConfiguration
            .builder(sdkKey, context)
            .setMediationProvider("max")
            .build()

        AppLovinSdk.getInstance(context).settings
            .also {
                it.setVerboseLogging(true)
                it.termsAndPrivacyPolicyFlowSettings.setEnabled(false)
                it.setCreativeDebuggerEnabled(isDevMode)
            }

        AppLovinSdk.getInstance(context).initialize(initConfig) {
            // Amazon and the rewarded ad are set up only once the SDK has finished initializing
            AdRegistration.getInstance(context.getString(R.string.amazon_app_id), context).apply {
                AdRegistration.setMRAIDSupportedVersions(arrayOf("1.0", "2.0", "3.0"))
                AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM)
                AdRegistration.enableTesting(isDevMode)
                AdRegistration.enableLogging(isDevMode)
            }

            // The rewarded listener is handed this same instance, and revenue events for it go to
            // the impression listener.
            rewardedAd = MaxRewardedAd.getInstance(context.getString(R.string.rewarded_ad_unit_id), context).also {
                it.setListener(rewardedVideoListener)
                it.setRevenueListener(impressionDataListener)
                rewardedVideoListener.setMaxRewardedAd(it)
                rewardedVideoListener.initAmazon()
            }
        }
    }

    fun isInterstitialReady(): Boolean {
        return false
    }

    fun isRewardedVideoAvailable(): Boolean {
        // Reports false until the SDK is initialized; after that the answer is whether the
        // rewarded ad has loaded.
        return if (AppLovinSdk.getInstance(context).isInitialized) {
            rewardedAd.isReady
        } else {
            false
        }
    }

    fun loadInterstitial() {
        AppLovinSdk.getInstance(context).isInitialized
    }

    /**
     * Granting consent also clears do-not-sell: true gives consent true and do-not-sell false, and
     * false gives the reverse.
     */
    fun setConsent(value: Boolean) {
        AppLovinPrivacySettings.setHasUserConsent(value, context)
        AppLovinPrivacySettings.setDoNotSell(!value, context)
    }

    fun setMuted(value: Boolean) {
        AppLovinSdk.getInstance(context).settings.isMuted = value
    }

    fun setUserId(id: String) {
        AppLovinSdk.getInstance(context).settings.setUserIdentifier(id)
    }

    fun showCreativeDebugger() {
        if (AppLovinSdk.getInstance(context).isInitialized) {
            AppLovinSdk.getInstance(context).showCreativeDebugger()
        }
    }

    fun showInterstitial() {
        AppLovinSdk.getInstance(context).isInitialized
    }

    fun showMediationDebugger() {
        if (AppLovinSdk.getInstance(context).isInitialized) {
            AppLovinSdk.getInstance(context).showMediationDebugger()
        }
    }

    fun showRewardedVideo() {
        if (AppLovinSdk.getInstance(context).isInitialized) {
            // The listener's reward flag is cleared before each show, so it starts false for this
            // showing; getActivity may return null when no Activity lies behind the context.
            rewardedVideoListener.hasReward = false
            rewardedAd.showAd(getActivity(context))
        }
    }

    /**
     * Same as above, but passes a placement name that the SDK attaches to this showing.
     */
    fun showRewardedVideo(placement: String) {
        if (AppLovinSdk.getInstance(context).isInitialized) {
            rewardedVideoListener.hasReward = false
            rewardedAd.showAd(placement, getActivity(context))
        }
    }

    fun throwExceptionCheat() {
        throw Exception("AppLovin: Throw Exception Cheat")
    }

    /**
     * Walks the ContextWrapper chain through baseContext until it finds an Activity; a null
     * context, or one that is not a wrapper, ends the search with null.
     */
    private fun getActivity(context: Context?): Activity? {
        if (context == null) return null
        if (context is ContextWrapper) {
            return if (context is Activity) context else getActivity(context.baseContext)
        }
        return null
    }
}
