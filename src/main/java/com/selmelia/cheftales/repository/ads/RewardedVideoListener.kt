/*
 * Loads and relays rewarded video ads through AppLovin MAX, with an Amazon ad request made first
 * and its result attached to the MAX ad as a local extra parameter. setMaxRewardedAd must run
 * before initAmazon, because every reload path reads the shared rewardedAd. Each ad event is
 * turned into a JSON string by adToString and passed to native code through jni. After a display
 * failure or a hide, a new load starts at once, while a load failure retries with growing delays.
 */
package com.selmelia.cheftales.repository.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.amazon.aps.ads.model.ApsAdNetwork
import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinSdk
import com.selmelia.cheftales.R
import com.selmelia.cheftales.repository.crashlytics.CrashlyticsRepository
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow
import org.json.JSONObject

class RewardedVideoListener(
    private val context: Context,
    private val crashlytics: CrashlyticsRepository,
    private val jni: RewardedVideoJniWrapper
) : MaxRewardedAdListener {
    /**
     * Assigned only by setMaxRewardedAd; initAmazon, the Amazon callbacks and the reload paths in
     * the listener callbacks all read it.
     */
    private lateinit var rewardedAd: MaxRewardedAd
    /**
     * Counts consecutive load failures. It is a Double so it can feed min and pow directly, and
     * onAdLoaded resets it to zero.
     */
    private var retryAttempt = 0.0
    /**
     * Set by onUserRewarded and read then cleared by onAdHidden, so a reward reported before the
     * ad closes decides which native callback is sent.
     */
    var hasReward = false

    fun initAmazon() {
        // Throws UninitializedPropertyAccessException if setMaxRewardedAd hasn't been called yet
        rewardedAd
        val adNetworkInfo = DTBAdNetworkInfo(ApsAdNetwork.MAX)
        val adRequest = DTBAdRequest(
            context, adNetworkInfo
        )
        // Requests a 480 by 320 video using the slot id from resources.
        adRequest.setSizes(DTBAdSize.DTBVideo(480, 320, context.getString(R.string.amazon_rewarded_slot_id)))
        adRequest.loadAd(object : DTBAdCallback {
            // On both failure and success the MAX load still goes ahead; only the key and the
            // attached object differ.
            override fun onFailure(adError: AdError) {
                rewardedAd.setLocalExtraParameter("amazon_ad_error", adError)
                rewardedAd.loadAd()
            }

            override fun onSuccess(dtbAdResponse: DTBAdResponse) {
                rewardedAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse)
                rewardedAd.loadAd()
            }
        })
    }

    override fun onAdLoaded(maxAd: MaxAd) {
        jni.onAdReady(adToString(maxAd))
        // Resetting the counter means the next failure waits 2 seconds again, not the longer delay
        // reached before.
        retryAttempt = 0.0
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        val adString = adToString(ad)
        crashlytics.logInfo("[RewardedAdImpl::onAdDisplayFailed]: ${error.message}, MaxAd: $adString")
        jni.onAdDisplayFailed(adString, error.code)
        // Reloads so that another ad can be ready after this one failed to show.
        rewardedAd.loadAd()
    }

    override fun onAdHidden(maxAd: MaxAd) {
        val adString = adToString(maxAd)
        crashlytics.logInfo("[RewardedAdImpl::onAdHidden]: $adString")
        // A rewarded close goes to onUserRewarded and any other close to onAdHidden, never both.
        // The flag is cleared before the reload so the next ad starts unrewarded.
        if (hasReward) {
            jni.onUserRewarded(adString)
        } else {
            jni.onAdHidden(adString)
        }
        hasReward = false
        rewardedAd.loadAd()
    }

    override fun onAdClicked(maxAd: MaxAd) {
        // Do nothing
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        // Rewarded ad failed to load
        // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)
        retryAttempt++
        val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(6.0, retryAttempt)).toLong())
        // Posting to the main looper runs the delayed reload on the main thread, whatever thread
        // reported the failure.
        Handler(Looper.getMainLooper()).postDelayed({ rewardedAd.loadAd() }, delayMillis)
    }

    override fun onAdDisplayed(maxAd: MaxAd) {
        val adInfo = adToString(maxAd)
        crashlytics.logInfo("[RewardedAdImpl::onAdDisplayed] ad info: $adInfo")
        jni.onAdShown(adInfo)
    }

    override fun onUserRewarded(maxAd: MaxAd, maxReward: MaxReward) {
        // The reward counts only when the ad has a placement; a null placement leaves hasReward
        // false, so onAdHidden reports a plain hide.
        hasReward = maxAd.placement != null
        val placementString = maxAd.placement ?: "null placement"
        val adInfo = maxAd.toString()
        crashlytics.logInfo("[RewardedAdImpl::onUserRewarded] placement: $placementString, adInfo: $adInfo")
    }

    /**
     * A null ad gives an empty string. Otherwise it gives a JSON object with the ad's unit,
     * network, revenue and creative id, plus the country code from the AppLovin SDK configuration.
     */
    private fun adToString(maxAd: MaxAd?): String {
        maxAd ?: return ""

        return JSONObject().apply {
            put("adUnitId", maxAd.adUnitId)
            put("networkName", maxAd.networkName)
            put("revenue", maxAd.revenue)
            put("country", AppLovinSdk.getInstance(context).configuration.countryCode)
            put("creative_id", maxAd.creativeId)
        }.toString()
    }

    fun setMaxRewardedAd(maxRewardedAd: MaxRewardedAd) {
        rewardedAd = maxRewardedAd
    }
}
