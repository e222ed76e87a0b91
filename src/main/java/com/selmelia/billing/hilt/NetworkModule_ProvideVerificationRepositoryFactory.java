/*
 * Assembles a VerificationRepository from an IAPService, a VerificationConfigProvider and a
 * BillingLogger. get() resolves the three providers from left to right and passes the results to
 * NetworkModule.INSTANCE. A null repository is rejected with a NullPointerException.
 */
package com.selmelia.billing.hilt;

import com.selmelia.billing.BillingLogger;
import com.selmelia.billing.backend.IAPService;
import com.selmelia.billing.model.provider.VerificationConfigProvider;
import com.selmelia.billing.repository.VerificationRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideVerificationRepositoryFactory implements Factory<VerificationRepository> {
  private final Provider<IAPService> serviceProvider;

  private final Provider<VerificationConfigProvider> configProvider;

  private final Provider<BillingLogger> logProvider;

  /**
   * Only stores the providers. Resolving them waits for each get() call.
   */
  public NetworkModule_ProvideVerificationRepositoryFactory(Provider<IAPService> serviceProvider,
      Provider<VerificationConfigProvider> configProvider, Provider<BillingLogger> logProvider) {
    this.serviceProvider = serviceProvider;
    this.configProvider = configProvider;
    this.logProvider = logProvider;
  }

  @Override
  public VerificationRepository get() {
    // Java evaluates arguments left to right, so the service is obtained before the config and the
    // logger. An exception from one provider stops the later ones from running.
    return provideVerificationRepository(serviceProvider.get(), configProvider.get(), logProvider.get());
  }

  public static NetworkModule_ProvideVerificationRepositoryFactory create(
      Provider<IAPService> serviceProvider, Provider<VerificationConfigProvider> configProvider,
      Provider<BillingLogger> logProvider) {
    return new NetworkModule_ProvideVerificationRepositoryFactory(serviceProvider, configProvider, logProvider);
  }

  /**
   * Static form for callers that already hold all three objects.
   */
  public static VerificationRepository provideVerificationRepository(IAPService service,
      VerificationConfigProvider config, BillingLogger log) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideVerificationRepository(service, config, log));
  }
}
