/*
 * Produces the profile object for injection from a server API, a database and a logger, each
 * reached through a Provider. get resolves them and passes them, with the module, to the static
 * provide. provide calls the module and throws a NullPointerException on a null result.
 */
package com.selmelia.mssdk.core.di.modules;

import com.selmelia.mssdk.core.api.MAServerApiInterface;
import com.selmelia.mssdk.core.database.MADatabaseInterface;
import com.selmelia.mssdk.core.profile.MAProfileInterface;
import com.selmelia.mssdk.core.utils.logging.MALoggerInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MAProfileModule_ProvideFactory implements Factory<MAProfileInterface> {
  private final MAProfileModule module;

  private final Provider<MAServerApiInterface> apiProvider;

  private final Provider<MADatabaseInterface> databaseProvider;

  private final Provider<MALoggerInterface> loggerProvider;

  /**
   * Stores references only, so no API, database or logger is built until get is called.
   */
  public MAProfileModule_ProvideFactory(MAProfileModule module,
      Provider<MAServerApiInterface> apiProvider, Provider<MADatabaseInterface> databaseProvider,
      Provider<MALoggerInterface> loggerProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.databaseProvider = databaseProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MAProfileModule_ProvideFactory create(MAProfileModule module,
      Provider<MAServerApiInterface> apiProvider, Provider<MADatabaseInterface> databaseProvider,
      Provider<MALoggerInterface> loggerProvider) {
    return new MAProfileModule_ProvideFactory(module, apiProvider, databaseProvider, loggerProvider);
  }

  public static MAProfileInterface provide(MAProfileModule module, MAServerApiInterface api,
      MADatabaseInterface database, MALoggerInterface logger) {
    return Preconditions.checkNotNullFromProvides(module.provide(api, database, logger));
  }

  @Override
  public MAProfileInterface get() {
    // The providers are asked left to right (API, database, logger) on each call. If one throws,
    // the rest are not asked.
    return provide(module, apiProvider.get(), databaseProvider.get(), loggerProvider.get());
  }
}
