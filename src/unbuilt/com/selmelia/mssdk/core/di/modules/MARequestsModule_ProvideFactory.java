/*
 * Supplies the requests object for injection, built by the module from a logger taken from a
 * Provider. get resolves the logger and calls the static provide, which forwards it to the module
 * and throws a NullPointerException on a null result.
 */
package com.selmelia.mssdk.core.di.modules;

import com.selmelia.mssdk.core.utils.logging.MALoggerInterface;
import com.selmelia.mssdk.core.utils.network.MARequestsInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MARequestsModule_ProvideFactory implements Factory<MARequestsInterface> {
  private final MARequestsModule module;

  private final Provider<MALoggerInterface> loggerProvider;

  public MARequestsModule_ProvideFactory(MARequestsModule module,
      Provider<MALoggerInterface> loggerProvider) {
    this.module = module;
    this.loggerProvider = loggerProvider;
  }

  public static MARequestsModule_ProvideFactory create(MARequestsModule module,
      Provider<MALoggerInterface> loggerProvider) {
    return new MARequestsModule_ProvideFactory(module, loggerProvider);
  }

  public static MARequestsInterface provide(MARequestsModule module, MALoggerInterface logger) {
    return Preconditions.checkNotNullFromProvides(module.provide(logger));
  }

  @Override
  public MARequestsInterface get() {
    // The logger provider is asked again on each call, so the logger comes from it at that moment.
    return provide(module, loggerProvider.get());
  }
}
