/*
 * Creates the AppsFlyerAddRevenueWrapper from the Application object. It resolves the Application
 * provider on every get() and delegates to
 * AppsFlyerModule.INSTANCE.provideAppsFlyerAddRevenueWrapper.
 */
package com.selmelia.cheftales.hilt;

import android.app.Application;

import com.selmelia.cheftales.repository.appsFlyer.AppsFlyerAddRevenueWrapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppsFlyerModule_ProvideAppsFlyerAddRevenueWrapperFactory implements Factory<AppsFlyerAddRevenueWrapper> {
  private final Provider<Application> applicationProvider;

  public AppsFlyerModule_ProvideAppsFlyerAddRevenueWrapperFactory(
      Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AppsFlyerAddRevenueWrapper get() {
    // The provider must yield an Application, not merely a Context, to match the module's
    // parameter type.
    return provideAppsFlyerAddRevenueWrapper(applicationProvider.get());
  }

  public static AppsFlyerModule_ProvideAppsFlyerAddRevenueWrapperFactory create(
      Provider<Application> applicationProvider) {
    return new AppsFlyerModule_ProvideAppsFlyerAddRevenueWrapperFactory(applicationProvider);
  }

  /**
   * checkNotNullFromProvides rejects a null wrapper with NullPointerException, so injection sites
   * never see null.
   */
  public static AppsFlyerAddRevenueWrapper provideAppsFlyerAddRevenueWrapper(
      Application application) {
    return Preconditions.checkNotNullFromProvides(AppsFlyerModule.INSTANCE.provideAppsFlyerAddRevenueWrapper(application));
  }
}
