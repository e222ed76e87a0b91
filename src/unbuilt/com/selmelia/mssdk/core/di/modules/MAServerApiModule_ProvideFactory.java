/*
 * Builds the server API object for injection from a task dispatcher, a requests object, a device
 * properties provider, a time utility and a logger, all reached through Providers. get resolves
 * the five and passes them, with the module, to the static provide. provide forwards them to the
 * module and turns a null result into a NullPointerException, so callers receive either a value or
 * an exception.
 */
package com.selmelia.mssdk.core.di.modules;

import com.selmelia.mssdk.core.MATaskDispatcher;
import com.selmelia.mssdk.core.api.MAServerApiInterface;
import com.selmelia.mssdk.core.device.MADevicePropertiesProviderInterface;
import com.selmelia.mssdk.core.utils.logging.MALoggerInterface;
import com.selmelia.mssdk.core.utils.network.MARequestsInterface;
import com.selmelia.mssdk.core.utils.time.MATimeUtilInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MAServerApiModule_ProvideFactory implements Factory<MAServerApiInterface> {
  private final MAServerApiModule module;

  private final Provider<MATaskDispatcher> dispatcherProvider;

  private final Provider<MARequestsInterface> requestsProvider;

  private final Provider<MADevicePropertiesProviderInterface> devicePropertiesProvider;

  private final Provider<MATimeUtilInterface> timeUtilProvider;

  private final Provider<MALoggerInterface> loggerProvider;

  /**
   * Only records the module and the providers; no dependency is constructed when the factory is
   * created.
   */
  public MAServerApiModule_ProvideFactory(MAServerApiModule module,
      Provider<MATaskDispatcher> dispatcherProvider,
      Provider<MARequestsInterface> requestsProvider,
      Provider<MADevicePropertiesProviderInterface> devicePropertiesProvider,
      Provider<MATimeUtilInterface> timeUtilProvider, Provider<MALoggerInterface> loggerProvider) {
    this.module = module;
    this.dispatcherProvider = dispatcherProvider;
    this.requestsProvider = requestsProvider;
    this.devicePropertiesProvider = devicePropertiesProvider;
    this.timeUtilProvider = timeUtilProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MAServerApiModule_ProvideFactory create(MAServerApiModule module,
      Provider<MATaskDispatcher> dispatcherProvider,
      Provider<MARequestsInterface> requestsProvider,
      Provider<MADevicePropertiesProviderInterface> devicePropertiesProvider,
      Provider<MATimeUtilInterface> timeUtilProvider, Provider<MALoggerInterface> loggerProvider) {
    return new MAServerApiModule_ProvideFactory(module, dispatcherProvider, requestsProvider, devicePropertiesProvider, timeUtilProvider, loggerProvider);
  }

  public static MAServerApiInterface provide(MAServerApiModule module,
      MATaskDispatcher dispatcher, MARequestsInterface requests,
      MADevicePropertiesProviderInterface deviceProperties, MATimeUtilInterface timeUtil,
      MALoggerInterface logger) {
    // Callers that already hold the five dependencies can use this directly and still get the null
    // check.
    return Preconditions.checkNotNullFromProvides(module.provide(dispatcher, requests, deviceProperties, timeUtil, logger));
  }

  @Override
  public MAServerApiInterface get() {
    // The providers are resolved left to right, dispatcher through logger, on every call. A
    // provider that throws stops the remaining ones from being asked.
    return provide(module, dispatcherProvider.get(), requestsProvider.get(), devicePropertiesProvider.get(), timeUtilProvider.get(), loggerProvider.get());
  }
}
