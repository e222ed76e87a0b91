/*
 * Creates PrivonorBillingRepository from seven providers. Each one is resolved once per get call,
 * and the instances are passed to the constructor in declaration order. Two of the parameters,
 * options and optionsRepository, share the type OptionsRepository; they are held by separate
 * providers and resolved by separate get calls.
 */
package com.selmelia.billing.repository;

import android.content.Context;

import com.selmelia.billing.BillingLogger;
import com.selmelia.billing.mapper.PrivonorProductMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class PrivonorBillingRepository_Factory implements Factory<PrivonorBillingRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineScope> coroutineScopeProvider;

  /**
   * This has the same type as optionsRepositoryProvider. Whether both arguments end up as one
   * object depends on the bindings behind the two providers, since an unscoped binding gives a new
   * instance on each get.
   */
  private final Provider<OptionsRepository> optionsProvider;

  private final Provider<PrivonorProductMapper> productMapperProvider;

  private final Provider<NotificationsRepository> notificationsRepositoryProvider;

  private final Provider<OptionsRepository> optionsRepositoryProvider;

  private final Provider<BillingLogger> logProvider;

  public PrivonorBillingRepository_Factory(Provider<Context> contextProvider,
      Provider<CoroutineScope> coroutineScopeProvider, Provider<OptionsRepository> optionsProvider,
      Provider<PrivonorProductMapper> productMapperProvider,
      Provider<NotificationsRepository> notificationsRepositoryProvider,
      Provider<OptionsRepository> optionsRepositoryProvider, Provider<BillingLogger> logProvider) {
    this.contextProvider = contextProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
    this.optionsProvider = optionsProvider;
    this.productMapperProvider = productMapperProvider;
    this.notificationsRepositoryProvider = notificationsRepositoryProvider;
    this.optionsRepositoryProvider = optionsRepositoryProvider;
    this.logProvider = logProvider;
  }

  @Override
  public PrivonorBillingRepository get() {
    // Argument order matters here: options is third and optionsRepository is sixth. Both are
    // OptionsRepository, so swapping them would still compile.
    return newInstance(contextProvider.get(), coroutineScopeProvider.get(), optionsProvider.get(), productMapperProvider.get(), notificationsRepositoryProvider.get(), optionsRepositoryProvider.get(), logProvider.get());
  }

  public static PrivonorBillingRepository_Factory create(Provider<Context> contextProvider,
      Provider<CoroutineScope> coroutineScopeProvider, Provider<OptionsRepository> optionsProvider,
      Provider<PrivonorProductMapper> productMapperProvider,
      Provider<NotificationsRepository> notificationsRepositoryProvider,
      Provider<OptionsRepository> optionsRepositoryProvider, Provider<BillingLogger> logProvider) {
    return new PrivonorBillingRepository_Factory(contextProvider, coroutineScopeProvider, optionsProvider, productMapperProvider, notificationsRepositoryProvider, optionsRepositoryProvider, logProvider);
  }

  /**
   * Builds the repository from already resolved values. Callers that bypass get must supply both
   * OptionsRepository arguments themselves.
   */
  public static PrivonorBillingRepository newInstance(Context context, CoroutineScope coroutineScope,
      OptionsRepository options, PrivonorProductMapper productMapper,
      NotificationsRepository notificationsRepository, OptionsRepository optionsRepository,
      BillingLogger log) {
    return new PrivonorBillingRepository(context, coroutineScope, options, productMapper, notificationsRepository, optionsRepository, log);
  }
}
