/*
 * Builds a NotificationsRepository through RepositoryModule.INSTANCE from a BillingLogger. Each
 * get call pulls the logger from the stored provider again, and every result passes a null check.
 */
package com.selmelia.billing.hilt;

import com.selmelia.billing.BillingLogger;
import com.selmelia.billing.repository.NotificationsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideNotificationsRepositoryFactory implements Factory<NotificationsRepository> {
  private final Provider<BillingLogger> loggerProvider;

  public RepositoryModule_ProvideNotificationsRepositoryFactory(
      Provider<BillingLogger> loggerProvider) {
    this.loggerProvider = loggerProvider;
  }

  @Override
  public NotificationsRepository get() {
    return provideNotificationsRepository(loggerProvider.get());
  }

  public static RepositoryModule_ProvideNotificationsRepositoryFactory create(
      Provider<BillingLogger> loggerProvider) {
    return new RepositoryModule_ProvideNotificationsRepositoryFactory(loggerProvider);
  }

  /**
   * The static path takes an already resolved logger. A null repository from the module throws
   * NullPointerException instead of being returned.
   */
  public static NotificationsRepository provideNotificationsRepository(BillingLogger logger) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideNotificationsRepository(logger));
  }
}
