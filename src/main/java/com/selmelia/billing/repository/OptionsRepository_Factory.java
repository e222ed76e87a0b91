/*
 * Builds OptionsRepository by calling its constructor with a Context, an options HashMap, a
 * VerificationRepository and a logger. RepositoryModule_ProvideOptionsRepositoryFactory goes
 * through the module, while this factory calls the constructor directly; both take the same four
 * inputs in the same order.
 */
package com.selmelia.billing.repository;

import android.content.Context;

import com.selmelia.billing.BillingLogger;

import dagger.internal.Factory;

import java.util.HashMap;

import javax.inject.Provider;

public final class OptionsRepository_Factory implements Factory<OptionsRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<HashMap<String, String>> optionsProvider;

  private final Provider<VerificationRepository> verificationRepositoryProvider;

  private final Provider<BillingLogger> logProvider;

  public OptionsRepository_Factory(Provider<Context> contextProvider,
      Provider<HashMap<String, String>> optionsProvider,
      Provider<VerificationRepository> verificationRepositoryProvider,
      Provider<BillingLogger> logProvider) {
    this.contextProvider = contextProvider;
    this.optionsProvider = optionsProvider;
    this.verificationRepositoryProvider = verificationRepositoryProvider;
    this.logProvider = logProvider;
  }

  @Override
  public OptionsRepository get() {
    // Each get resolves all four providers anew, so each call builds a fresh OptionsRepository
    // from whatever instances those bindings yield.
    return newInstance(contextProvider.get(), optionsProvider.get(), verificationRepositoryProvider.get(), logProvider.get());
  }

  public static OptionsRepository_Factory create(Provider<Context> contextProvider,
      Provider<HashMap<String, String>> optionsProvider,
      Provider<VerificationRepository> verificationRepositoryProvider,
      Provider<BillingLogger> logProvider) {
    return new OptionsRepository_Factory(contextProvider, optionsProvider, verificationRepositoryProvider, logProvider);
  }

  /**
   * A direct constructor call needs no null check, because a Java constructor cannot return null.
   */
  public static OptionsRepository newInstance(Context context, HashMap<String, String> options,
      VerificationRepository verificationRepository, BillingLogger log) {
    return new OptionsRepository(context, options, verificationRepository, log);
  }
}
