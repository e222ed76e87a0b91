/*
 * Assembles an object graph and exposes it through the MAComponents accessors. Both
 * builder().build() and create() make a component from fresh instances of fifteen modules, and the
 * component's constructor runs initialize, which chains module factories into providers. Every
 * provider except the logger's is wrapped in DoubleCheck, so within one component each of those
 * objects is built once, on first request, and then reused. Nothing is built when the component is
 * created; the first accessor call builds its object and, through the chained providers,
 * everything it depends on.
 */
package com.selmelia.mssdk.core.di.components;

import com.selmelia.mssdk.core.MAEventDispatcherInterface;
import com.selmelia.mssdk.core.MAEventPackerInterface;
import com.selmelia.mssdk.core.MAEventUploaderInterface;
import com.selmelia.mssdk.core.MAPropertiesControllerInterface;
import com.selmelia.mssdk.core.MASessionControllerInterface;
import com.selmelia.mssdk.core.MATaskDispatcher;
import com.selmelia.mssdk.core.api.MAServerApiInterface;
import com.selmelia.mssdk.core.database.MADatabaseInterface;
import com.selmelia.mssdk.core.device.MADeviceInterface;
import com.selmelia.mssdk.core.device.MADevicePropertiesProviderInterface;
import com.selmelia.mssdk.core.di.modules.MAConsoleLoggerModule;
import com.selmelia.mssdk.core.di.modules.MAConsoleLoggerModule_ProvideFactory;
import com.selmelia.mssdk.core.di.modules.MADevicePropertiesProviderModule;
import com.selmelia.mssdk.core.di.modules.MADevicePropertiesProviderModule_ProvideFactory;
import com.selmelia.mssdk.core.di.modules.MADummyDeviceModule;
import com.selmelia.mssdk.core.di.modules.MADummyDeviceModule_ProvideFactory;
import com.selmelia.mssdk.core.di.modules.MAEventDispatcherModule;
import com.selmelia.mssdk.core.di.modules.MAEventDispatcherModule_ProvideFactory;
import com.selmelia.mssdk.core.di.modules.MAEventPackerModule;
import com.selmelia.mssdk.core.di.modules.MAEventPackerModule_ProvideFactory;
import com.selmelia.mssdk.core.di.modules.MAEventUploaderModule;
import com.selmelia.mssdk.core.di.modules.MAEventUploaderModule_ProvideFactory;
import com.selmelia.mssdk.core.di.modules.MAInMemoryDatabaseModule;
import com.selmelia.mssdk.core.di.modules.MAInMemoryDatabaseModule_ProvideFactory;
import com.selmelia.mssdk.core.di.modules.MAProfileModule;
import com.selmelia.mssdk.core.di.modules.MAProfileModule_ProvideFactory;
import com.selmelia.mssdk.core.di.modules.MAPropertiesControllerModule;
import com.selmelia.mssdk.core.di.modules.MAPropertiesControllerModule_ProvideFactory;
import com.selmelia.mssdk.core.di.modules.MARequestsModule;
import com.selmelia.mssdk.core.di.modules.MARequestsModule_ProvideFactory;
import com.selmelia.mssdk.core.di.modules.MAServerApiModule;
import com.selmelia.mssdk.core.di.modules.MAServerApiModule_ProvideFactory;
import com.selmelia.mssdk.core.di.modules.MASessionControllerModule;
import com.selmelia.mssdk.core.di.modules.MASessionControllerModule_ProvideFactory;
import com.selmelia.mssdk.core.di.modules.MATaskDispatcherModule;
import com.selmelia.mssdk.core.di.modules.MATaskDispatcherModule_ProvideFactory;
import com.selmelia.mssdk.core.di.modules.MATimeUtilModule;
import com.selmelia.mssdk.core.di.modules.MATimeUtilModule_ProvideFactory;
import com.selmelia.mssdk.core.di.modules.MAUUIDUtilModule;
import com.selmelia.mssdk.core.di.modules.MAUUIDUtilModule_ProvideFactory;
import com.selmelia.mssdk.core.profile.MAProfileInterface;
import com.selmelia.mssdk.core.utils.logging.MALoggerInterface;
import com.selmelia.mssdk.core.utils.network.MARequestsInterface;
import com.selmelia.mssdk.core.utils.time.MATimeUtilInterface;
import com.selmelia.mssdk.core.utils.uuid.MAUUIDUtilInterface;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class DaggerMAComponents {
    private DaggerMAComponents() {
    }

    public static MAComponents.Builder builder() {
        return new Builder();
    }

    /**
     * Each call returns a separate component with its own providers, so objects cached by one
     * component are not shared with a component from another create() call.
     */
    public static MAComponents create() {
        return new Builder().build();
    }

    /**
     * build takes no settings from the caller and always supplies a new instance of every module;
     * the argument order must match the MAComponentsImpl constructor.
     */
    private static final class Builder extends MAComponents.Builder {
        @Override
        public MAComponents build() {
            return new MAComponentsImpl(new MATaskDispatcherModule(), new MAInMemoryDatabaseModule(), new MARequestsModule(), new MAServerApiModule(), new MAProfileModule(), new MAEventDispatcherModule(), new MAEventPackerModule(), new MAEventUploaderModule(), new MAPropertiesControllerModule(), new MASessionControllerModule(), new MADummyDeviceModule(), new MADevicePropertiesProviderModule(), new MAConsoleLoggerModule(), new MAUUIDUtilModule(), new MATimeUtilModule());
        }
    }

    private static final class MAComponentsImpl implements MAComponents {
        /**
         * Kept as a field, unlike the other modules, because logger() calls into it after
         * construction; the other modules are only needed while initialize wires the providers.
         */
        private final MAConsoleLoggerModule mAConsoleLoggerModule;

        private final MAComponentsImpl mAComponentsImpl = this;

        /**
         * Each provider field is assigned once in initialize and read by the accessor methods
         * below; every one except loggerProvider caches its first result.
         */
        private Provider<MATaskDispatcher> dispatcherProvider;

        private Provider<MAPropertiesControllerInterface> propertiesControllerProvider;

        private Provider<MAUUIDUtilInterface> uuidUtilProvider;

        private Provider<MAEventPackerInterface> eventPackerProvider;

        private Provider<MAEventUploaderInterface> eventUploaderProvider;

        private Provider<MAEventDispatcherInterface> eventDispatcherProvider;

        private Provider<MASessionControllerInterface> sessionControllerProvider;

        private Provider<MADatabaseInterface> databaseProvider;

        /**
         * Not wrapped in DoubleCheck, so this component does no caching for the logger; whether
         * each get() yields a new logger depends on the module's provide method.
         */
        private Provider<MALoggerInterface> loggerProvider;

        private Provider<MARequestsInterface> requestsProvider;

        private Provider<MADeviceInterface> deviceProvider;

        private Provider<MADevicePropertiesProviderInterface> devicePropertiesProvider;

        private Provider<MATimeUtilInterface> timeUtilProvider;

        private Provider<MAServerApiInterface> serverApiProvider;

        private Provider<MAProfileInterface> profileProvider;

        /**
         * The constructor returns only after initialize has set every provider field, so accessors
         * on a built component never meet an unset provider.
         */
        private MAComponentsImpl(MATaskDispatcherModule mATaskDispatcherModule, MAInMemoryDatabaseModule mAInMemoryDatabaseModule, MARequestsModule mARequestsModule, MAServerApiModule mAServerApiModule, MAProfileModule mAProfileModule, MAEventDispatcherModule mAEventDispatcherModule, MAEventPackerModule mAEventPackerModule, MAEventUploaderModule mAEventUploaderModule, MAPropertiesControllerModule mAPropertiesControllerModule, MASessionControllerModule mASessionControllerModule, MADummyDeviceModule mADummyDeviceModule, MADevicePropertiesProviderModule mADevicePropertiesProviderModule, MAConsoleLoggerModule mAConsoleLoggerModule, MAUUIDUtilModule mAUUIDUtilModule, MATimeUtilModule mATimeUtilModule) {
            this.mAConsoleLoggerModule = mAConsoleLoggerModule;
            initialize(mATaskDispatcherModule, mAInMemoryDatabaseModule, mARequestsModule, mAServerApiModule, mAProfileModule, mAEventDispatcherModule, mAEventPackerModule, mAEventUploaderModule, mAPropertiesControllerModule, mASessionControllerModule, mADummyDeviceModule, mADevicePropertiesProviderModule, mAConsoleLoggerModule, mAUUIDUtilModule, mATimeUtilModule);
        }

        /**
         * The lines run in dependency order: each factory receives the current value of the
         * provider fields it needs, so a field must be assigned before any line that passes it.
         * Moving the serverApiProvider line above the requestsProvider line, for example, would
         * give the server API factory a null requests provider, which would fail only when api()
         * first resolves it.
         */
        private void initialize(final MATaskDispatcherModule mATaskDispatcherModule, MAInMemoryDatabaseModule mAInMemoryDatabaseModule, MARequestsModule mARequestsModule, MAServerApiModule mAServerApiModule, MAProfileModule mAProfileModule, MAEventDispatcherModule mAEventDispatcherModule, MAEventPackerModule mAEventPackerModule, MAEventUploaderModule mAEventUploaderModule, MAPropertiesControllerModule mAPropertiesControllerModule, MASessionControllerModule mASessionControllerModule, MADummyDeviceModule mADummyDeviceModule, MADevicePropertiesProviderModule mADevicePropertiesProviderModule, MAConsoleLoggerModule mAConsoleLoggerModule, MAUUIDUtilModule mAUUIDUtilModule, MATimeUtilModule mATimeUtilModule) {
            this.dispatcherProvider = DoubleCheck.provider(MATaskDispatcherModule_ProvideFactory.create(mATaskDispatcherModule));
            this.databaseProvider = DoubleCheck.provider(MAInMemoryDatabaseModule_ProvideFactory.create(mAInMemoryDatabaseModule));
            // Passed to eight of the factories below; since it is uncached, every dependent that
            // resolves it gets whatever provide returns on that call.
            this.loggerProvider = MAConsoleLoggerModule_ProvideFactory.create(mAConsoleLoggerModule);
            this.requestsProvider = DoubleCheck.provider(MARequestsModule_ProvideFactory.create(mARequestsModule, loggerProvider));
            this.deviceProvider = DoubleCheck.provider(MADummyDeviceModule_ProvideFactory.create(mADummyDeviceModule));
            this.devicePropertiesProvider = DoubleCheck.provider(MADevicePropertiesProviderModule_ProvideFactory.create(mADevicePropertiesProviderModule, deviceProvider));
            this.timeUtilProvider = DoubleCheck.provider(MATimeUtilModule_ProvideFactory.create(mATimeUtilModule));
            // The server API's first get() resolves the dispatcher, the requests object (and
            // through it the logger), device properties (and through them the device), the time
            // utility and the logger, then caches the result.
            this.serverApiProvider = DoubleCheck.provider(MAServerApiModule_ProvideFactory.create(mAServerApiModule, dispatcherProvider, requestsProvider, devicePropertiesProvider, timeUtilProvider, loggerProvider));
            this.profileProvider = DoubleCheck.provider(MAProfileModule_ProvideFactory.create(mAProfileModule, serverApiProvider, databaseProvider, loggerProvider));
            this.propertiesControllerProvider = DoubleCheck.provider(MAPropertiesControllerModule_ProvideFactory.create(mAPropertiesControllerModule, databaseProvider, devicePropertiesProvider, loggerProvider));
            this.uuidUtilProvider = DoubleCheck.provider(MAUUIDUtilModule_ProvideFactory.create(mAUUIDUtilModule));
            // The event packer and the event dispatcher both receive propertiesControllerProvider,
            // so they get the same cached properties controller.
            this.eventPackerProvider = DoubleCheck.provider(MAEventPackerModule_ProvideFactory.create(mAEventPackerModule, dispatcherProvider, databaseProvider, propertiesControllerProvider, uuidUtilProvider, loggerProvider));
            this.eventUploaderProvider = DoubleCheck.provider(MAEventUploaderModule_ProvideFactory.create(mAEventUploaderModule, dispatcherProvider, serverApiProvider, databaseProvider, loggerProvider));
            // The event dispatcher depends on the packer and uploader, so its first get() builds
            // both if neither was requested yet; later calls reuse them.
            this.eventDispatcherProvider = DoubleCheck.provider(MAEventDispatcherModule_ProvideFactory.create(mAEventDispatcherModule, dispatcherProvider, databaseProvider, propertiesControllerProvider, eventPackerProvider, eventUploaderProvider, timeUtilProvider, loggerProvider));
            // Assigned last because it depends on eventDispatcherProvider; a first
            // sessionController() call therefore builds most of the graph, including the database,
            // the event dispatcher with packer and uploader, the server API, the properties
            // controller, and the UUID and time utilities.
            this.sessionControllerProvider = DoubleCheck.provider(MASessionControllerModule_ProvideFactory.create(mASessionControllerModule, databaseProvider, eventDispatcherProvider, propertiesControllerProvider, uuidUtilProvider, timeUtilProvider, loggerProvider));
        }

        @Override
        public MAServerApiInterface api() {
            // Returns the same MAServerApiInterface on every call for this component, built on the
            // first call.
            return serverApiProvider.get();
        }

        @Override
        public MADatabaseInterface database() {
            // The profile, properties controller, event packer, uploader, event dispatcher and
            // session controller all receive this same cached database.
            return databaseProvider.get();
        }

        @Override
        public MADeviceInterface device() {
            // Comes from the dummy-device module; the device-properties provider is built from
            // this same cached device.
            return deviceProvider.get();
        }

        @Override
        public MADevicePropertiesProviderInterface devicePropertiesProvider() {
            return devicePropertiesProvider.get();
        }

        @Override
        public MATaskDispatcher dispatcher() {
            // The server API, event packer, uploader and event dispatcher all share this one
            // cached task dispatcher.
            return dispatcherProvider.get();
        }

        @Override
        public MAEventDispatcherInterface eventDispatcher() {
            return eventDispatcherProvider.get();
        }

        @Override
        public MAEventPackerInterface eventPacker() {
            return eventPackerProvider.get();
        }

        @Override
        public MAEventUploaderInterface eventUploader() {
            return eventUploaderProvider.get();
        }

        @Override
        public MALoggerInterface logger() {
            // Calls the module's provide method directly rather than loggerProvider.get(), so this
            // accessor bypasses the provider field; neither path caches the logger.
            return MAConsoleLoggerModule_ProvideFactory.provide(mAConsoleLoggerModule);
        }

        @Override
        public MAProfileInterface profile() {
            return profileProvider.get();
        }

        @Override
        public MAPropertiesControllerInterface propertiesController() {
            return propertiesControllerProvider.get();
        }

        @Override
        public MARequestsInterface requests() {
            return requestsProvider.get();
        }

        @Override
        public MASessionControllerInterface sessionController() {
            return sessionControllerProvider.get();
        }

        @Override
        public MATimeUtilInterface timeUtil() {
            // The server API, event dispatcher and session controller all share this one cached
            // time utility.
            return timeUtilProvider.get();
        }

        @Override
        public MAUUIDUtilInterface uuidUtil() {
            // The event packer and session controller share this cached UUID utility.
            return uuidUtilProvider.get();
        }
    }
}
