/*
 * Produces OptionsRepository instances by delegating to RepositoryModule.INSTANCE. The four
 * providers are stored at construction, and each get call resolves them in the order context,
 * options map, verification repository, logger. The results go to the static provide method, which
 * rejects a null result. create is a plain constructor call, so each call yields a new factory.
 */
package com.selmelia.billing.hilt;

import android.content.Context;

import com.selmelia.billing.BillingLogger;
import com.selmelia.billing.repository.OptionsRepository;
import com.selmelia.billing.repository.VerificationRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.HashMap;

import javax.inject.Provider;

public final class RepositoryModule_ProvideOptionsRepositoryFactory implements Factory<OptionsRepository> {
  private final Provider<Context> contextProvider;

  /**
   * The options are a HashMap of string keys to string values, and this factory hands the
   * provider's map straight through to the module.
   */
  private final Provider<HashMap<String, String>> optionsProvider;

  private final Provider<VerificationRepository> verificationRepositoryProvider;

  private final Provider<BillingLogger> loggerProvider;

  public RepositoryModule_ProvideOptionsRepositoryFactory(Provider<Context> contextProvider,
      Provider<HashMap<String, String>> optionsProvider,
      Provider<VerificationRepository> verificationRepositoryProvider,
      Provider<BillingLogger> loggerProvider) {
    this.contextProvider = contextProvider;
    this.optionsProvider = optionsProvider;
    this.verificationRepositoryProvider = verificationRepositoryProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public OptionsRepository get() {
    // Every call asks each provider again, so unless the bindings are scoped, each repository can
    // receive its own VerificationRepository and options map.
    return provideOptionsRepository(contextProvider.get(), optionsProvider.get(), verificationRepositoryProvider.get(), loggerProvider.get());
  }

  public static RepositoryModule_ProvideOptionsRepositoryFactory create(
      Provider<Context> contextProvider, Provider<HashMap<String, String>> optionsProvider,
      Provider<VerificationRepository> verificationRepositoryProvider,
      Provider<BillingLogger> loggerProvider) {
    return new RepositoryModule_ProvideOptionsRepositoryFactory(contextProvider, optionsProvider, verificationRepositoryProvider, loggerProvider);
  }

  public static OptionsRepository provideOptionsRepository(Context context,
      HashMap<String, String> options, VerificationRepository verificationRepository,
      BillingLogger logger) {
    // Callable without a factory instance when the four arguments are already resolved. A null
    // from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideOptionsRepository(context, options, verificationRepository, logger));
  }
}
