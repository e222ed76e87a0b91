/*
 * Wires the app-wide object graph by hand. initialize gives each binding one Provider, built from
 * a module factory or from a lambda over SystemModule, and wraps most of them in DoubleCheck so
 * that an object is created on the first get and reused afterwards. Building the component creates
 * no bound object. The three accessors pull AdsManager, CrashlyticsRepository and
 * AppsFlyerManager, and each of these creates its own dependencies on demand. GameApp builds one
 * instance through Builder, and GameActivity asks that instance for the AppsFlyer manager.
 */
package com.selmelia.cheftales.hilt;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;
import com.selmelia.cheftales.repository.ads.AdsManager;
import com.selmelia.cheftales.repository.ads.AdsManagerInterface;
import com.selmelia.cheftales.repository.ads.AdsManagerJniWrapper;
import com.selmelia.cheftales.repository.ads.AppLovinWrapper;
import com.selmelia.cheftales.repository.ads.FacebookAdSettingsWrapper;
import com.selmelia.cheftales.repository.ads.ImpressionListener;
import com.selmelia.cheftales.repository.ads.InterstitialJniWrapper;
import com.selmelia.cheftales.repository.ads.InterstitialListener;
import com.selmelia.cheftales.repository.ads.RewardedVideoJniWrapper;
import com.selmelia.cheftales.repository.ads.RewardedVideoListener;
import com.selmelia.cheftales.repository.appsFlyer.AppsFlyerAddRevenueWrapper;
import com.selmelia.cheftales.repository.appsFlyer.AppsFlyerJniWrapper;
import com.selmelia.cheftales.repository.appsFlyer.AppsFlyerManager;
import com.selmelia.cheftales.repository.appsFlyer.CFAppsFlyerConversionListener;
import com.selmelia.cheftales.repository.crashlytics.CrashlyticsRepository;

import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The app's singleton component, in the form Dagger generates (no annotation processor runs in this
 * build): the module factories for every provision, DoubleCheck for the @Singleton bindings.
 * GameApp holds it, so EntryPointAccessors finds AdsManagerInterface on it.
 */
public final class DaggerSingletonComponent implements GeneratedComponent, AdsManagerInterface {
  /**
   * Not wrapped in DoubleCheck: each get calls through to the module for its context.
   */
  private Provider<Context> contextProvider;

  /**
   * Also unwrapped; only the AppsFlyer add-revenue wrapper takes the Application.
   */
  private Provider<Application> applicationProvider;

  /**
   * One FirebaseCrashlytics instance, the sole input of the crash repository.
   */
  private Provider<FirebaseCrashlytics> provideFirebaseCrashlyticsProvider;

  /**
   * The crash repository is shared: both ad listeners, AdsManager, the conversion listener and
   * AppsFlyerManager receive this one instance.
   */
  private Provider<CrashlyticsRepository> provideCrashlyticsRepositoryProvider;

  /**
   * Resources feed the developer-mode flag and the AppsFlyer key.
   */
  private Provider<Resources> provideResourcesProvider;

  /**
   * Read from R.bool.developer_mode once; here only AppsFlyerManager takes it.
   */
  private Provider<Boolean> provideDeveloperModeProvider;

  /**
   * The engine's preferences, shared by the conversion listener and AppsFlyerManager.
   */
  private Provider<SharedPreferences> provideMEnginePreferencesProvider;

  private Provider<FirebaseAnalytics> provideFirebaseAnalyticsProvider;

  /**
   * The single game scope; only AdsManager receives it.
   */
  private Provider<SystemModule.GameCoroutineScope> provideCoroutineScopeProvider;

  private Provider<RewardedVideoJniWrapper> provideRewardedVideoJniWrapperProvider;

  private Provider<InterstitialJniWrapper> provideInterstitialJniWrapperProvider;

  private Provider<FacebookAdSettingsWrapper> provideFacebookAdSettingsWrapperProvider;

  /**
   * The three ad listeners are built once each and handed to the AppLovin wrapper.
   */
  private Provider<InterstitialListener> provideInterstitialListenerProvider;

  private Provider<AdsManagerJniWrapper> provideAdsManagerJniWrapperProvider;

  private Provider<AppsFlyerAddRevenueWrapper> provideAppsFlyerAddRevenueWrapperProvider;

  private Provider<ImpressionListener> provideImpressionListenerProvider;

  private Provider<RewardedVideoListener> provideRewardedVideoListenerProvider;

  private Provider<IronSourceAdQuality> provideIronSourceAdQualityProvider;

  /**
   * The ironSource key is derived from the context, not from Resources.
   */
  private Provider<String> provideIronSourceApiKeyProvider;

  private Provider<AppLovinWrapper> provideAppLovinWrapperProvider;

  private Provider<AdsManager> provideAdsManagerProvider;

  private Provider<AppsFlyerJniWrapper> provideAppsFlyerJniWrapperProvider;

  private Provider<CFAppsFlyerConversionListener> provideConversionListenerProvider;

  private Provider<AppsFlyerLib> provideAppsFlyerLibProvider;

  /**
   * The AppsFlyer key is derived from Resources.
   */
  private Provider<String> provideAppsFlyerApiKeyProvider;

  private Provider<AppsFlyerManager> provideAppsFlyerManagerProvider;

  private DaggerSingletonComponent(ApplicationContextModule applicationContextModuleParam) {
    // Only Builder.build calls this, after checking that the module is set.
    initialize(applicationContextModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assigns every provider field; no bound object is created until an accessor's get runs.
   */
  private void initialize(final ApplicationContextModule applicationContextModuleParam) {
    // Providers are assigned in dependency order: each create call captures the provider fields
    // it is passed at that moment.
    this.contextProvider = ApplicationContextModule_ProvideContextFactory.create(applicationContextModuleParam);
    // The context and Application bindings both come from the one module given to the builder.
    this.applicationProvider = ApplicationContextModule_ProvideApplicationFactory.create(applicationContextModuleParam);
    // DoubleCheck makes the first get create the object under a lock, and every later get returns
    // that same object.
    this.provideFirebaseCrashlyticsProvider = DoubleCheck.provider(CrashlyticsModule_ProvideFirebaseCrashlyticsFactory.create());
    // Passed the Crashlytics provider field assigned on the line above; swapping these two lines
    // would hand the factory a null.
    this.provideCrashlyticsRepositoryProvider = DoubleCheck.provider(CrashlyticsModule_ProvideCrashlyticsRepositoryFactory.create(provideFirebaseCrashlyticsProvider));
    // SystemModule's bindings that have no factory class call the module directly.
    this.provideResourcesProvider = DoubleCheck.<Resources>provider(() -> SystemModule.INSTANCE.provideResources(contextProvider.get()));
    // These lambdas read the provider fields when they first run, not when they are created, so
    // for them only the time of the first get matters.
    this.provideDeveloperModeProvider = DoubleCheck.<Boolean>provider(() -> SystemModule.INSTANCE.provideDeveloperMode(provideResourcesProvider.get()));
    this.provideMEnginePreferencesProvider = DoubleCheck.<SharedPreferences>provider(() -> SystemModule.INSTANCE.provideMEnginePreferences(contextProvider.get()));
    this.provideFirebaseAnalyticsProvider = DoubleCheck.<FirebaseAnalytics>provider(() -> SystemModule.INSTANCE.provideFirebaseAnalytics(contextProvider.get()));
    // The scope comes from a factory class, unlike the other SystemModule bindings above.
    this.provideCoroutineScopeProvider = DoubleCheck.provider(SystemModule_ProvideCoroutineScopeFactory.create());
    this.provideRewardedVideoJniWrapperProvider = DoubleCheck.provider(AdsModule_ProvideRewardedVideoJniWrapperFactory.create());
    this.provideInterstitialJniWrapperProvider = DoubleCheck.provider(AdsModule_ProvideInterstitialJniWrapperFactory.create());
    this.provideFacebookAdSettingsWrapperProvider = DoubleCheck.provider(AdsModule_ProvideFacebookAdSettingsWrapperFactory.create());
    // Needs the crash repository and interstitial JNI providers, so it follows both.
    this.provideInterstitialListenerProvider = DoubleCheck.provider(AdsModule_ProvideInterstitialListenerFactory.create(provideCrashlyticsRepositoryProvider, provideInterstitialJniWrapperProvider));
    this.provideAdsManagerJniWrapperProvider = DoubleCheck.provider(AdsModule_ProvideAdsManagerJniWrapperFactory.create());
    this.provideAppsFlyerAddRevenueWrapperProvider = DoubleCheck.provider(AppsFlyerModule_ProvideAppsFlyerAddRevenueWrapperFactory.create(applicationProvider));
    // The impression listener combines context, analytics and the add-revenue wrapper assigned
    // just above.
    this.provideImpressionListenerProvider = DoubleCheck.provider(AdsModule_ProvideImpressionListenerFactory.create(contextProvider, provideFirebaseAnalyticsProvider, provideAppsFlyerAddRevenueWrapperProvider));
    this.provideRewardedVideoListenerProvider = DoubleCheck.provider(AdsModule_ProvideRewardedVideoListenerFactory.create(contextProvider, provideCrashlyticsRepositoryProvider, provideRewardedVideoJniWrapperProvider));
    this.provideIronSourceAdQualityProvider = DoubleCheck.provider(AdsModule_ProvideIronSourceAdQualityFactory.create());
    this.provideIronSourceApiKeyProvider = DoubleCheck.provider(AdsModule_ProvideIronSourceApiKeyFactory.create(contextProvider));
    // The AppLovin wrapper takes all three listeners, so it comes after them.
    this.provideAppLovinWrapperProvider = DoubleCheck.provider(AdsModule_ProvideAppLovinWrapperFactory.create(contextProvider, provideInterstitialListenerProvider, provideRewardedVideoListenerProvider, provideImpressionListenerProvider));
    // AdsManager sits at the top of the ad graph: the first get builds its eight inputs, and its
    // constructor starts the ad SDKs.
    this.provideAdsManagerProvider = DoubleCheck.provider(AdsModule_ProvideAdsManagerFactory.create(contextProvider, provideIronSourceApiKeyProvider, provideCoroutineScopeProvider, provideAdsManagerJniWrapperProvider, provideCrashlyticsRepositoryProvider, provideAppLovinWrapperProvider, provideIronSourceAdQualityProvider, provideFacebookAdSettingsWrapperProvider));
    this.provideAppsFlyerJniWrapperProvider = DoubleCheck.provider(AppsFlyerModule_ProvideAppsFlyerJniWrapperFactory.create());
    // The conversion listener takes the preferences, the crash repository and the AppsFlyer JNI
    // wrapper.
    this.provideConversionListenerProvider = DoubleCheck.provider(AppsFlyerModule_ProvideConversionListenerFactory.create(provideMEnginePreferencesProvider, provideCrashlyticsRepositoryProvider, provideAppsFlyerJniWrapperProvider));
    this.provideAppsFlyerLibProvider = DoubleCheck.provider(AppsFlyerModule_ProvideAppsFlyerLibFactory.create());
    this.provideAppsFlyerApiKeyProvider = DoubleCheck.provider(AppsFlyerModule_ProvideAppsFlyerApiKeyFactory.create(provideResourcesProvider));
    // AppsFlyerManager comes last, taking eight providers, including the conversion listener and
    // the add-revenue wrapper that the impression listener also uses.
    this.provideAppsFlyerManagerProvider = DoubleCheck.provider(AppsFlyerModule_ProvideAppsFlyerManagerFactory.create(provideAppsFlyerApiKeyProvider, provideDeveloperModeProvider, provideMEnginePreferencesProvider, provideCrashlyticsRepositoryProvider, provideAppsFlyerJniWrapperProvider, provideAppsFlyerLibProvider, provideConversionListenerProvider, provideAppsFlyerAddRevenueWrapperProvider));
  }

  @Override
  public AdsManager getAdsManager() {
    // Every call returns the same AdsManager; only the first call builds it and so starts the ad
    // SDKs.
    return provideAdsManagerProvider.get();
  }

  public CrashlyticsRepository crashlyticsRepository() {
    // Returns the shared repository, creating it with the Crashlytics instance on the first call.
    return provideCrashlyticsRepositoryProvider.get();
  }

  public AppsFlyerManager appsFlyerManager() {
    // GameActivity.onCreate calls this and then init; the manager is created once per component.
    return provideAppsFlyerManagerProvider.get();
  }

  /**
   * Takes the one required module; build fails unless it was set.
   */
  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      // A null module throws at once, from checkNotNull.
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public DaggerSingletonComponent build() {
      // Throws IllegalStateException when applicationContextModule was never called.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new DaggerSingletonComponent(applicationContextModule);
    }
  }
}
