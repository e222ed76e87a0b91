/*
 * Supplies the InterstitialJniWrapper from a module method with no inputs. The factory is
 * stateless, and create hands out one shared instance.
 */
package com.selmelia.cheftales.hilt;

import com.selmelia.cheftales.repository.ads.InterstitialJniWrapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AdsModule_ProvideInterstitialJniWrapperFactory implements Factory<InterstitialJniWrapper> {
  @Override
  public InterstitialJniWrapper get() {
    return provideInterstitialJniWrapper();
  }

  public static AdsModule_ProvideInterstitialJniWrapperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static InterstitialJniWrapper provideInterstitialJniWrapper() {
    return Preconditions.checkNotNullFromProvides(AdsModule.INSTANCE.provideInterstitialJniWrapper());
  }

  /**
   * Class initialization of this nested holder runs once, on the first create(), giving a lazily
   * built single factory.
   */
  private static final class InstanceHolder {
    private static final AdsModule_ProvideInterstitialJniWrapperFactory INSTANCE = new AdsModule_ProvideInterstitialJniWrapperFactory();
  }
}
