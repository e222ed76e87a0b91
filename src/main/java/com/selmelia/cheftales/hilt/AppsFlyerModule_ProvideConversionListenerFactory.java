/*
 * Supplies the CFAppsFlyerConversionListener by fetching shared preferences, the crashlytics
 * repository and the JNI wrapper from their Providers and handing them to
 * AppsFlyerModule.INSTANCE.provideConversionListener. Its result type is the same type that the
 * conversionListenerProvider parameter of the AppsFlyerManager factory accepts, so this factory
 * can feed that one.
 */
package com.selmelia.cheftales.hilt;

import android.content.SharedPreferences;

import com.selmelia.cheftales.repository.appsFlyer.AppsFlyerJniWrapper;
import com.selmelia.cheftales.repository.appsFlyer.CFAppsFlyerConversionListener;
import com.selmelia.cheftales.repository.crashlytics.CrashlyticsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppsFlyerModule_ProvideConversionListenerFactory implements Factory<CFAppsFlyerConversionListener> {
  private final Provider<SharedPreferences> sharedPrefsProvider;

  private final Provider<CrashlyticsRepository> crashlyticsProvider;

  private final Provider<AppsFlyerJniWrapper> jniWrapperProvider;

  public AppsFlyerModule_ProvideConversionListenerFactory(
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<CrashlyticsRepository> crashlyticsProvider,
      Provider<AppsFlyerJniWrapper> jniWrapperProvider) {
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.crashlyticsProvider = crashlyticsProvider;
    this.jniWrapperProvider = jniWrapperProvider;
  }

  @Override
  public CFAppsFlyerConversionListener get() {
    // The three Providers are called in parameter order, once each per get(). Nothing is cached
    // here, so every get() call reaches the module method again.
    return provideConversionListener(sharedPrefsProvider.get(), crashlyticsProvider.get(), jniWrapperProvider.get());
  }

  public static AppsFlyerModule_ProvideConversionListenerFactory create(
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<CrashlyticsRepository> crashlyticsProvider,
      Provider<AppsFlyerJniWrapper> jniWrapperProvider) {
    return new AppsFlyerModule_ProvideConversionListenerFactory(sharedPrefsProvider, crashlyticsProvider, jniWrapperProvider);
  }

  public static CFAppsFlyerConversionListener provideConversionListener(
      SharedPreferences sharedPrefs, CrashlyticsRepository crashlytics,
      AppsFlyerJniWrapper jniWrapper) {
    // A null from the module method becomes a NullPointerException here, so the graph never hands
    // out a null listener.
    return Preconditions.checkNotNullFromProvides(AppsFlyerModule.INSTANCE.provideConversionListener(sharedPrefs, crashlytics, jniWrapper));
  }
}
