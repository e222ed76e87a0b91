/*
 * Supplies an AppsFlyerManager to the dependency graph by pulling eight dependencies from their
 * Providers and passing them to AppsFlyerModule.INSTANCE.provideAppsFlyerManager. The component
 * builds one instance through create(), then calls get() whenever a manager is needed. The static
 * provideAppsFlyerManager lets a caller that already holds the eight values skip the Providers.
 * The class keeps no result of its own, so whether one manager is shared or a new one is built on
 * each get() depends on how the component wraps this factory.
 */
package com.selmelia.cheftales.hilt;

import android.content.SharedPreferences;

import com.appsflyer.AppsFlyerLib;
import com.selmelia.cheftales.repository.appsFlyer.AppsFlyerAddRevenueWrapper;
import com.selmelia.cheftales.repository.appsFlyer.AppsFlyerJniWrapper;
import com.selmelia.cheftales.repository.appsFlyer.AppsFlyerManager;
import com.selmelia.cheftales.repository.appsFlyer.CFAppsFlyerConversionListener;
import com.selmelia.cheftales.repository.crashlytics.CrashlyticsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppsFlyerModule_ProvideAppsFlyerManagerFactory implements Factory<AppsFlyerManager> {
  /**
   * All eight Provider fields are final and set only in the constructor, so the same Providers
   * serve every get() call for the life of the factory.
   */
  private final Provider<String> apiKeyProvider;

  private final Provider<Boolean> developerModeProvider;

  private final Provider<SharedPreferences> sharedPrefsProvider;

  private final Provider<CrashlyticsRepository> crashlyticsProvider;

  private final Provider<AppsFlyerJniWrapper> jniWrapperProvider;

  private final Provider<AppsFlyerLib> appsFlyerLibProvider;

  private final Provider<CFAppsFlyerConversionListener> conversionListenerProvider;

  private final Provider<AppsFlyerAddRevenueWrapper> addRevenueWrapperProvider;

  public AppsFlyerModule_ProvideAppsFlyerManagerFactory(Provider<String> apiKeyProvider,
      Provider<Boolean> developerModeProvider, Provider<SharedPreferences> sharedPrefsProvider,
      Provider<CrashlyticsRepository> crashlyticsProvider,
      Provider<AppsFlyerJniWrapper> jniWrapperProvider,
      Provider<AppsFlyerLib> appsFlyerLibProvider,
      Provider<CFAppsFlyerConversionListener> conversionListenerProvider,
      Provider<AppsFlyerAddRevenueWrapper> addRevenueWrapperProvider) {
    this.apiKeyProvider = apiKeyProvider;
    this.developerModeProvider = developerModeProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.crashlyticsProvider = crashlyticsProvider;
    this.jniWrapperProvider = jniWrapperProvider;
    this.appsFlyerLibProvider = appsFlyerLibProvider;
    this.conversionListenerProvider = conversionListenerProvider;
    this.addRevenueWrapperProvider = addRevenueWrapperProvider;
  }

  @Override
  public AppsFlyerManager get() {
    // Every Provider is called exactly once per get(), left to right in parameter order, and
    // nothing is cached between calls. The Boolean from developerModeProvider is unboxed into the
    // boolean parameter, so a null there throws NullPointerException before the module method
    // runs.
    return provideAppsFlyerManager(apiKeyProvider.get(), developerModeProvider.get(), sharedPrefsProvider.get(), crashlyticsProvider.get(), jniWrapperProvider.get(), appsFlyerLibProvider.get(), conversionListenerProvider.get(), addRevenueWrapperProvider.get());
  }

  public static AppsFlyerModule_ProvideAppsFlyerManagerFactory create(Provider<String> apiKeyProvider,
      Provider<Boolean> developerModeProvider, Provider<SharedPreferences> sharedPrefsProvider,
      Provider<CrashlyticsRepository> crashlyticsProvider,
      Provider<AppsFlyerJniWrapper> jniWrapperProvider,
      Provider<AppsFlyerLib> appsFlyerLibProvider,
      Provider<CFAppsFlyerConversionListener> conversionListenerProvider,
      Provider<AppsFlyerAddRevenueWrapper> addRevenueWrapperProvider) {
    return new AppsFlyerModule_ProvideAppsFlyerManagerFactory(apiKeyProvider, developerModeProvider, sharedPrefsProvider, crashlyticsProvider, jniWrapperProvider, appsFlyerLibProvider, conversionListenerProvider, addRevenueWrapperProvider);
  }

  public static AppsFlyerManager provideAppsFlyerManager(String apiKey, boolean developerMode,
      SharedPreferences sharedPrefs, CrashlyticsRepository crashlytics,
      AppsFlyerJniWrapper jniWrapper, AppsFlyerLib appsFlyerLib,
      CFAppsFlyerConversionListener conversionListener,
      AppsFlyerAddRevenueWrapper addRevenueWrapper) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so a
    // caller of get() never receives a null manager.
    return Preconditions.checkNotNullFromProvides(AppsFlyerModule.INSTANCE.provideAppsFlyerManager(apiKey, developerMode, sharedPrefs, crashlytics, jniWrapper, appsFlyerLib, conversionListener, addRevenueWrapper));
  }
}
