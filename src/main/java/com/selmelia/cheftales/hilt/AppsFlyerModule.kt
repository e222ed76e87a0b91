/*
 * Assembles AppsFlyer tracking. One AppsFlyerJniWrapper is shared by the conversion listener, the
 * consent factory and AppsFlyerManager. The manager also receives the SDK instance, the API key, a
 * developer-mode flag and the preferences named MEnginePreferences. Every binding here except
 * ConsentFactory is a singleton.
 */
package com.selmelia.cheftales.hilt

import android.app.Application
import android.content.SharedPreferences
import android.content.res.Resources
import com.appsflyer.AppsFlyerLib
import com.selmelia.cheftales.R
import com.selmelia.cheftales.repository.appsFlyer.AppsFlyerAddRevenueWrapper
import com.selmelia.cheftales.repository.appsFlyer.AppsFlyerJniWrapper
import com.selmelia.cheftales.repository.appsFlyer.AppsFlyerManager
import com.selmelia.cheftales.repository.appsFlyer.CFAppsFlyerConversionListener
import com.selmelia.cheftales.repository.appsFlyer.ConsentFactory
import com.selmelia.cheftales.repository.crashlytics.CrashlyticsRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppsFlyerModule {

    @Provides
    @Singleton
    fun provideAppsFlyerJniWrapper(): AppsFlyerJniWrapper {
        return AppsFlyerJniWrapper()
    }

    @Provides
    @Singleton
    fun provideConversionListener(
        @Named("MEnginePreferences") sharedPrefs: SharedPreferences,
        crashlytics: CrashlyticsRepository,
        jniWrapper: AppsFlyerJniWrapper
    ): CFAppsFlyerConversionListener {
        return CFAppsFlyerConversionListener(
            sharedPrefs = sharedPrefs,
            crashlytics = crashlytics,
            jni = jniWrapper
        )
    }

    /**
     * This binding is not scoped, so each injection site gets a new ConsentFactory, although all
     * of them wrap the same singleton AppsFlyerJniWrapper.
     */
    @Provides
    fun provideConsentFactory(jniWrapper: AppsFlyerJniWrapper): ConsentFactory {
        return ConsentFactory(jniWrapper)
    }

    @Provides
    @Singleton
    fun provideAppsFlyerAddRevenueWrapper(application: Application): AppsFlyerAddRevenueWrapper {
        // ImpressionListener in AdsModule receives this same single instance.
        return AppsFlyerAddRevenueWrapper(application)
    }

    @Provides
    @Singleton
    fun provideAppsFlyerLib(): AppsFlyerLib {
        // Returns the SDK's process-wide instance.
        return AppsFlyerLib.getInstance()
    }

    @Provides
    @Named("AppsFlyerApiKey")
    @Singleton
    fun provideAppsFlyerApiKey(resources: Resources): String {
        // The name must match the @Named qualifier used in provideAppsFlyerManager exactly, or the
        // key cannot be bound there.
        return resources.getString(R.string.appsFlyerApiKey)
    }

    /**
     * The conversion listener passed in is the singleton from provideConversionListener, so the
     * manager and the listener hold the same MEnginePreferences instance and the same JNI wrapper.
     */
    @Provides
    @Singleton
    fun provideAppsFlyerManager(
        @Named("AppsFlyerApiKey") apiKey: String,
        @Named("DeveloperMode") developerMode: Boolean,
        @Named("MEnginePreferences") sharedPrefs: SharedPreferences,
        crashlytics: CrashlyticsRepository,
        jniWrapper: AppsFlyerJniWrapper,
        appsFlyerLib: AppsFlyerLib,
        conversionListener: CFAppsFlyerConversionListener,
        addRevenueWrapper: AppsFlyerAddRevenueWrapper
    ): AppsFlyerManager {
        return AppsFlyerManager(
            apiKey = apiKey,
            developerMode = developerMode,
            sharedPrefs = sharedPrefs,
            crashlytics = crashlytics,
            jni = jniWrapper,
            appsFlyer = appsFlyerLib,
            conversionListener = conversionListener,
            addRevenueWrapper = addRevenueWrapper
        )
    }
}
