/*
 * Supplies a logger for injection by calling the module's no-argument provide and rejecting a null
 * result with a NullPointerException. The instance method get and the static provide share that
 * single path, so both behave the same.
 */
package com.selmelia.mssdk.core.di.modules;

import com.selmelia.mssdk.core.utils.logging.MALoggerInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MAConsoleLoggerModule_ProvideFactory implements Factory<MALoggerInterface> {
  private final MAConsoleLoggerModule module;

  public MAConsoleLoggerModule_ProvideFactory(MAConsoleLoggerModule module) {
    this.module = module;
  }

  public static MAConsoleLoggerModule_ProvideFactory create(MAConsoleLoggerModule module) {
    return new MAConsoleLoggerModule_ProvideFactory(module);
  }

  public static MALoggerInterface provide(MAConsoleLoggerModule module) {
    return Preconditions.checkNotNullFromProvides(module.provide());
  }

  @Override
  public MALoggerInterface get() {
    return provide(module);
  }
}
