/*
 * Supplies the AdsManagerJniWrapper from a module method that takes no inputs. The factory
 * therefore has no state, and create returns one shared instance.
 */
package com.selmelia.cheftales.hilt;

import com.selmelia.cheftales.repository.ads.AdsManagerJniWrapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AdsModule_ProvideAdsManagerJniWrapperFactory implements Factory<AdsManagerJniWrapper> {
  @Override
  public AdsManagerJniWrapper get() {
    return provideAdsManagerJniWrapper();
  }

  public static AdsModule_ProvideAdsManagerJniWrapperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AdsManagerJniWrapper provideAdsManagerJniWrapper() {
    return Preconditions.checkNotNullFromProvides(AdsModule.INSTANCE.provideAdsManagerJniWrapper());
  }

  /**
   * The holder class is initialized on first access, so the JVM builds the single factory lazily
   * and only once.
   */
  private static final class InstanceHolder {
    private static final AdsModule_ProvideAdsManagerJniWrapperFactory INSTANCE = new AdsModule_ProvideAdsManagerJniWrapperFactory();
  }
}
