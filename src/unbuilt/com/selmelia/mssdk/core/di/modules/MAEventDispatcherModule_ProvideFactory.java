/*
 * Assembles the event dispatcher for injection from seven dependencies, each held as a Provider:
 * task dispatcher, database, properties controller, event packer, event uploader, time utility and
 * logger. The constructor and create only store the module and the providers, so no dependency is
 * fetched until get runs. get then resolves each provider and passes the results, with the module,
 * to the static provide. provide forwards them to the module in the same order and throws if the
 * module returns null.
 */
package com.selmelia.mssdk.core.di.modules;

import com.selmelia.mssdk.core.MAEventDispatcherInterface;
import com.selmelia.mssdk.core.MAEventPackerInterface;
import com.selmelia.mssdk.core.MAEventUploaderInterface;
import com.selmelia.mssdk.core.MAPropertiesControllerInterface;
import com.selmelia.mssdk.core.MATaskDispatcher;
import com.selmelia.mssdk.core.database.MADatabaseInterface;
import com.selmelia.mssdk.core.utils.logging.MALoggerInterface;
import com.selmelia.mssdk.core.utils.time.MATimeUtilInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MAEventDispatcherModule_ProvideFactory implements Factory<MAEventDispatcherInterface> {
  private final MAEventDispatcherModule module;

  private final Provider<MATaskDispatcher> dispatcherProvider;

  private final Provider<MADatabaseInterface> databaseProvider;

  private final Provider<MAPropertiesControllerInterface> propertiesControllerProvider;

  private final Provider<MAEventPackerInterface> eventPackerProvider;

  private final Provider<MAEventUploaderInterface> eventUploaderProvider;

  private final Provider<MATimeUtilInterface> timeUtilProvider;

  private final Provider<MALoggerInterface> loggerProvider;

  /**
   * Only stores references and calls no provider, so wiring up this factory never triggers
   * construction of any dependency.
   */
  public MAEventDispatcherModule_ProvideFactory(MAEventDispatcherModule module,
      Provider<MATaskDispatcher> dispatcherProvider, Provider<MADatabaseInterface> databaseProvider,
      Provider<MAPropertiesControllerInterface> propertiesControllerProvider,
      Provider<MAEventPackerInterface> eventPackerProvider,
      Provider<MAEventUploaderInterface> eventUploaderProvider,
      Provider<MATimeUtilInterface> timeUtilProvider, Provider<MALoggerInterface> loggerProvider) {
    this.module = module;
    this.dispatcherProvider = dispatcherProvider;
    this.databaseProvider = databaseProvider;
    this.propertiesControllerProvider = propertiesControllerProvider;
    this.eventPackerProvider = eventPackerProvider;
    this.eventUploaderProvider = eventUploaderProvider;
    this.timeUtilProvider = timeUtilProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MAEventDispatcherModule_ProvideFactory create(MAEventDispatcherModule module,
      Provider<MATaskDispatcher> dispatcherProvider, Provider<MADatabaseInterface> databaseProvider,
      Provider<MAPropertiesControllerInterface> propertiesControllerProvider,
      Provider<MAEventPackerInterface> eventPackerProvider,
      Provider<MAEventUploaderInterface> eventUploaderProvider,
      Provider<MATimeUtilInterface> timeUtilProvider, Provider<MALoggerInterface> loggerProvider) {
    return new MAEventDispatcherModule_ProvideFactory(module, dispatcherProvider, databaseProvider, propertiesControllerProvider, eventPackerProvider, eventUploaderProvider, timeUtilProvider, loggerProvider);
  }

  /**
   * Lets a caller that already holds all seven dependencies obtain the dispatcher without a
   * factory instance. Preconditions turns a null module result into a NullPointerException.
   */
  public static MAEventDispatcherInterface provide(MAEventDispatcherModule module,
      MATaskDispatcher dispatcher, MADatabaseInterface database,
      MAPropertiesControllerInterface propertiesController, MAEventPackerInterface eventPacker,
      MAEventUploaderInterface eventUploader, MATimeUtilInterface timeUtil,
      MALoggerInterface logger) {
    return Preconditions.checkNotNullFromProvides(module.provide(dispatcher, database, propertiesController, eventPacker, eventUploader, timeUtil, logger));
  }

  @Override
  public MAEventDispatcherInterface get() {
    // Java evaluates these arguments left to right, so the providers are resolved in this fixed
    // order on every call, task dispatcher first and logger last. If one of them throws, the later
    // ones are not asked.
    return provide(module, dispatcherProvider.get(), databaseProvider.get(), propertiesControllerProvider.get(), eventPackerProvider.get(), eventUploaderProvider.get(), timeUtilProvider.get(), loggerProvider.get());
  }
}
