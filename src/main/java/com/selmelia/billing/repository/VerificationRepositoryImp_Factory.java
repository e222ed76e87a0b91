/*
 * Builds VerificationRepositoryImp from an IAPService, a VerificationConfigProvider and a logger.
 * The three providers are stored at construction and resolved once per get, in that order, before
 * the constructor is called.
 */
package com.selmelia.billing.repository;

import com.selmelia.billing.BillingLogger;
import com.selmelia.billing.backend.IAPService;
import com.selmelia.billing.model.provider.VerificationConfigProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VerificationRepositoryImp_Factory implements Factory<VerificationRepositoryImp> {
  private final Provider<IAPService> iapServiceProvider;

  /**
   * This holds a Provider of VerificationConfigProvider, so get yields the config provider object
   * itself, not a configuration value.
   */
  private final Provider<VerificationConfigProvider> configProvider;

  private final Provider<BillingLogger> logProvider;

  public VerificationRepositoryImp_Factory(Provider<IAPService> iapServiceProvider,
      Provider<VerificationConfigProvider> configProvider, Provider<BillingLogger> logProvider) {
    this.iapServiceProvider = iapServiceProvider;
    this.configProvider = configProvider;
    this.logProvider = logProvider;
  }

  @Override
  public VerificationRepositoryImp get() {
    return newInstance(iapServiceProvider.get(), configProvider.get(), logProvider.get());
  }

  public static VerificationRepositoryImp_Factory create(Provider<IAPService> iapServiceProvider,
      Provider<VerificationConfigProvider> configProvider, Provider<BillingLogger> logProvider) {
    return new VerificationRepositoryImp_Factory(iapServiceProvider, configProvider, logProvider);
  }

  /**
   * Usable without the factory when the three collaborators are already built. Each call returns a
   * new instance.
   */
  public static VerificationRepositoryImp newInstance(IAPService iapService,
      VerificationConfigProvider configProvider, BillingLogger log) {
    return new VerificationRepositoryImp(iapService, configProvider, log);
  }
}
