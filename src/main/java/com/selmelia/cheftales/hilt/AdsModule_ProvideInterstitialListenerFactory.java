/*
 * Produces the InterstitialListener from the Crashlytics repository and the interstitial JNI
 * wrapper. The factory stores the two providers and resolves both on each get() before calling
 * AdsModule.INSTANCE.provideInterstitialListener.
 */
package com.selmelia.cheftales.hilt;

import com.selmelia.cheftales.repository.ads.InterstitialJniWrapper;
import com.selmelia.cheftales.repository.ads.InterstitialListener;
import com.selmelia.cheftales.repository.crashlytics.CrashlyticsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AdsModule_ProvideInterstitialListenerFactory implements Factory<InterstitialListener> {
  private final Provider<CrashlyticsRepository> crashlyticsProvider;

  /**
   * Yields the same InterstitialJniWrapper type that its own stateless factory supplies, but the
   * provider is injected here rather than looked up.
   */
  private final Provider<InterstitialJniWrapper> jniProvider;

  public AdsModule_ProvideInterstitialListenerFactory(
      Provider<CrashlyticsRepository> crashlyticsProvider,
      Provider<InterstitialJniWrapper> jniProvider) {
    this.crashlyticsProvider = crashlyticsProvider;
    this.jniProvider = jniProvider;
  }

  @Override
  public InterstitialListener get() {
    // The Crashlytics repository is resolved before the JNI wrapper; if it throws, the JNI
    // provider is never called.
    return provideInterstitialListener(crashlyticsProvider.get(), jniProvider.get());
  }

  public static AdsModule_ProvideInterstitialListenerFactory create(
      Provider<CrashlyticsRepository> crashlyticsProvider,
      Provider<InterstitialJniWrapper> jniProvider) {
    return new AdsModule_ProvideInterstitialListenerFactory(crashlyticsProvider, jniProvider);
  }

  /**
   * checkNotNullFromProvides turns a null listener from the module into a NullPointerException at
   * this point.
   */
  public static InterstitialListener provideInterstitialListener(
      CrashlyticsRepository crashlyticsRepository, InterstitialJniWrapper jni) {
    return Preconditions.checkNotNullFromProvides(AdsModule.INSTANCE.provideInterstitialListener(crashlyticsRepository, jni));
  }
}
