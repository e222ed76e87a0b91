/*
 * Builds MAPropertiesController objects for Dagger from three providers: database, device
 * properties and logger. get reads each provider once and hands the values to newInstance. That
 * method calls the controller's constructor, so get and callers holding plain instances build the
 * controller the same way.
 */
package com.selmelia.mssdk.core;

import com.selmelia.mssdk.core.database.MADatabaseInterface;
import com.selmelia.mssdk.core.device.MADevicePropertiesProviderInterface;
import com.selmelia.mssdk.core.utils.logging.MALoggerInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Being a Dagger Factory, this object is also a Provider of the controller, so it can be passed on
 * as one.
 */
public final class MAPropertiesController_Factory
    implements Factory<MAPropertiesController> {
  private final Provider<MADatabaseInterface> databaseProvider;

  private final Provider<MADevicePropertiesProviderInterface> devicePropertiesProvider;

  private final Provider<MALoggerInterface> loggerProvider;

  public MAPropertiesController_Factory(
      Provider<MADatabaseInterface> databaseProvider,
      Provider<MADevicePropertiesProviderInterface> devicePropertiesProvider,
      Provider<MALoggerInterface> loggerProvider) {
    // These assignments store the providers without null checks, so a missing provider fails later
    // when get calls it.
    this.databaseProvider = databaseProvider;
    this.devicePropertiesProvider = devicePropertiesProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public MAPropertiesController get() {
    // Builds a new controller on every call. Reuse of the database or device properties depends on
    // the providers.
    return newInstance(databaseProvider.get(), devicePropertiesProvider.get(), loggerProvider.get());
  }

  /**
   * Returns a new factory on every call. It is equivalent to the constructor with the same
   * argument order.
   */
  public static MAPropertiesController_Factory create(
      Provider<MADatabaseInterface> databaseProvider,
      Provider<MADevicePropertiesProviderInterface> devicePropertiesProvider,
      Provider<MALoggerInterface> loggerProvider) {
    return new MAPropertiesController_Factory(databaseProvider, devicePropertiesProvider, loggerProvider);
  }

  /**
   * Passes the three dependencies unchanged, so a null argument reaches the constructor as is.
   */
  public static MAPropertiesController newInstance(MADatabaseInterface database,
      MADevicePropertiesProviderInterface devicePropertiesProvider, MALoggerInterface logger) {
    // Each argument keeps its position: database, device properties provider, logger.
    return new MAPropertiesController(database, devicePropertiesProvider, logger);
  }
}
