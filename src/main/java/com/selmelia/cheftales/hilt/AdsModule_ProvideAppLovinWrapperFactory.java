/*
 * Builds the AppLovinWrapper from the context and three listeners, one each for interstitial ads,
 * rewarded videos and impressions. get() resolves the four providers and hands them to
 * AdsModule.INSTANCE.provideAppLovinWrapper. Resolving a listener may in turn construct whatever
 * that listener's own provider needs.
 */
package com.selmelia.cheftales.hilt;

import android.content.Context;

import com.selmelia.cheftales.repository.ads.AppLovinWrapper;
import com.selmelia.cheftales.repository.ads.ImpressionListener;
import com.selmelia.cheftales.repository.ads.InterstitialListener;
import com.selmelia.cheftales.repository.ads.RewardedVideoListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AdsModule_ProvideAppLovinWrapperFactory implements Factory<AppLovinWrapper> {
  private final Provider<Context> contextProvider;

  private final Provider<InterstitialListener> interstitialListenerProvider;

  private final Provider<RewardedVideoListener> rewardedVideoListenerProvider;

  /**
   * The field is named impressionDataListenerProvider, but its type is ImpressionListener; the
   * module parameter uses the same name.
   */
  private final Provider<ImpressionListener> impressionDataListenerProvider;

  public AdsModule_ProvideAppLovinWrapperFactory(Provider<Context> contextProvider,
      Provider<InterstitialListener> interstitialListenerProvider,
      Provider<RewardedVideoListener> rewardedVideoListenerProvider,
      Provider<ImpressionListener> impressionDataListenerProvider) {
    this.contextProvider = contextProvider;
    this.interstitialListenerProvider = interstitialListenerProvider;
    this.rewardedVideoListenerProvider = rewardedVideoListenerProvider;
    this.impressionDataListenerProvider = impressionDataListenerProvider;
  }

  @Override
  public AppLovinWrapper get() {
    // The order is context, interstitial listener, rewarded-video listener, then impression
    // listener, because arguments are evaluated left to right. A provider that throws stops the
    // later ones from being asked.
    return provideAppLovinWrapper(contextProvider.get(), interstitialListenerProvider.get(), rewardedVideoListenerProvider.get(), impressionDataListenerProvider.get());
  }

  public static AdsModule_ProvideAppLovinWrapperFactory create(Provider<Context> contextProvider,
      Provider<InterstitialListener> interstitialListenerProvider,
      Provider<RewardedVideoListener> rewardedVideoListenerProvider,
      Provider<ImpressionListener> impressionDataListenerProvider) {
    return new AdsModule_ProvideAppLovinWrapperFactory(contextProvider, interstitialListenerProvider, rewardedVideoListenerProvider, impressionDataListenerProvider);
  }

  /**
   * Wraps the module call in checkNotNullFromProvides, so a null wrapper fails here with
   * NullPointerException instead of at the injection site.
   */
  public static AppLovinWrapper provideAppLovinWrapper(Context context,
      InterstitialListener interstitialListener, RewardedVideoListener rewardedVideoListener,
      ImpressionListener impressionDataListener) {
    return Preconditions.checkNotNullFromProvides(AdsModule.INSTANCE.provideAppLovinWrapper(context, interstitialListener, rewardedVideoListener, impressionDataListener));
  }
}
