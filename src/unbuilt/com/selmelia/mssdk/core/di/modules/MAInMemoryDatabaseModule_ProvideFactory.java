/*
 * Supplies the database implementation for injection by calling the module's no-argument provide.
 * get and the static provide follow one path, and Preconditions throws a NullPointerException if
 * the module returns null rather than letting null be injected.
 */
package com.selmelia.mssdk.core.di.modules;

import com.selmelia.mssdk.core.database.MADatabaseInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MAInMemoryDatabaseModule_ProvideFactory implements Factory<MADatabaseInterface> {
  private final MAInMemoryDatabaseModule module;

  public MAInMemoryDatabaseModule_ProvideFactory(MAInMemoryDatabaseModule module) {
    this.module = module;
  }

  public static MAInMemoryDatabaseModule_ProvideFactory create(MAInMemoryDatabaseModule module) {
    return new MAInMemoryDatabaseModule_ProvideFactory(module);
  }

  public static MADatabaseInterface provide(MAInMemoryDatabaseModule module) {
    return Preconditions.checkNotNullFromProvides(module.provide());
  }

  @Override
  public MADatabaseInterface get() {
    return provide(module);
  }
}
