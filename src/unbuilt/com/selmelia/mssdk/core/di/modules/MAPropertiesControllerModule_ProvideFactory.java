/*
 * Produces the properties controller for injection from a database, a device properties provider
 * and a logger, each held as a Provider. get resolves the three and passes them, with the module,
 * to the static provide. provide forwards them to the module and throws a NullPointerException if
 * the module returns null.
 */
package com.selmelia.mssdk.core.di.modules;

import com.selmelia.mssdk.core.MAPropertiesControllerInterface;
import com.selmelia.mssdk.core.database.MADatabaseInterface;
import com.selmelia.mssdk.core.device.MADevicePropertiesProviderInterface;
import com.selmelia.mssdk.core.utils.logging.MALoggerInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MAPropertiesControllerModule_ProvideFactory implements Factory<MAPropertiesControllerInterface> {
  private final MAPropertiesControllerModule module;

  private final Provider<MADatabaseInterface> databaseProvider;

  /**
   * Holds a Provider of the device properties provider object, so that object is resolved once per
   * get call like the other dependencies.
   */
  private final Provider<MADevicePropertiesProviderInterface> devicePropertiesProvider;

  private final Provider<MALoggerInterface> loggerProvider;

  public MAPropertiesControllerModule_ProvideFactory(MAPropertiesControllerModule module,
      Provider<MADatabaseInterface> databaseProvider,
      Provider<MADevicePropertiesProviderInterface> devicePropertiesProvider,
      Provider<MALoggerInterface> loggerProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
    this.devicePropertiesProvider = devicePropertiesProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MAPropertiesControllerModule_ProvideFactory create(
      MAPropertiesControllerModule module, Provider<MADatabaseInterface> databaseProvider,
      Provider<MADevicePropertiesProviderInterface> devicePropertiesProvider,
      Provider<MALoggerInterface> loggerProvider) {
    return new MAPropertiesControllerModule_ProvideFactory(module, databaseProvider, devicePropertiesProvider, loggerProvider);
  }

  public static MAPropertiesControllerInterface provide(MAPropertiesControllerModule module,
      MADatabaseInterface database, MADevicePropertiesProviderInterface deviceProperties,
      MALoggerInterface logger) {
    return Preconditions.checkNotNullFromProvides(module.provide(database, deviceProperties, logger));
  }

  @Override
  public MAPropertiesControllerInterface get() {
    // Resolution runs in argument order (database, device properties, logger) on every call and
    // stops at the first provider that throws.
    return provide(module, databaseProvider.get(), devicePropertiesProvider.get(), loggerProvider.get());
  }
}
