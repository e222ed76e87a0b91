/*
 * Builds event packers from five injected dependencies: a task dispatcher, a database, a
 * properties controller, a UUID utility and a logger. The constructor only stores the providers,
 * and nothing is fetched until get(), which pulls one value from each provider and passes them to
 * newInstance, which calls the MAEventPacker constructor. create() is a static alias for the
 * constructor, and newInstance lets callers that already hold the values skip the providers.
 */
package com.selmelia.mssdk.core;

import com.selmelia.mssdk.core.database.MADatabaseInterface;
import com.selmelia.mssdk.core.utils.logging.MALoggerInterface;
import com.selmelia.mssdk.core.utils.uuid.MAUUIDUtilInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MAEventPacker_Factory implements Factory<MAEventPacker> {
  private final Provider<MATaskDispatcher> dispatcherProvider;

  private final Provider<MADatabaseInterface> databaseProvider;

  private final Provider<MAPropertiesControllerInterface> propertiesControllerProvider;

  private final Provider<MAUUIDUtilInterface> uuidUtilProvider;

  private final Provider<MALoggerInterface> loggerProvider;

  public MAEventPacker_Factory(
      Provider<MATaskDispatcher> dispatcherProvider,
      Provider<MADatabaseInterface> databaseProvider,
      Provider<MAPropertiesControllerInterface> propertiesControllerProvider,
      Provider<MAUUIDUtilInterface> uuidUtilProvider,
      Provider<MALoggerInterface> loggerProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.databaseProvider = databaseProvider;
    this.propertiesControllerProvider = propertiesControllerProvider;
    this.uuidUtilProvider = uuidUtilProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public MAEventPacker get() {
    // Each call asks all five providers again and constructs a new packer, so any sharing of
    // dependencies between packers comes from the providers themselves.
    return newInstance(dispatcherProvider.get(), databaseProvider.get(), propertiesControllerProvider.get(), uuidUtilProvider.get(), loggerProvider.get());
  }

  public static MAEventPacker_Factory create(
      Provider<MATaskDispatcher> dispatcherProvider,
      Provider<MADatabaseInterface> databaseProvider,
      Provider<MAPropertiesControllerInterface> propertiesControllerProvider,
      Provider<MAUUIDUtilInterface> uuidUtilProvider,
      Provider<MALoggerInterface> loggerProvider) {
    return new MAEventPacker_Factory(dispatcherProvider, databaseProvider, propertiesControllerProvider, uuidUtilProvider, loggerProvider);
  }

  public static MAEventPacker newInstance(MATaskDispatcher dispatcher,
      MADatabaseInterface database, MAPropertiesControllerInterface propertiesController,
      MAUUIDUtilInterface uuidUtil, MALoggerInterface logger) {
    // Arguments must stay in the MAEventPacker constructor's parameter order.
    return new MAEventPacker(dispatcher, database, propertiesController, uuidUtil, logger);
  }
}
