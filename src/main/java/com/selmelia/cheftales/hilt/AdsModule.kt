/*
 * Builds the ad stack as app-wide singletons. The JNI wrappers and listeners are created first and
 * passed into AppLovinWrapper, and everything meets in AdsManager together with the IronSource
 * key, the game coroutine scope and crash reporting. Dagger orders the providers by their
 * parameter types, so a provider runs only when something needs its result, and @Singleton makes
 * each one run at most once. Because the wrapper providers are singletons too, a listener and any
 * other consumer of the same wrapper type share one instance.
 */
package com.selmelia.cheftales.hilt

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality
import com.selmelia.cheftales.R
import com.selmelia.cheftales.repository.ads.AdsManager
import com.selmelia.cheftales.repository.ads.AdsManagerJniWrapper
import com.selmelia.cheftales.repository.ads.AppLovinWrapper
import com.selmelia.cheftales.repository.ads.FacebookAdSettingsWrapper
import com.selmelia.cheftales.repository.ads.ImpressionListener
import com.selmelia.cheftales.repository.ads.InterstitialJniWrapper
import com.selmelia.cheftales.repository.ads.InterstitialListener
import com.selmelia.cheftales.repository.ads.RewardedVideoJniWrapper
import com.selmelia.cheftales.repository.ads.RewardedVideoListener
import com.selmelia.cheftales.repository.appsFlyer.AppsFlyerAddRevenueWrapper
import com.selmelia.cheftales.repository.crashlytics.CrashlyticsRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AdsModule {

    @Provides
    @Singleton
    fun provideRewardedVideoJniWrapper(): RewardedVideoJniWrapper {
        // This single instance is the one provideRewardedVideoListener receives.
        return RewardedVideoJniWrapper()
    }

    @Provides
    @Singleton
    fun provideInterstitialJniWrapper(): InterstitialJniWrapper {
        // This single instance is the one provideInterstitialListener receives.
        return InterstitialJniWrapper()
    }

    @Provides
    @Singleton
    fun provideFacebookAdSettingsWrapper(): FacebookAdSettingsWrapper {
        return FacebookAdSettingsWrapper()
    }

    @Provides
    @Singleton
    fun provideInterstitialListener(
        crashlytics: CrashlyticsRepository,
        jni: InterstitialJniWrapper
    ): InterstitialListener {
        // Arguments are bound by parameter name, so reordering the constructor's parameters does
        // not change which object goes where.
        return InterstitialListener(
            crashlytics = crashlytics,
            jni = jni
        )
    }

    @Provides
    @Singleton
    fun provideAdsManagerJniWrapper(): AdsManagerJniWrapper {
        return AdsManagerJniWrapper()
    }

    @Provides
    @Singleton
    fun provideImpressionListener(
        @ApplicationContext context: Context,
        firebaseAnalytics: FirebaseAnalytics,
        appsFlyerAdRevenue: AppsFlyerAddRevenueWrapper
    ): ImpressionListener {
        return ImpressionListener(
            context = context,
            firebaseAnalytics = firebaseAnalytics,
            appsFlyerAdRevenue = appsFlyerAdRevenue
        )
    }

    /**
     * Takes the application-scoped Context, which outlives any activity, so holding it in this
     * singleton does not keep an activity alive.
     */
    @Provides
    @Singleton
    fun provideRewardedVideoListener(
        @ApplicationContext context: Context,
        crashlytics: CrashlyticsRepository,
        jni: RewardedVideoJniWrapper
    ): RewardedVideoListener {
        return RewardedVideoListener(
            context = context,
            crashlytics = crashlytics,
            jni = jni
        )
    }

    @Provides
    @Singleton
    fun provideIronSourceAdQuality(): IronSourceAdQuality {
        // Returns the SDK's own shared instance; @Singleton only caches that reference.
        return IronSourceAdQuality.getInstance()
    }

    @Provides
    @Named("IronSourceApiKey")
    @Singleton
    fun provideIronSourceApiKey(@ApplicationContext context: Context): String {
        // The key is read from the app's string resources once, when it is first requested.
        return context.getString(R.string.ironsource_appkey)
    }

    /**
     * Requesting AppLovinWrapper also builds all three listeners and, through them, their JNI
     * wrappers and analytics dependencies.
     */
    @Provides
    @Singleton
    fun provideAppLovinWrapper(
        @ApplicationContext context: Context,
        interstitialListener: InterstitialListener,
        rewardedVideoListener: RewardedVideoListener,
        impressionDataListener: ImpressionListener
    ): AppLovinWrapper {
        return AppLovinWrapper(
            context = context,
            interstitialListener = interstitialListener,
            rewardedVideoListener = rewardedVideoListener,
            impressionDataListener = impressionDataListener
        )
    }

    /**
     * This is the top of the ad graph: requesting AdsManager pulls in every other provider in this
     * module.
     */
    @Provides
    @Singleton
    fun provideAdsManager(
        @ApplicationContext context: Context,
        @Named("IronSourceApiKey") apiKey: String,
        coroutineScope: SystemModule.GameCoroutineScope,
        jni: AdsManagerJniWrapper,
        crashlytics: CrashlyticsRepository,
        appLovin: AppLovinWrapper,
        ironSourceAdQuality: IronSourceAdQuality,
        facebookAdSetting: FacebookAdSettingsWrapper
    ): AdsManager {
        return AdsManager(
            context = context,
            ironSourceAppKey = apiKey,
            gameCoroutineScope = coroutineScope,
            adsManagerJniWrapper = jni,
            crashlytics = crashlytics,
            appLovinWrapper = appLovin,
            ironSourceAdQuality = ironSourceAdQuality,
            facebookAdSettings = facebookAdSetting
        )
    }

}
