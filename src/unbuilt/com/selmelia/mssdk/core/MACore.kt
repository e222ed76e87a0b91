/*
 * Coordinates an analytics SDK: it takes its collaborators from a component provider and pushes
 * nearly all work through one dispatcher queue, so state changes happen inside queued tasks.
 * Construction queues local setup (device, database, property and session controllers) and loads
 * cached ab tests from the database. initialize() configures the api endpoints and timeouts and
 * requests settings; an enabled answer initializes the profile, fetches server properties and ab
 * tests, marks the core INITIALIZED and runs the callbacks that were waiting, while a disabled
 * answer terminates and clears the database. The ab tests and server properties are the only state
 * also read from caller threads, under a mutex.
 */
package com.selmelia.mssdk.core

import com.selmelia.mssdk.core.api.InitializationData
import com.selmelia.mssdk.core.api.MAApiStatus
import com.selmelia.mssdk.core.di.components.MAComponents
import com.selmelia.mssdk.core.events.MAEvent
import com.selmelia.mssdk.core.events.MAUserProperties
import com.selmelia.mssdk.core.extensions.collections.toJSONObject
import com.selmelia.mssdk.core.extensions.collections.toMapObj
import com.selmelia.mssdk.core.extensions.database.setVal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

/**
 * Main SDK class
 */
class MACore(services: MAComponents) {
    /**
     * Endpoint paths are joined to a host with a single slash in initialize(); the events path
     * goes to the collector host, every other path to the sdk service host.
     */
    companion object {
        private const val SDK_SERVICE_PROD_URL = "https://sdk.example"
        private const val SDK_SERVICE_DEV_URL = "https://sdk-staging.example"
        private const val EVENT_COLLECTOR_PROD_URL = "https://events.example"
        private const val EVENT_COLLECTOR_DEV_URL = "https://events-staging.example"
        private const val API_INIT = "sdk-service/api/settings/client/v1/init"
        private const val API_REGISTER = "profile-service/api/sdk/register"
        private const val API_RESTORE = "profile-service/api/sdk/restore"
        private const val API_BIND = "profile-service/api/sdk/bind"
        private const val API_PROPERTIES = "profile-service/api/sdk/properties"
        private const val API_ABTESTS = "ab-service/api/sdk/ab-group"
        private const val API_EVENTS = "api/v3/events"
    }

    /**
     * The state moves forward only: STARTED until initialize() runs, INITIALIZING while settings
     * are requested, INITIALIZED once handleApiEnabled passes its checks, TERMINATED after
     * terminate(). If the settings status is undefined or a check fails, the state stays
     * INITIALIZING, and later initialize() calls return early.
     */
    internal enum class State {
        STARTED,
        INITIALIZING,
        INITIALIZED,
        TERMINATED
    }

    // Core dependencies
    private val dispatcher = services.dispatcher()
    private val requests = services.requests()
    private val api = services.api()
    internal val profile = services.profile()
    private val database = services.database()
    private val eventDispatcher = services.eventDispatcher()
    internal val eventPacker = services.eventPacker()
    internal val eventUploader = services.eventUploader()
    private val propertiesController = services.propertiesController()
    internal val sessionController = services.sessionController()
    private val device = services.device()
    private val devicePropertiesProvider = services.devicePropertiesProvider()
    internal val logger = services.logger()

    // Class fields
    internal var state: State = State.STARTED
    /**
     * Guards abTests and serverProperties. Readers call tryLock, so they never wait and skip their
     * read while it is held; writers wait for it, so no write is lost.
     */
    private val mutex = Mutex()
    /**
     * Holds callbacks queued while the state is STARTED or INITIALIZING; internalInit runs them
     * only if initialization succeeds, then clears the list either way.
     */
    internal var afterInitCallbacks = mutableListOf<() -> Unit>()
    internal var abTestCallback: (() -> Unit)? = null
    internal var fatalErrorCallback: ((Throwable) -> Unit)? = null
    private var abTests: Map<String, Any?>? = null
    private var serverProperties: Map<String, Any?>? = null

    init
    {
        logger.tag = "core"

        // Queued at construction, so this setup is queued before any task from a public method
        // called on this instance.
        dispatcher.enqueue {
            device.initialize()
            devicePropertiesProvider.initialize()
            database.initialize()
            propertiesController.initialize()
            sessionController.initialize()

            // A stored value that fails to parse leaves abTests null, so getAbTests returns an
            // empty list until a request succeeds.
            mutex.withLock {
                // load abtests json and save it to abTests from db
                abTests = database.getValue("abtests")?.let { try { JSONObject(it).toMapObj() } catch (_: Throwable) { null } }
            }
        }
    }

    /**
     * Executes callback after sdk is initialized
     */
    private fun executeAfterInit(callback: () -> Unit) {
        // The state is read inside the queued task, not at call time. A callback added while
        // INITIALIZING waits for internalInit; after TERMINATED it is dropped.
        dispatcher.enqueue {
            when (state) {

                State.INITIALIZED -> callback()
                State.TERMINATED -> {}
                else -> afterInitCallbacks.add(callback)
            }
        }
    }

    /**
     * Handles case when ma service returns disabled status
     */
    private fun handleApiDisabled() {
        // terminate() marks the core TERMINATED, so every public method's isActive check drops
        // work from then on.
        dispatcher.enqueue {

            logger.error("api status disabled")

            // clear database, because sdk is disabled
            terminate()
            database.clear()
        }
    }

    /**
     * Handles case when ma service returns enabled status
     */
    private fun handleApiEnabled(data: InitializationData) {
        // State becomes INITIALIZED at the end of this task, while the properties and ab tests
        // requests it starts may still be running.
        dispatcher.enqueue {

            logger.info("api status enabled")

            // initialize profile
            if (!profile.initialize()) {
                // A failed profile initialization leaves the state INITIALIZING, so queued
                // after-init callbacks are cleared without running.
                return@enqueue
            }

            // cancel initialization if stored mstatsId is empty
            if (database.getValue("mstatsId").isNullOrBlank()) {

                logger.error("cannot start sdk: mstatsId is empty")
                return@enqueue
            }

            // collect banned events
            data.bannedEvents?.let {
                // Banned event names are added to the dispatcher's existing set; the set keeps one
                // copy of each name.
                eventDispatcher.bannedEvents += it.toSet()
            }

            // request server properties
            requestServerProperties()

            // request ab tests
            requestAbTests()

            // update properties' and sessions' controller
            propertiesController.update()
            sessionController.update()

            state = State.INITIALIZED
        }
    }

    /**
     * Requests sdk settings and handles the returned api status
     */
    private fun internalInit() {
        // The settings request runs as an async task, so the queue is not held while waiting for
        // the network.
        dispatcher.asyncTask {
            val response = api.initialize()

            // check ma service api status
            when (response.status) {
                MAApiStatus.ENABLED -> handleApiEnabled(response)
                MAApiStatus.DISABLED -> handleApiDisabled()
                else -> logger.warning("api status undefined")
            }

            // execute after init internal callbacks
            dispatcher.enqueue {
                if (state == State.INITIALIZED) {
                    afterInitCallbacks.forEach { it() }
                }
                afterInitCallbacks.clear()
            }
        }
    }

    /**
     * Checks if sdk is active (started/initialized)
     */
    private fun isActive() = state != State.TERMINATED

    /**
     * Requests ab tests groups
     */
    private fun requestAbTests() {
        dispatcher.asyncTask {
            // Without a stored mstatsId nothing is requested, and abTestCallback is not invoked.
            val mstatsId = database.getValue("mstatsId") ?: return@asyncTask
            val userId = database.getValue("userId")

            val response = api.abTests(mstatsId, userId)
            if (response != null) {
                // The database copy is what the init block loads on the next start, so groups are
                // available before this request completes.
                database.setVal("abtests", response.toJSONObject().toString())
            }

            // A failed request (null) keeps the ab tests already held, as it keeps the database copy.
            if (response != null) {
                mutex.withLock {
                    abTests = response
                }
            }

            // notify with callback
            CoroutineScope(Dispatchers.Main).launch {
                abTestCallback?.invoke()
            }
        }
    }

    /**
        Requests server properties
     */
    private fun requestServerProperties() {
        dispatcher.asyncTask {
            val mstatsId = database.getValue("mstatsId") ?: return@asyncTask
            // A failed request (null) becomes an empty map, so earlier server properties are
            // replaced rather than kept, unlike ab tests.
            val response = api.properties(mstatsId) ?: mapOf()

            mutex.withLock {
                serverProperties = response
            }

            // The event packer and uploader are initialized only here, after properties arrive, so
            // they are not initialized when this request returns early for lack of an mstatsId.
            dispatcher.enqueue {
                eventUploader.serverProperties = response
                eventPacker.initialize()
                eventUploader.initialize()
            }
        }
    }

    /**
     * Applies new user id to the profile
     */
    fun applyUserId(userId: String) {
        executeAfterInit {
            if (!isActive()) {
                return@executeAfterInit
            }

            // This is a second queued step inside an after-init callback; the session is updated
            // only when setUserId reports a change.
            dispatcher.enqueue {
                if (profile.setUserId(userId)) {
                    sessionController.update()
                }
            }
        }
    }

    /**
     * Handles application's enter background event
     */
    fun enterBackground() {
        dispatcher.enqueue {
            if (!isActive()) {
                return@enqueue
            }

            logger.debug("enter background")
            sessionController.enterBackground()
        }
    }

    /**
     * Handles application's enter foreground event
     */
    fun enterForeground() {
        dispatcher.enqueue {
            if (!isActive()) {
                return@enqueue
            }

            logger.debug("enter foreground")
            sessionController.enterForeground()
        }
    }

    /**
     * Returns list of MSSDKABTest results
     */
    fun getAbTests(): List<MSSDKABTest> {
        // Each ab tests entry is expected to map to a map holding String values for "abId" and
        // "abGroup". For example, {"t": {"abId": "5", "abGroup": "b"}} yields one MSSDKABTest("5",
        // "b"), while an entry whose abGroup is a number is skipped, because non-String values are
        // dropped.
        val result = mutableListOf<MSSDKABTest>()
        runBlocking {
            // runBlocking blocks the calling thread only while copying; if the lock is held, an
            // empty list is returned right away.
            if (!mutex.tryLock()) {
                return@runBlocking
            }
            try { abTests?.forEach {
                    val data = (it.value as? Map<*, *>)?.mapNotNull { p ->
                        val key = (p.key as? String) ?: return@mapNotNull null
                        val value = (p.value as? String) ?: return@mapNotNull null
                        key to value
                    }?.toMap() ?: mapOf()
                    result.add(MSSDKABTest(abId=data["abId"] ?: return@forEach, abGroup=data["abGroup"] ?: return@forEach))
                }
            } catch (_: Throwable) {}
            // The lock is released outside the try, so a thrown exception during the copy still
            // unlocks it.
            mutex.unlock()
        }
        return result
    }

    /**
     * Returns value from server properties by key
     */
    fun getServerProperty(key: String): Any? {
        // A null result can mean the key is absent, its value is null, properties are not loaded
        // yet, or the lock was held.
        var value: Any? = null
        runBlocking {
            if (!mutex.tryLock()) {
                return@runBlocking
            }
            try { value = serverProperties?.get(key) } catch (_: Throwable) {}
            mutex.unlock()
        }
        return value
    }

    /**
     * Initializes sdk
     */
    fun initialize(properties: MSSDKConfiguration) {
        dispatcher.enqueue {
            // Only the first call from STARTED proceeds; later calls, and calls after terminate(),
            // are ignored.
            if (state != State.STARTED) {
                return@enqueue
            }

            state = State.INITIALIZING

            // copy configuration if someone tries to make changes
            val configuration = properties.copy()

            // select urls
            val sdkServiceUrl: String
            val collectorUrl: String
            if (configuration.production) {
                sdkServiceUrl = SDK_SERVICE_PROD_URL
                collectorUrl = EVENT_COLLECTOR_PROD_URL
            }
            else {
                sdkServiceUrl = SDK_SERVICE_DEV_URL
                collectorUrl = EVENT_COLLECTOR_DEV_URL
            }

            val initUrl = "$sdkServiceUrl/$API_INIT"
            val registerUrl = "$sdkServiceUrl/$API_REGISTER"
            val restoreUrl = "$sdkServiceUrl/$API_RESTORE"
            val bindUrl = "$sdkServiceUrl/$API_BIND"
            val propsUrl = "$sdkServiceUrl/$API_PROPERTIES"
            val abTestsUrl = "$sdkServiceUrl/$API_ABTESTS"
            val eventsUrl = "${collectorUrl}/$API_EVENTS"

            // set callbacks
            abTestCallback = configuration.abTestCallback
            fatalErrorCallback = configuration.fatalErrorCallback

            // define exception callback
            dispatcher.exceptionCallback = { throwable ->

                logger.error(throwable.stackTraceToString())
                logger.error("FATAL ERROR: shutdown")

                CoroutineScope(Dispatchers.Main).launch {
                    fatalErrorCallback?.invoke(throwable)
                }
                terminate()
            }

            // api configuration
            api.apiKey = configuration.apiKey
            api.retryDelayMillis = configuration.requestRetryDelayMillis
            api.retryDelayMillisMax = configuration.requestMaxRetryDelayMillis

            // The three values are passed in connect, read, write order and are in seconds, while
            // the retry delays above are in milliseconds.
            requests.initialize(
                configuration.requestsConnectionTimeoutSeconds,
                configuration.requestReadTimeoutSeconds,
                configuration.requestWriteTimeoutSeconds)

            api.initUrl = initUrl
            api.registerUrl = registerUrl
            api.restoreUrl = restoreUrl
            api.bindUrl = bindUrl
            api.collectorUrl = eventsUrl
            api.propertiesUrl = propsUrl
            api.abTestsUrl = abTestsUrl

            // store all mergeable fields in device properties controller
            propertiesController.mergeableDeviceProperties = mapOf(
                "plugin_name" to configuration.pluginName,
                "plugin_version" to configuration.pluginVersion
            )

            // Settings are requested only after every url and timeout above is set.
            internalInit()
        }
    }

    /**
     * Logs event
     */
    fun logEvent(eventName: String, data: Map<String, Any?>? = null) {
        dispatcher.enqueue {
            if (!isActive()) {
                return@enqueue
            }

            eventDispatcher.addEvent(
                MAEvent().apply {
                    name = eventName
                    // The data map is copied, so later changes to the caller's map do not alter
                    // the queued event.
                    eventProperties = data?.toMutableMap()
                })
        }
    }

    /**
     * Sets sdk work offline
     */
    fun setOffline(offline: Boolean) {
        dispatcher.enqueue {
            if (!isActive()) {
                return@enqueue
            }

            // Going online schedules the event dispatcher only once INITIALIZED; before that, the
            // flag is only stored.
            api.enabled = !offline

            if (state == State.INITIALIZED) {
                eventDispatcher.schedule()
            }
        }
    }

    /**
     * Applies new user properties
     */
    fun setUserProperties(userProperties: Map<String, Any?>?) {
        dispatcher.enqueue {
            if (!isActive()) {
                return@enqueue
            }

            // The properties map is copied into a new MAUserProperties before it is handed to the
            // controller.
            propertiesController.addUserProperties(MAUserProperties().apply {
                this.userProperties = userProperties?.toMutableMap()
            })

            // add a non-packable event after user properties change
            eventDispatcher.addEvent(MAEvent().apply {
                name = "non-packable-event"
                nonPackable = true
            })
        }
    }

    /**
     * Disables sdk
     */
    fun terminate() {

        // terminate() runs on the caller's thread, not through the queue; a second call returns
        // here, which keeps shutdown to one pass.
        if (!isActive()) {
            return
        }

        logger.debug("shutdown")

        // Errors from stopping the uploader or dispatcher are swallowed, so the callbacks are
        // still cleared and the state still becomes TERMINATED.
        try {
            eventUploader.terminate()
            dispatcher.terminate()
        }
        catch (_: Throwable) {}

        afterInitCallbacks.clear()
        state = State.TERMINATED
    }
}
