/*
 * Produces the event uploader for injection from a task dispatcher, server API, database and
 * logger, each supplied through a Provider. get resolves the four providers and passes them, with
 * the module, to the static provide. provide calls the module and throws a NullPointerException if
 * the module returns null.
 */
package com.selmelia.mssdk.core.di.modules;

import com.selmelia.mssdk.core.MAEventUploaderInterface;
import com.selmelia.mssdk.core.MATaskDispatcher;
import com.selmelia.mssdk.core.api.MAServerApiInterface;
import com.selmelia.mssdk.core.database.MADatabaseInterface;
import com.selmelia.mssdk.core.utils.logging.MALoggerInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MAEventUploaderModule_ProvideFactory implements Factory<MAEventUploaderInterface> {
  private final MAEventUploaderModule module;

  private final Provider<MATaskDispatcher> dispatcherProvider;

  private final Provider<MAServerApiInterface> apiProvider;

  private final Provider<MADatabaseInterface> databaseProvider;

  private final Provider<MALoggerInterface> loggerProvider;

  /**
   * Only keeps the module and the providers; the dependencies are looked up later, once per get
   * call.
   */
  public MAEventUploaderModule_ProvideFactory(MAEventUploaderModule module,
      Provider<MATaskDispatcher> dispatcherProvider, Provider<MAServerApiInterface> apiProvider,
      Provider<MADatabaseInterface> databaseProvider, Provider<MALoggerInterface> loggerProvider) {
    this.module = module;
    this.dispatcherProvider = dispatcherProvider;
    this.apiProvider = apiProvider;
    this.databaseProvider = databaseProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MAEventUploaderModule_ProvideFactory create(MAEventUploaderModule module,
      Provider<MATaskDispatcher> dispatcherProvider, Provider<MAServerApiInterface> apiProvider,
      Provider<MADatabaseInterface> databaseProvider, Provider<MALoggerInterface> loggerProvider) {
    return new MAEventUploaderModule_ProvideFactory(module, dispatcherProvider, apiProvider, databaseProvider, loggerProvider);
  }

  public static MAEventUploaderInterface provide(MAEventUploaderModule module,
      MATaskDispatcher dispatcher, MAServerApiInterface api, MADatabaseInterface database,
      MALoggerInterface logger) {
    // Static, so callers holding the dependencies directly can reuse the same null check without
    // going through get.
    return Preconditions.checkNotNullFromProvides(module.provide(dispatcher, api, database, logger));
  }

  @Override
  public MAEventUploaderInterface get() {
    // The four providers are resolved in argument order (dispatcher, API, database, logger) each
    // time get runs. A failure in one leaves the following providers uncalled.
    return provide(module, dispatcherProvider.get(), apiProvider.get(), databaseProvider.get(), loggerProvider.get());
  }
}
