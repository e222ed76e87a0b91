/*
 * Hands out a logger by calling the stored module's no-argument provide method on each get(),
 * through a static helper that can also be called without a factory instance.
 */
package com.selmelia.mssdk.android.di.modules;

import com.selmelia.mssdk.core.utils.logging.MALoggerInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MALogcatLoggerModule_ProvideFactory
    implements Factory<MALoggerInterface> {
  private final MALogcatLoggerModule module;

  public MALogcatLoggerModule_ProvideFactory(MALogcatLoggerModule module) {
    this.module = module;
  }

  @Override
  public MALoggerInterface get() {
    return provide(module);
  }

  public static MALogcatLoggerModule_ProvideFactory create(
      MALogcatLoggerModule module) {
    return new MALogcatLoggerModule_ProvideFactory(module);
  }

  public static MALoggerInterface provide(MALogcatLoggerModule instance) {
    // A null result from the module fails here with an exception.
    return Preconditions.checkNotNullFromProvides(instance.provide());
  }
}
