/*
 * Assembles the SDK's object graph on Android from one Context. A builder takes the Context, then
 * the component creates every module and wires their providers in dependency order. Most services
 * are wrapped so that the first get() builds them and later calls return the same object, which
 * gives one database, one server API, one event dispatcher and so on per component. The logger is
 * not cached this way, and the session controller is built anew on each request from the shared
 * services.
 */
package com.selmelia.mssdk.android.di.components;

import android.content.Context;

import com.selmelia.mssdk.android.di.modules.MADeviceAndroidModule;
import com.selmelia.mssdk.android.di.modules.MADeviceAndroidModule_ProvideFactory;
import com.selmelia.mssdk.android.di.modules.MALogcatLoggerModule;
import com.selmelia.mssdk.android.di.modules.MALogcatLoggerModule_ProvideFactory;
import com.selmelia.mssdk.android.di.modules.MARoomDatabaseModule;
import com.selmelia.mssdk.android.di.modules.MARoomDatabaseModule_ProvideFactory;
import com.selmelia.mssdk.core.MAEventDispatcherInterface;
import com.selmelia.mssdk.core.MAEventPackerInterface;
import com.selmelia.mssdk.core.MAEventUploaderInterface;
import com.selmelia.mssdk.core.MAPropertiesControllerInterface;
import com.selmelia.mssdk.core.MASessionController;
import com.selmelia.mssdk.core.MATaskDispatcher;
import com.selmelia.mssdk.core.api.MAServerApiInterface;
import com.selmelia.mssdk.core.database.MADatabaseInterface;
import com.selmelia.mssdk.core.device.MADeviceInterface;
import com.selmelia.mssdk.core.device.MADevicePropertiesProviderInterface;
import com.selmelia.mssdk.core.di.modules.MADevicePropertiesProviderModule;
import com.selmelia.mssdk.core.di.modules.MADevicePropertiesProviderModule_ProvideFactory;
import com.selmelia.mssdk.core.di.modules.MAEventDispatcherModule;
import com.selmelia.mssdk.core.di.modules.MAEventDispatcherModule_ProvideFactory;
import com.selmelia.mssdk.core.di.modules.MAEventPackerModule;
import com.selmelia.mssdk.core.di.modules.MAEventPackerModule_ProvideFactory;
import com.selmelia.mssdk.core.di.modules.MAEventUploaderModule;
import com.selmelia.mssdk.core.di.modules.MAEventUploaderModule_ProvideFactory;
import com.selmelia.mssdk.core.di.modules.MAProfileModule;
import com.selmelia.mssdk.core.di.modules.MAProfileModule_ProvideFactory;
import com.selmelia.mssdk.core.di.modules.MAPropertiesControllerModule;
import com.selmelia.mssdk.core.di.modules.MAPropertiesControllerModule_ProvideFactory;
import com.selmelia.mssdk.core.di.modules.MARequestsModule;
import com.selmelia.mssdk.core.di.modules.MARequestsModule_ProvideFactory;
import com.selmelia.mssdk.core.di.modules.MAServerApiModule;
import com.selmelia.mssdk.core.di.modules.MAServerApiModule_ProvideFactory;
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
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Holds no state; it only hands out a Builder, and each component built from one keeps its own
 * cached services.
 */
@SuppressWarnings("unchecked")
public final class DaggerMAComponentsAndroid {
  /**
   * Private so the class is never instantiated; callers go through builder().
   */
  private DaggerMAComponentsAndroid() {
  }

  /**
   * Each call returns a fresh Builder, so two builds give two independent graphs with separate
   * cached instances.
   */
  public static MAComponentsAndroid.Builder builder() {
    return new Builder();
  }

  /**
   * Collects the one required input, the Context; every module is created with its no-argument
   * constructor inside build().
   */
  private static final class Builder extends MAComponentsAndroid.Builder {
    /**
     * Stays null until setContext is called, and build() refuses to run while it is null.
     */
    private Context setContext;

    @Override
    public MAComponentsAndroid build() {
      // Throws IllegalStateException naming Context when setContext was never called, so no
      // component exists without a Context.
      Preconditions.checkBuilderRequirement(setContext, Context.class);
      // Argument order must match the MAComponentsAndroidImpl constructor; all fourteen modules
      // are new instances, so each build() gets its own graph.
      return new MAComponentsAndroidImpl(new MATaskDispatcherModule(), new MARoomDatabaseModule(), new MARequestsModule(), new MAServerApiModule(), new MAProfileModule(), new MAEventDispatcherModule(), new MAEventPackerModule(), new MAEventUploaderModule(), new MAPropertiesControllerModule(), new MADeviceAndroidModule(), new MADevicePropertiesProviderModule(), new MALogcatLoggerModule(), new MAUUIDUtilModule(), new MATimeUtilModule(), setContext);
    }

    @Override
    public Builder setContext(Context context) {
      // Rejects null at once with a NullPointerException rather than waiting for build(); a second
      // call replaces the stored Context.
      this.setContext = Preconditions.checkNotNull(context);
      return this;
    }
  }

  /**
   * Holds one Provider per service; the Provider fields are set once in initialize and only read
   * afterwards, and each accessor asks the matching provider, or the logger module, for its
   * object.
   */
  private static final class MAComponentsAndroidImpl implements MAComponentsAndroid {
    /**
     * Kept so that logger() and sessionController() can call the module's provide method directly
     * instead of going through loggerProvider.
     */
    private final MALogcatLoggerModule mALogcatLoggerModule;

    private final MAComponentsAndroidImpl mAComponentsAndroidImpl = this;

    /**
     * Cached: the first get() creates the dispatcher, and later calls from any thread return the
     * same object.
     */
    private Provider<MATaskDispatcher> taskDispatcherProvider;

    /**
     * Hands the builder's Context, unchanged, to the database and device factories.
     */
    private Provider<Context> setContextProvider;

    /**
     * Not cached here: every get() goes back to the logger module, so dependents receive whatever
     * that module returns on each call.
     */
    private Provider<MALoggerInterface> loggerProvider;

    private Provider<MADatabaseInterface> databaseProvider;

    private Provider<MARequestsInterface> requestsProvider;

    private Provider<MADeviceInterface> deviceProvider;

    private Provider<MADevicePropertiesProviderInterface> devicePropertiesProviderProvider;

    private Provider<MATimeUtilInterface> timeUtilProvider;

    private Provider<MAServerApiInterface> serverApiProvider;

    private Provider<MAProfileInterface> profileProvider;

    private Provider<MAPropertiesControllerInterface> propertiesControllerProvider;

    private Provider<MAUUIDUtilInterface> uuidUtilProvider;

    private Provider<MAEventPackerInterface> eventPackerProvider;

    private Provider<MAEventUploaderInterface> eventUploaderProvider;

    private Provider<MAEventDispatcherInterface> eventDispatcherProvider;

    private MAComponentsAndroidImpl(MATaskDispatcherModule mATaskDispatcherModuleParam,
        MARoomDatabaseModule mARoomDatabaseModuleParam,
        MARequestsModule mARequestsModuleParam, MAServerApiModule mAServerApiModuleParam,
        MAProfileModule mAProfileModuleParam, MAEventDispatcherModule mAEventDispatcherModuleParam,
        MAEventPackerModule mAEventPackerModuleParam,
        MAEventUploaderModule mAEventUploaderModuleParam,
        MAPropertiesControllerModule mAPropertiesControllerModuleParam,
        MADeviceAndroidModule mADeviceAndroidModuleParam,
        MADevicePropertiesProviderModule mADevicePropertiesProviderModuleParam,
        MALogcatLoggerModule mALogcatLoggerModuleParam, MAUUIDUtilModule mAUUIDUtilModuleParam,
        MATimeUtilModule mATimeUtilModuleParam, Context setContextParam) {
      // Only the logger module is kept as a field; the other modules are needed just while
      // initialize builds their factories.
      this.mALogcatLoggerModule = mALogcatLoggerModuleParam;
      initialize(mATaskDispatcherModuleParam, mARoomDatabaseModuleParam, mARequestsModuleParam, mAServerApiModuleParam, mAProfileModuleParam, mAEventDispatcherModuleParam, mAEventPackerModuleParam, mAEventUploaderModuleParam, mAPropertiesControllerModuleParam, mADeviceAndroidModuleParam, mADevicePropertiesProviderModuleParam, mALogcatLoggerModuleParam, mAUUIDUtilModuleParam, mATimeUtilModuleParam, setContextParam);

    }

    /**
     * Order matters: each provider is assigned before any later factory captures it, because
     * factories receive the Provider object, not its value. Moving, say, the deviceProvider line
     * below devicePropertiesProviderProvider would pass that factory a null provider. Nothing is
     * built here; objects are created on their first get().
     */
    private void initialize(final MATaskDispatcherModule mATaskDispatcherModuleParam,
        final MARoomDatabaseModule mARoomDatabaseModuleParam,
        final MARequestsModule mARequestsModuleParam, final MAServerApiModule mAServerApiModuleParam,
        final MAProfileModule mAProfileModuleParam,
        final MAEventDispatcherModule mAEventDispatcherModuleParam,
        final MAEventPackerModule mAEventPackerModuleParam,
        final MAEventUploaderModule mAEventUploaderModuleParam,
        final MAPropertiesControllerModule mAPropertiesControllerModuleParam,
        final MADeviceAndroidModule mADeviceAndroidModuleParam,
        final MADevicePropertiesProviderModule mADevicePropertiesProviderModuleParam,
        final MALogcatLoggerModule mALogcatLoggerModuleParam,
        final MAUUIDUtilModule mAUUIDUtilModuleParam, final MATimeUtilModule mATimeUtilModuleParam,
        final Context setContextParam) {
      // DoubleCheck wraps the factory so that the first get() calls the module and caches the
      // result in a thread-safe way; the same wrapping on the later lines makes each of those
      // services one per component.
      this.taskDispatcherProvider = DoubleCheck.provider((Provider) MATaskDispatcherModule_ProvideFactory.create(mATaskDispatcherModuleParam));
      this.setContextProvider = InstanceFactory.create(setContextParam);
      this.loggerProvider = MALogcatLoggerModule_ProvideFactory.create(mALogcatLoggerModuleParam);
      // The database depends on the Context and the logger, so both providers above must already
      // exist.
      this.databaseProvider = DoubleCheck.provider((Provider) MARoomDatabaseModule_ProvideFactory.create(mARoomDatabaseModuleParam, setContextProvider, loggerProvider));
      this.requestsProvider = DoubleCheck.provider((Provider) MARequestsModule_ProvideFactory.create(mARequestsModuleParam, loggerProvider));
      this.deviceProvider = DoubleCheck.provider((Provider) MADeviceAndroidModule_ProvideFactory.create(mADeviceAndroidModuleParam, setContextProvider));
      this.devicePropertiesProviderProvider = DoubleCheck.provider((Provider) MADevicePropertiesProviderModule_ProvideFactory.create(mADevicePropertiesProviderModuleParam, deviceProvider));
      this.timeUtilProvider = DoubleCheck.provider((Provider) MATimeUtilModule_ProvideFactory.create(mATimeUtilModuleParam));
      // Takes five dependencies. On the first api() call, any that are not yet built get resolved,
      // and the device properties in turn need the device and the Context. A later eventUploader()
      // then reuses this same server API.
      this.serverApiProvider = DoubleCheck.provider((Provider) MAServerApiModule_ProvideFactory.create(mAServerApiModuleParam, taskDispatcherProvider, requestsProvider, devicePropertiesProviderProvider, timeUtilProvider, loggerProvider));
      this.profileProvider = DoubleCheck.provider((Provider) MAProfileModule_ProvideFactory.create(mAProfileModuleParam, serverApiProvider, databaseProvider, loggerProvider));
      this.propertiesControllerProvider = DoubleCheck.provider((Provider) MAPropertiesControllerModule_ProvideFactory.create(mAPropertiesControllerModuleParam, databaseProvider, devicePropertiesProviderProvider, loggerProvider));
      this.uuidUtilProvider = DoubleCheck.provider((Provider) MAUUIDUtilModule_ProvideFactory.create(mAUUIDUtilModuleParam));
      // The packer shares the cached task dispatcher, database and properties controller with the
      // event dispatcher built below.
      this.eventPackerProvider = DoubleCheck.provider((Provider) MAEventPackerModule_ProvideFactory.create(mAEventPackerModuleParam, taskDispatcherProvider, databaseProvider, propertiesControllerProvider, uuidUtilProvider, loggerProvider));
      this.eventUploaderProvider = DoubleCheck.provider((Provider) MAEventUploaderModule_ProvideFactory.create(mAEventUploaderModuleParam, taskDispatcherProvider, serverApiProvider, databaseProvider, loggerProvider));
      // Assigned last because it depends on seven other providers, including the packer and
      // uploader assigned just above; all of them point at the same cached instances.
      this.eventDispatcherProvider = DoubleCheck.provider((Provider) MAEventDispatcherModule_ProvideFactory.create(mAEventDispatcherModuleParam, taskDispatcherProvider, databaseProvider, propertiesControllerProvider, eventPackerProvider, eventUploaderProvider, timeUtilProvider, loggerProvider));
    }

    /**
     * Each accessor below returns the cached instance from its provider, creating it and its
     * dependencies on first use.
     */
    @Override
    public MAServerApiInterface api() {
      return serverApiProvider.get();
    }

    @Override
    public MADatabaseInterface database() {
      return databaseProvider.get();
    }

    @Override
    public MADeviceInterface device() {
      return deviceProvider.get();
    }

    @Override
    public MADevicePropertiesProviderInterface devicePropertiesProvider() {
      return devicePropertiesProviderProvider.get();
    }

    @Override
    public MATaskDispatcher dispatcher() {
      return taskDispatcherProvider.get();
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
      // Bypasses loggerProvider and calls the module directly, so this component never caches the
      // result.
      return MALogcatLoggerModule_ProvideFactory.provide(mALogcatLoggerModule);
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
    public MASessionController sessionController() {
      // Builds a new session controller on every call, but from the cached database, event
      // dispatcher, properties controller and utilities, so all controllers share that state; only
      // the logger comes straight from the module.
      return new MASessionController(databaseProvider.get(), eventDispatcherProvider.get(), propertiesControllerProvider.get(), uuidUtilProvider.get(), timeUtilProvider.get(), MALogcatLoggerModule_ProvideFactory.provide(mALogcatLoggerModule));
    }

    @Override
    public MATimeUtilInterface timeUtil() {
      return timeUtilProvider.get();
    }

    @Override
    public MAUUIDUtilInterface uuidUtil() {
      // Returns the same cached instance that the event packer and each session controller
      // receive.
      return uuidUtilProvider.get();
    }
  }
}
