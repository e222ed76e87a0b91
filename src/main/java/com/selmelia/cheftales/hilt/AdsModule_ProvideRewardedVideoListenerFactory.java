/*
 * Builds the RewardedVideoListener from the context, the Crashlytics repository and the
 * rewarded-video JNI wrapper. The factory only stores the three providers. Each get() resolves
 * them and calls AdsModule.INSTANCE.provideRewardedVideoListener, so every call yields whatever
 * the module returns for that fresh set of inputs.
 */
package com.selmelia.cheftales.hilt;

import android.content.Context;

import com.selmelia.cheftales.repository.ads.RewardedVideoJniWrapper;
import com.selmelia.cheftales.repository.ads.RewardedVideoListener;
import com.selmelia.cheftales.repository.crashlytics.CrashlyticsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AdsModule_ProvideRewardedVideoListenerFactory implements Factory<RewardedVideoListener> {
  private final Provider<Context> contextProvider;

  private final Provider<CrashlyticsRepository> crashlyticsProvider;

  /**
   * Provides RewardedVideoJniWrapper, the same type supplied by the stateless rewarded-video JNI
   * factory.
   */
  private final Provider<RewardedVideoJniWrapper> jniProvider;

  public AdsModule_ProvideRewardedVideoListenerFactory(Provider<Context> contextProvider,
      Provider<CrashlyticsRepository> crashlyticsProvider,
      Provider<RewardedVideoJniWrapper> jniProvider) {
    this.contextProvider = contextProvider;
    this.crashlyticsProvider = crashlyticsProvider;
    this.jniProvider = jniProvider;
  }

  @Override
  public RewardedVideoListener get() {
    // Arguments are evaluated left to right: context, then Crashlytics, then the JNI wrapper. A
    // failure in an earlier provider stops the later ones from running.
    return provideRewardedVideoListener(contextProvider.get(), crashlyticsProvider.get(), jniProvider.get());
  }

  public static AdsModule_ProvideRewardedVideoListenerFactory create(
      Provider<Context> contextProvider, Provider<CrashlyticsRepository> crashlyticsProvider,
      Provider<RewardedVideoJniWrapper> jniProvider) {
    return new AdsModule_ProvideRewardedVideoListenerFactory(contextProvider, crashlyticsProvider, jniProvider);
  }

  /**
   * Static path for callers that already hold the inputs. A null listener from the module throws
   * NullPointerException rather than being returned.
   */
  public static RewardedVideoListener provideRewardedVideoListener(Context context,
      CrashlyticsRepository crashlyticsRepository, RewardedVideoJniWrapper jni) {
    return Preconditions.checkNotNullFromProvides(AdsModule.INSTANCE.provideRewardedVideoListener(context, crashlyticsRepository, jni));
  }
}
