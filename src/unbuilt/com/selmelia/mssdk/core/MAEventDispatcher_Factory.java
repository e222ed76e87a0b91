/*
 * Builds MAEventDispatcher objects for Dagger from seven providers. The constructor or the static
 * create method stores the providers. get then pulls one value from each provider and passes them
 * to newInstance, which calls the dispatcher's constructor. The only state is the final provider
 * fields, so a factory needs just to be built before get is called.
 */
package com.selmelia.mssdk.core;

import com.selmelia.mssdk.core.database.MADatabaseInterface;
import com.selmelia.mssdk.core.utils.logging.MALoggerInterface;
import com.selmelia.mssdk.core.utils.time.MATimeUtilInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * As a Dagger Factory, which extends javax.inject Provider, this object can be passed anywhere a
 * Provider of the dispatcher is expected, such as another factory's constructor.
 */
public final class MAEventDispatcher_Factory
    implements Factory<MAEventDispatcher> {
  private final Provider<MATaskDispatcher> dispatcherProvider;

  private final Provider<MADatabaseInterface> databaseProvider;

  private final Provider<MAPropertiesControllerInterface> propertiesControllerProvider;

  private final Provider<MAEventPackerInterface> eventPackerProvider;

  private final Provider<MAEventUploaderInterface> eventUploaderProvider;

  private final Provider<MATimeUtilInterface> timeUtilProvider;

  private final Provider<MALoggerInterface> loggerProvider;

  /**
   * This keeps providers rather than instances, so dependencies are resolved only when get runs.
   */
  public MAEventDispatcher_Factory(
      Provider<MATaskDispatcher> dispatcherProvider,
      Provider<MADatabaseInterface> databaseProvider,
      Provider<MAPropertiesControllerInterface> propertiesControllerProvider,
      Provider<MAEventPackerInterface> eventPackerProvider,
      Provider<MAEventUploaderInterface> eventUploaderProvider,
      Provider<MATimeUtilInterface> timeUtilProvider,
      Provider<MALoggerInterface> loggerProvider) {
    // The fields are final and set once, so a factory's wiring never changes after construction. A
    // null provider is stored without a check and fails only when get calls it.
    this.dispatcherProvider = dispatcherProvider;
    this.databaseProvider = databaseProvider;
    this.propertiesControllerProvider = propertiesControllerProvider;
    this.eventPackerProvider = eventPackerProvider;
    this.eventUploaderProvider = eventUploaderProvider;
    this.timeUtilProvider = timeUtilProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public MAEventDispatcher get() {
    // The providers are read in field order on every call, and a fresh dispatcher is built each
    // time. Any sharing of dependencies comes from the providers.
    return newInstance(dispatcherProvider.get(), databaseProvider.get(), propertiesControllerProvider.get(), eventPackerProvider.get(), eventUploaderProvider.get(), timeUtilProvider.get(), loggerProvider.get());
  }

  /**
   * Gives the same result as calling the constructor with the same arguments in the same order.
   * Nothing is cached, so two calls return two independent factories.
   */
  public static MAEventDispatcher_Factory create(
      Provider<MATaskDispatcher> dispatcherProvider,
      Provider<MADatabaseInterface> databaseProvider,
      Provider<MAPropertiesControllerInterface> propertiesControllerProvider,
      Provider<MAEventPackerInterface> eventPackerProvider,
      Provider<MAEventUploaderInterface> eventUploaderProvider,
      Provider<MATimeUtilInterface> timeUtilProvider,
      Provider<MALoggerInterface> loggerProvider) {
    return new MAEventDispatcher_Factory(dispatcherProvider, databaseProvider, propertiesControllerProvider, eventPackerProvider, eventUploaderProvider, timeUtilProvider, loggerProvider);
  }

  /**
   * The argument order must match the constructor: dispatcher, database, properties controller,
   * packer, uploader, time util, logger. Nothing is null-checked here.
   */
  public static MAEventDispatcher newInstance(MATaskDispatcher dispatcher,
      MADatabaseInterface database, MAPropertiesControllerInterface propertiesController,
      MAEventPackerInterface eventPacker, MAEventUploaderInterface eventUploader,
      MATimeUtilInterface timeUtil, MALoggerInterface logger) {
    // Both get and callers that already hold the dependencies, rather than providers, reach the
    // constructor through this one path.
    return new MAEventDispatcher(dispatcher, database, propertiesController, eventPacker, eventUploader, timeUtil, logger);
  }
}
