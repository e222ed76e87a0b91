/*
 * Builds an AdsManager from eight inputs: the context, an API key string, the game coroutine
 * scope, the ads JNI wrapper, the Crashlytics repository, the AppLovin wrapper, the IronSource
 * ad-quality object and the Facebook ad-settings wrapper. Each get() call resolves every provider
 * and passes the results to AdsModule.INSTANCE.provideAdsManager. The factory holds only its
 * providers and never stores a built AdsManager, so whether one instance is reused depends on how
 * the dependency graph wraps this factory.
 */
package com.selmelia.cheftales.hilt;

import android.content.Context;

import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;
import com.selmelia.cheftales.repository.ads.AdsManager;
import com.selmelia.cheftales.repository.ads.AdsManagerJniWrapper;
import com.selmelia.cheftales.repository.ads.AppLovinWrapper;
import com.selmelia.cheftales.repository.ads.FacebookAdSettingsWrapper;
import com.selmelia.cheftales.repository.crashlytics.CrashlyticsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AdsModule_ProvideAdsManagerFactory implements Factory<AdsManager> {
  /**
   * Providers are kept unresolved, so building the factory never constructs any dependency;
   * nothing is fetched until get().
   */
  private final Provider<Context> contextProvider;

  private final Provider<String> apiKeyProvider;

  private final Provider<SystemModule.GameCoroutineScope> coroutineScopeProvider;

  private final Provider<AdsManagerJniWrapper> jniProvider;

  private final Provider<CrashlyticsRepository> crashlyticsProvider;

  private final Provider<AppLovinWrapper> appLovinProvider;

  private final Provider<IronSourceAdQuality> ironSourceAdQualityProvider;

  private final Provider<FacebookAdSettingsWrapper> facebookAdSettingProvider;

  public AdsModule_ProvideAdsManagerFactory(Provider<Context> contextProvider,
      Provider<String> apiKeyProvider, Provider<SystemModule.GameCoroutineScope> coroutineScopeProvider,
      Provider<AdsManagerJniWrapper> jniProvider,
      Provider<CrashlyticsRepository> crashlyticsProvider,
      Provider<AppLovinWrapper> appLovinProvider,
      Provider<IronSourceAdQuality> ironSourceAdQualityProvider,
      Provider<FacebookAdSettingsWrapper> facebookAdSettingProvider) {
    // Arguments are only stored here; a null provider is not rejected and would throw
    // NullPointerException at the first get().
    this.contextProvider = contextProvider;
    this.apiKeyProvider = apiKeyProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
    this.jniProvider = jniProvider;
    this.crashlyticsProvider = crashlyticsProvider;
    this.appLovinProvider = appLovinProvider;
    this.ironSourceAdQualityProvider = ironSourceAdQualityProvider;
    this.facebookAdSettingProvider = facebookAdSettingProvider;
  }

  @Override
  public AdsManager get() {
    // Java evaluates arguments left to right, so the context is resolved first and the Facebook
    // settings wrapper last. If a provider throws, the later providers are never asked.
    return provideAdsManager(contextProvider.get(), apiKeyProvider.get(), coroutineScopeProvider.get(), jniProvider.get(), crashlyticsProvider.get(), appLovinProvider.get(), ironSourceAdQualityProvider.get(), facebookAdSettingProvider.get());
  }

  /**
   * Always allocates a new factory, unlike the input-free factories that hand out one shared
   * instance.
   */
  public static AdsModule_ProvideAdsManagerFactory create(Provider<Context> contextProvider,
      Provider<String> apiKeyProvider, Provider<SystemModule.GameCoroutineScope> coroutineScopeProvider,
      Provider<AdsManagerJniWrapper> jniProvider,
      Provider<CrashlyticsRepository> crashlyticsProvider,
      Provider<AppLovinWrapper> appLovinProvider,
      Provider<IronSourceAdQuality> ironSourceAdQualityProvider,
      Provider<FacebookAdSettingsWrapper> facebookAdSettingProvider) {
    return new AdsModule_ProvideAdsManagerFactory(contextProvider, apiKeyProvider, coroutineScopeProvider, jniProvider, crashlyticsProvider, appLovinProvider, ironSourceAdQualityProvider, facebookAdSettingProvider);
  }

  /**
   * Can be called directly with ready objects, bypassing the providers. checkNotNullFromProvides
   * throws NullPointerException if the module returns null, so callers never receive a null
   * AdsManager.
   */
  public static AdsManager provideAdsManager(Context context, String apiKey,
      SystemModule.GameCoroutineScope coroutineScope, AdsManagerJniWrapper jni,
      CrashlyticsRepository crashlyticsRepository, AppLovinWrapper appLovinWrapper,
      IronSourceAdQuality ironSourceAdQuality,
      FacebookAdSettingsWrapper facebookAdSettingsWrapper) {
    return Preconditions.checkNotNullFromProvides(AdsModule.INSTANCE.provideAdsManager(context, apiKey, coroutineScope, jni, crashlyticsRepository, appLovinWrapper, ironSourceAdQuality, facebookAdSettingsWrapper));
  }
}
