/*
 * Creates the ImpressionListener and hands it the context, a FirebaseAnalytics instance and an
 * AppsFlyerAddRevenueWrapper. Each get() resolves all three providers afresh and calls
 * AdsModule.INSTANCE.provideImpressionListener.
 */
package com.selmelia.cheftales.hilt;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selmelia.cheftales.repository.ads.ImpressionListener;
import com.selmelia.cheftales.repository.appsFlyer.AppsFlyerAddRevenueWrapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AdsModule_ProvideImpressionListenerFactory implements Factory<ImpressionListener> {
  private final Provider<Context> contextProvider;

  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  /**
   * The field is named appsFlyerAdRevenueProvider, while the module parameter is
   * appsFlyerAddRevenueWrapper; both hold the same type.
   */
  private final Provider<AppsFlyerAddRevenueWrapper> appsFlyerAdRevenueProvider;

  public AdsModule_ProvideImpressionListenerFactory(Provider<Context> contextProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<AppsFlyerAddRevenueWrapper> appsFlyerAdRevenueProvider) {
    this.contextProvider = contextProvider;
    this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
    this.appsFlyerAdRevenueProvider = appsFlyerAdRevenueProvider;
  }

  @Override
  public ImpressionListener get() {
    // The context is resolved first, then FirebaseAnalytics, then the AppsFlyer wrapper. An
    // exception from any provider aborts the call before the module method runs.
    return provideImpressionListener(contextProvider.get(), firebaseAnalyticsProvider.get(), appsFlyerAdRevenueProvider.get());
  }

  public static AdsModule_ProvideImpressionListenerFactory create(Provider<Context> contextProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<AppsFlyerAddRevenueWrapper> appsFlyerAdRevenueProvider) {
    return new AdsModule_ProvideImpressionListenerFactory(contextProvider, firebaseAnalyticsProvider, appsFlyerAdRevenueProvider);
  }

  /**
   * Static so it can be called with ready objects. A null result from the module throws
   * NullPointerException rather than being injected.
   */
  public static ImpressionListener provideImpressionListener(Context context,
      FirebaseAnalytics firebaseAnalytics,
      AppsFlyerAddRevenueWrapper appsFlyerAddRevenueWrapper) {
    return Preconditions.checkNotNullFromProvides(AdsModule.INSTANCE.provideImpressionListener(context, firebaseAnalytics, appsFlyerAddRevenueWrapper));
  }
}
