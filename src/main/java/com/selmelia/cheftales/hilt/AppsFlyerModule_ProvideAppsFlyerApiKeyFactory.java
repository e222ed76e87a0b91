/*
 * Reads an AppsFlyer API key string through AppsFlyerModule.INSTANCE.provideAppsFlyerApiKey, using
 * the Resources that the provider returns on each get().
 */
package com.selmelia.cheftales.hilt;

import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppsFlyerModule_ProvideAppsFlyerApiKeyFactory implements Factory<String> {
  private final Provider<Resources> resourcesProvider;

  public AppsFlyerModule_ProvideAppsFlyerApiKeyFactory(Provider<Resources> resourcesProvider) {
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public String get() {
    return provideAppsFlyerApiKey(resourcesProvider.get());
  }

  public static AppsFlyerModule_ProvideAppsFlyerApiKeyFactory create(
      Provider<Resources> resourcesProvider) {
    return new AppsFlyerModule_ProvideAppsFlyerApiKeyFactory(resourcesProvider);
  }

  /**
   * Depends on Resources rather than a Context. A null key from the module throws
   * NullPointerException here instead of propagating.
   */
  public static String provideAppsFlyerApiKey(Resources resources) {
    return Preconditions.checkNotNullFromProvides(AppsFlyerModule.INSTANCE.provideAppsFlyerApiKey(resources));
  }
}
