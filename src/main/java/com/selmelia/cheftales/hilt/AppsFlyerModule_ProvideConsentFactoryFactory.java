/*
 * Supplies a ConsentFactory for dependency injection by taking an AppsFlyerJniWrapper from its
 * provider and passing it to the provideConsentFactory method of AppsFlyerModule.INSTANCE.
 */
package com.selmelia.cheftales.hilt;

import com.selmelia.cheftales.repository.appsFlyer.AppsFlyerJniWrapper;
import com.selmelia.cheftales.repository.appsFlyer.ConsentFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppsFlyerModule_ProvideConsentFactoryFactory implements Factory<ConsentFactory> {
  /**
   * Queried on each get call, so whether the wrapper is shared depends on that provider's scope.
   */
  private final Provider<AppsFlyerJniWrapper> jniWrapperProvider;

  public AppsFlyerModule_ProvideConsentFactoryFactory(
      Provider<AppsFlyerJniWrapper> jniWrapperProvider) {
    this.jniWrapperProvider = jniWrapperProvider;
  }

  @Override
  public ConsentFactory get() {
    return provideConsentFactory(jniWrapperProvider.get());
  }

  public static AppsFlyerModule_ProvideConsentFactoryFactory create(
      Provider<AppsFlyerJniWrapper> jniWrapperProvider) {
    return new AppsFlyerModule_ProvideConsentFactoryFactory(jniWrapperProvider);
  }

  public static ConsentFactory provideConsentFactory(AppsFlyerJniWrapper jniWrapper) {
    // Throws NullPointerException if the module returns null, so callers never receive a null
    // ConsentFactory.
    return Preconditions.checkNotNullFromProvides(AppsFlyerModule.INSTANCE.provideConsentFactory(jniWrapper));
  }
}
