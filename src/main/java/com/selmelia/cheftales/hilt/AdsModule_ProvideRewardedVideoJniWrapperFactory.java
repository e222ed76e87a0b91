/*
 * Supplies the RewardedVideoJniWrapper from a module method with no inputs. The factory has no
 * state, and create returns one shared instance.
 */
package com.selmelia.cheftales.hilt;

import com.selmelia.cheftales.repository.ads.RewardedVideoJniWrapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AdsModule_ProvideRewardedVideoJniWrapperFactory implements Factory<RewardedVideoJniWrapper> {
  @Override
  public RewardedVideoJniWrapper get() {
    return provideRewardedVideoJniWrapper();
  }

  public static AdsModule_ProvideRewardedVideoJniWrapperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RewardedVideoJniWrapper provideRewardedVideoJniWrapper() {
    return Preconditions.checkNotNullFromProvides(AdsModule.INSTANCE.provideRewardedVideoJniWrapper());
  }

  /**
   * The instance is built when this holder class is first initialized, which happens lazily, once,
   * on the first create().
   */
  private static final class InstanceHolder {
    private static final AdsModule_ProvideRewardedVideoJniWrapperFactory INSTANCE = new AdsModule_ProvideRewardedVideoJniWrapperFactory();
  }
}
