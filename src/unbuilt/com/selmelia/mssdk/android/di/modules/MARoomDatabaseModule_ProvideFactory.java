/*
 * Supplies a database object built from a Context and a logger: get() pulls one value from each
 * provider and passes both, with the stored module, to the static provide helper. The providers
 * are queried on every call, so whether the same database comes back each time depends on the
 * providers and the module, not on this factory.
 */
package com.selmelia.mssdk.android.di.modules;

import android.content.Context;

import com.selmelia.mssdk.core.database.MADatabaseInterface;
import com.selmelia.mssdk.core.utils.logging.MALoggerInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MARoomDatabaseModule_ProvideFactory
    implements Factory<MADatabaseInterface> {
  private final MARoomDatabaseModule module;

  private final Provider<Context> contextProvider;

  private final Provider<MALoggerInterface> loggerProvider;

  public MARoomDatabaseModule_ProvideFactory(
      MARoomDatabaseModule module,
      Provider<Context> contextProvider,
      Provider<MALoggerInterface> loggerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public MADatabaseInterface get() {
    return provide(module, contextProvider.get(), loggerProvider.get());
  }

  public static MARoomDatabaseModule_ProvideFactory create(
      MARoomDatabaseModule module,
      Provider<Context> contextProvider,
      Provider<MALoggerInterface> loggerProvider) {
    return new MARoomDatabaseModule_ProvideFactory(module, contextProvider, loggerProvider);
  }

  public static MADatabaseInterface provide(MARoomDatabaseModule instance,
      Context context, MALoggerInterface logger) {
    // A null database from the module is turned into a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provide(context, logger));
  }
}
