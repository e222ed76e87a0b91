/*
 * Assembles the event packer for injection from a task dispatcher, database, properties
 * controller, UUID utility and logger, each reached through a Provider. Storing the providers
 * defers every dependency lookup until get, which resolves all five and hands them, with the
 * module, to the static provide. provide forwards them to the module and rejects a null result
 * with a NullPointerException, so injection sites never receive null.
 */
package com.selmelia.mssdk.core.di.modules;

import com.selmelia.mssdk.core.MAEventPackerInterface;
import com.selmelia.mssdk.core.MAPropertiesControllerInterface;
import com.selmelia.mssdk.core.MATaskDispatcher;
import com.selmelia.mssdk.core.database.MADatabaseInterface;
import com.selmelia.mssdk.core.utils.logging.MALoggerInterface;
import com.selmelia.mssdk.core.utils.uuid.MAUUIDUtilInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MAEventPackerModule_ProvideFactory implements Factory<MAEventPackerInterface> {
  private final MAEventPackerModule module;

  private final Provider<MATaskDispatcher> dispatcherProvider;

  private final Provider<MADatabaseInterface> databaseProvider;

  private final Provider<MAPropertiesControllerInterface> propertiesControllerProvider;

  private final Provider<MAUUIDUtilInterface> uuidUtilProvider;

  private final Provider<MALoggerInterface> loggerProvider;

  /**
   * Holds the five providers as given and calls none of them here, so creating the factory has no
   * effect on the dependencies.
   */
  public MAEventPackerModule_ProvideFactory(MAEventPackerModule module,
      Provider<MATaskDispatcher> dispatcherProvider, Provider<MADatabaseInterface> databaseProvider,
      Provider<MAPropertiesControllerInterface> propertiesControllerProvider,
      Provider<MAUUIDUtilInterface> uuidUtilProvider, Provider<MALoggerInterface> loggerProvider) {
    this.module = module;
    this.dispatcherProvider = dispatcherProvider;
    this.databaseProvider = databaseProvider;
    this.propertiesControllerProvider = propertiesControllerProvider;
    this.uuidUtilProvider = uuidUtilProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MAEventPackerModule_ProvideFactory create(MAEventPackerModule module,
      Provider<MATaskDispatcher> dispatcherProvider, Provider<MADatabaseInterface> databaseProvider,
      Provider<MAPropertiesControllerInterface> propertiesControllerProvider,
      Provider<MAUUIDUtilInterface> uuidUtilProvider, Provider<MALoggerInterface> loggerProvider) {
    return new MAEventPackerModule_ProvideFactory(module, dispatcherProvider, databaseProvider, propertiesControllerProvider, uuidUtilProvider, loggerProvider);
  }

  public static MAEventPackerInterface provide(MAEventPackerModule module,
      MATaskDispatcher dispatcher, MADatabaseInterface database,
      MAPropertiesControllerInterface propertiesController, MAUUIDUtilInterface uuidUtil,
      MALoggerInterface logger) {
    return Preconditions.checkNotNullFromProvides(module.provide(dispatcher, database, propertiesController, uuidUtil, logger));
  }

  @Override
  public MAEventPackerInterface get() {
    // Each call resolves the five providers again, left to right from dispatcher to logger, and
    // passes their current results on. An exception from one provider stops the later ones from
    // being asked.
    return provide(module, dispatcherProvider.get(), databaseProvider.get(), propertiesControllerProvider.get(), uuidUtilProvider.get(), loggerProvider.get());
  }
}
