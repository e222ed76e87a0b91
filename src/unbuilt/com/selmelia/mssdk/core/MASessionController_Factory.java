/*
 * Builds session controllers from six injected dependencies: database, event dispatcher,
 * properties controller, UUID utility, time utility and logger. The providers are stored untouched
 * at construction and only read in get(), so a provider that cannot yet supply its value causes no
 * failure until a controller is requested. get() gathers one value per provider and forwards them
 * to newInstance, which calls the MASessionController constructor, and create() simply wraps the
 * constructor.
 */
package com.selmelia.mssdk.core;

import com.selmelia.mssdk.core.database.MADatabaseInterface;
import com.selmelia.mssdk.core.utils.logging.MALoggerInterface;
import com.selmelia.mssdk.core.utils.time.MATimeUtilInterface;
import com.selmelia.mssdk.core.utils.uuid.MAUUIDUtilInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MASessionController_Factory
    implements Factory<MASessionController> {
  private final Provider<MADatabaseInterface> databaseProvider;

  private final Provider<MAEventDispatcherInterface> eventDispatcherProvider;

  private final Provider<MAPropertiesControllerInterface> propertiesControllerProvider;

  private final Provider<MAUUIDUtilInterface> uuidUtilProvider;

  private final Provider<MATimeUtilInterface> timeUtilProvider;

  private final Provider<MALoggerInterface> loggerProvider;

  public MASessionController_Factory(
      Provider<MADatabaseInterface> databaseProvider,
      Provider<MAEventDispatcherInterface> eventDispatcherProvider,
      Provider<MAPropertiesControllerInterface> propertiesControllerProvider,
      Provider<MAUUIDUtilInterface> uuidUtilProvider,
      Provider<MATimeUtilInterface> timeUtilProvider,
      Provider<MALoggerInterface> loggerProvider) {
    this.databaseProvider = databaseProvider;
    this.eventDispatcherProvider = eventDispatcherProvider;
    this.propertiesControllerProvider = propertiesControllerProvider;
    this.uuidUtilProvider = uuidUtilProvider;
    this.timeUtilProvider = timeUtilProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public MASessionController get() {
    // Every call re-queries all six providers and builds a new controller, so sharing of the
    // database or logger between controllers depends on the providers passed in.
    return newInstance(databaseProvider.get(), eventDispatcherProvider.get(), propertiesControllerProvider.get(), uuidUtilProvider.get(), timeUtilProvider.get(), loggerProvider.get());
  }

  public static MASessionController_Factory create(
      Provider<MADatabaseInterface> databaseProvider,
      Provider<MAEventDispatcherInterface> eventDispatcherProvider,
      Provider<MAPropertiesControllerInterface> propertiesControllerProvider,
      Provider<MAUUIDUtilInterface> uuidUtilProvider,
      Provider<MATimeUtilInterface> timeUtilProvider,
      Provider<MALoggerInterface> loggerProvider) {
    return new MASessionController_Factory(databaseProvider, eventDispatcherProvider, propertiesControllerProvider, uuidUtilProvider, timeUtilProvider, loggerProvider);
  }

  /**
   * Callers that already hold the six dependencies can use this directly; the argument order
   * mirrors the constructor, so a new dependency must be added here, in get() and in both factory
   * constructors together.
   */
  public static MASessionController newInstance(MADatabaseInterface database,
      MAEventDispatcherInterface eventDispatcher, MAPropertiesControllerInterface propertiesController,
      MAUUIDUtilInterface uuidUtil, MATimeUtilInterface timeUtil,
      MALoggerInterface logger) {
    return new MASessionController(database, eventDispatcher, propertiesController, uuidUtil, timeUtil, logger);
  }
}
