/*
 * Builds MAEventUploader objects for Dagger from four providers: task dispatcher, database, server
 * API and logger. The stored providers are read on each get, and newInstance turns their values
 * into the uploader.
 */
package com.selmelia.mssdk.core;

import com.selmelia.mssdk.core.api.MAServerApiInterface;
import com.selmelia.mssdk.core.database.MADatabaseInterface;
import com.selmelia.mssdk.core.utils.logging.MALoggerInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * As a Dagger Factory, this class is also a Provider of the uploader and can be handed to other
 * factories.
 */
public final class MAEventUploader_Factory
    implements Factory<MAEventUploader> {
  private final Provider<MATaskDispatcher> dispatcherProvider;

  private final Provider<MADatabaseInterface> databaseProvider;

  private final Provider<MAServerApiInterface> apiProvider;

  private final Provider<MALoggerInterface> loggerProvider;

  public MAEventUploader_Factory(
      Provider<MATaskDispatcher> dispatcherProvider,
      Provider<MADatabaseInterface> databaseProvider,
      Provider<MAServerApiInterface> apiProvider,
      Provider<MALoggerInterface> loggerProvider) {
    // Providers are stored unchecked, so a null provider only shows up when get runs.
    this.dispatcherProvider = dispatcherProvider;
    this.databaseProvider = databaseProvider;
    this.apiProvider = apiProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public MAEventUploader get() {
    // Builds one fresh uploader per call, and each of the four providers is asked once.
    return newInstance(dispatcherProvider.get(), databaseProvider.get(), apiProvider.get(), loggerProvider.get());
  }

  /**
   * Nothing is cached, so each call returns a new factory wrapping the given providers.
   */
  public static MAEventUploader_Factory create(
      Provider<MATaskDispatcher> dispatcherProvider,
      Provider<MADatabaseInterface> databaseProvider,
      Provider<MAServerApiInterface> apiProvider,
      Provider<MALoggerInterface> loggerProvider) {
    return new MAEventUploader_Factory(dispatcherProvider, databaseProvider, apiProvider, loggerProvider);
  }

  /**
   * The order must stay dispatcher, database, api, logger to match the constructor. No null checks
   * are made.
   */
  public static MAEventUploader newInstance(MATaskDispatcher dispatcher,
      MADatabaseInterface database, MAServerApiInterface api,
      MALoggerInterface logger) {
    // Both get and direct callers build the uploader through this single call.
    return new MAEventUploader(dispatcher, database, api, logger);
  }
}
