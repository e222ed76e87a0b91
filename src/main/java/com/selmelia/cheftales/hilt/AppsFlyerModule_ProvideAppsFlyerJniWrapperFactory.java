/*
 * Supplies the AppsFlyerJniWrapper from an input-free module method. The factory is stateless, and
 * create always returns one shared instance.
 */
package com.selmelia.cheftales.hilt;

import com.selmelia.cheftales.repository.appsFlyer.AppsFlyerJniWrapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppsFlyerModule_ProvideAppsFlyerJniWrapperFactory implements Factory<AppsFlyerJniWrapper> {
  @Override
  public AppsFlyerJniWrapper get() {
    return provideAppsFlyerJniWrapper();
  }

  public static AppsFlyerModule_ProvideAppsFlyerJniWrapperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AppsFlyerJniWrapper provideAppsFlyerJniWrapper() {
    return Preconditions.checkNotNullFromProvides(AppsFlyerModule.INSTANCE.provideAppsFlyerJniWrapper());
  }

  /**
   * Holder-class initialization builds that shared factory lazily, on the first create(), and only
   * once.
   */
  private static final class InstanceHolder {
    private static final AppsFlyerModule_ProvideAppsFlyerJniWrapperFactory INSTANCE = new AppsFlyerModule_ProvideAppsFlyerJniWrapperFactory();
  }
}
