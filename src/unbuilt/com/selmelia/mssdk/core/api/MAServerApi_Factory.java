/*
 * Builds MAServerApi objects from five providers: a task dispatcher, a requests object, a
 * device-properties provider, a time utility and a logger. The providers are stored when the
 * factory is made, through either the constructor or the static create. On every call, get()
 * resolves all five and passes the results to newInstance, which calls the MAServerApi
 * constructor. Nothing is cached here, so each get() yields a new MAServerApi; a single shared
 * instance needs a caching wrapper around this factory.
 */
package com.selmelia.mssdk.core.api;

import com.selmelia.mssdk.core.MATaskDispatcher;
import com.selmelia.mssdk.core.device.MADevicePropertiesProviderInterface;
import com.selmelia.mssdk.core.utils.logging.MALoggerInterface;
import com.selmelia.mssdk.core.utils.network.MARequestsInterface;
import com.selmelia.mssdk.core.utils.time.MATimeUtilInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MAServerApi_Factory implements Factory<MAServerApi> {
    /**
     * Held for the life of the factory and asked for a value only inside get(), so what each call
     * receives depends on how the supplied provider behaves.
     */
    private final Provider<MATaskDispatcher> dispatcherProvider;
    private final Provider<MARequestsInterface> requestsProvider;
    private final Provider<MADevicePropertiesProviderInterface> devicePropertiesProvider;
    private final Provider<MATimeUtilInterface> timeUtilProvider;
    private final Provider<MALoggerInterface> loggerProvider;

    public MAServerApi_Factory(Provider<MATaskDispatcher> dispatcherProvider, Provider<MARequestsInterface> requestsProvider, Provider<MADevicePropertiesProviderInterface> devicePropertiesProvider, Provider<MATimeUtilInterface> timeUtilProvider, Provider<MALoggerInterface> loggerProvider) {
        this.dispatcherProvider = dispatcherProvider;
        this.requestsProvider = requestsProvider;
        this.devicePropertiesProvider = devicePropertiesProvider;
        this.timeUtilProvider = timeUtilProvider;
        this.loggerProvider = loggerProvider;
    }

    public static MAServerApi_Factory create(Provider<MATaskDispatcher> dispatcherProvider, Provider<MARequestsInterface> requestsProvider, Provider<MADevicePropertiesProviderInterface> devicePropertiesProvider, Provider<MATimeUtilInterface> timeUtilProvider, Provider<MALoggerInterface> loggerProvider) {
        return new MAServerApi_Factory(dispatcherProvider, requestsProvider, devicePropertiesProvider, timeUtilProvider, loggerProvider);
    }

    /**
     * The argument order must match the MAServerApi constructor; the parameter named
     * devicePropertiesProvider is the resolved object, not a Provider.
     */
    public static MAServerApi newInstance(MATaskDispatcher dispatcher, MARequestsInterface requests, MADevicePropertiesProviderInterface devicePropertiesProvider, MATimeUtilInterface timeUtil, MALoggerInterface logger) {
        return new MAServerApi(dispatcher, requests, devicePropertiesProvider, timeUtil, logger);
    }

    @Override
    public MAServerApi get() {
        return MAServerApi_Factory.newInstance(dispatcherProvider.get(), requestsProvider.get(), devicePropertiesProvider.get(), timeUtilProvider.get(), loggerProvider.get());
    }
}
