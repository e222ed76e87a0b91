/*
 * Supplies the AppsFlyerLib object from an input-free module method. create returns one shared
 * factory, and each get() asks the module again.
 */
package com.selmelia.cheftales.hilt;

import com.appsflyer.AppsFlyerLib;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppsFlyerModule_ProvideAppsFlyerLibFactory implements Factory<AppsFlyerLib> {
  @Override
  public AppsFlyerLib get() {
    return provideAppsFlyerLib();
  }

  public static AppsFlyerModule_ProvideAppsFlyerLibFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AppsFlyerLib provideAppsFlyerLib() {
    return Preconditions.checkNotNullFromProvides(AppsFlyerModule.INSTANCE.provideAppsFlyerLib());
  }

  /**
   * The shared factory is created when this holder class first initializes, which happens once.
   */
  private static final class InstanceHolder {
    private static final AppsFlyerModule_ProvideAppsFlyerLibFactory INSTANCE = new AppsFlyerModule_ProvideAppsFlyerLibFactory();
  }
}
