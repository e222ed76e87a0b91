/*
 * Supplies the FacebookAdSettingsWrapper from an input-free module method, so create returns one
 * shared, stateless factory.
 */
package com.selmelia.cheftales.hilt;

import com.selmelia.cheftales.repository.ads.FacebookAdSettingsWrapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AdsModule_ProvideFacebookAdSettingsWrapperFactory implements Factory<FacebookAdSettingsWrapper> {
  @Override
  public FacebookAdSettingsWrapper get() {
    return provideFacebookAdSettingsWrapper();
  }

  public static AdsModule_ProvideFacebookAdSettingsWrapperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FacebookAdSettingsWrapper provideFacebookAdSettingsWrapper() {
    return Preconditions.checkNotNullFromProvides(AdsModule.INSTANCE.provideFacebookAdSettingsWrapper());
  }

  /**
   * The holder's class initialization creates the shared factory lazily, on the first create(),
   * and only once.
   */
  private static final class InstanceHolder {
    private static final AdsModule_ProvideFacebookAdSettingsWrapperFactory INSTANCE = new AdsModule_ProvideFacebookAdSettingsWrapperFactory();
  }
}
