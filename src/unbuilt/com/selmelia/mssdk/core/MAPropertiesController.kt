package com.selmelia.mssdk.core

import com.selmelia.mssdk.core.database.MADatabaseInterface
import com.selmelia.mssdk.core.device.MADevicePropertiesProviderInterface
import com.selmelia.mssdk.core.events.MAUserProperties
import com.selmelia.mssdk.core.extensions.collections.mergeOtherNullable
import com.selmelia.mssdk.core.extensions.collections.toJSONArray
import com.selmelia.mssdk.core.extensions.collections.transformToMapObjArray
import com.selmelia.mssdk.core.extensions.database.nextNum
import com.selmelia.mssdk.core.utils.logging.MALoggerInterface
import javax.inject.Inject
import org.json.JSONArray

internal class MAPropertiesController @Inject constructor(
    private val database: MADatabaseInterface,
    private val devicePropertiesProvider: MADevicePropertiesProviderInterface,
    logger: MALoggerInterface
) :
    MAPropertiesControllerInterface {

    private var currentUserProperties: MAUserProperties? = null
    private var history: MutableList<MAUserProperties> = mutableListOf()

    override var mergeableDeviceProperties: Map<String, Any?> = mapOf()
    override var mergeableUserProperties: Map<String, Any?> = mapOf()

    private val logger: MALoggerInterface = logger.apply {
        setTag("properties-controller")
    }


    /**
     * Loads stored properties history.
     */
    override suspend fun initialize() {
        // Replaces the in-memory history; until this runs, session lookups see an empty list.
        history = database.getPropertiesHistory()

    }

    /**
     * Creates initial instance of user properties
     */
    override suspend fun getDefault(): MAUserProperties = MAUserProperties().also {
        it.num = database.nextNum()
        adjustDefaultProperties(it)
    }

    /**
     * Checks for changes and add them into history storage if required.
     */
    override suspend fun update() {
        // Works on a clone because adjustDefaultProperties overwrites fields in place; the
        // refreshed copy is compared with the untouched current instance, so a new entry is stored
        // only when the database or device values changed. Does nothing before the first
        // properties are set.
        currentUserProperties?.clone()?.let { addUserProperties(it) }
    }

    /**
     * Gets current user properties or initial default value if properties is null
     */
    override suspend fun getCurrentOrDefault(): MAUserProperties =
        currentUserProperties ?: getDefault()

    /**
     * Gets current properties or null if instance is not created yet.
     */
    override suspend fun getCurrent(): MAUserProperties? = currentUserProperties

    /**
     * Fills default values into user properties and adds them into storage.
     * Properties are not added if they equal the current ones (ignoring the number), to avoid useless properties updates.
     * @param userProperties - user properties.
     */
    override suspend fun addUserProperties(userProperties: MAUserProperties) {
        adjustDefaultProperties(userProperties)
        currentUserProperties?.let { current ->
            val oldProps = current.toFlatMutableMap().apply { remove("_num") }
            val newProps = userProperties.toFlatMutableMap().apply { remove("_num") }
            if (oldProps != newProps) updateCurrentUserProperties(userProperties)
        } ?: updateCurrentUserProperties(userProperties)
    }

    /**
     * Gets stored user properties for passed session id
     */
    override suspend fun findPropertiesBySessionId(sessionId: String): List<MAUserProperties> =
        history.filter { it.sessionId == sessionId }

    private suspend fun updateCurrentUserProperties(userProperties: MAUserProperties) {
        // A number is taken only when an entry is actually stored; skipped duplicates take none.
        userProperties.num = database.nextNum()
        currentUserProperties = userProperties
        updateHistory(userProperties)
        logger.debug("updated user properties: ${userProperties.num}")
    }

    private suspend fun updateHistory(userProperties: MAUserProperties) {
        // drops the oldest entry so the history stays below 25 entries
        if (history.size + 1 >= HISTORY_LIMIT) history.removeAt(0)
        history.add(userProperties)
        // The whole list is written back after each change.
        database.setPropertiesHistory(history)
    }

    private suspend fun adjustDefaultProperties(userProperties: MAUserProperties): MAUserProperties {
        userProperties.mstatsId = database.getValue("mstatsId")
        userProperties.userId = database.getValue("userId")
        userProperties.registrationDate = database.getValue("timestamp")?.toLong()
        userProperties.sessionId = database.getValue("session_id")
        userProperties.deviceProperties = devicePropertiesProvider.getAll().toMutableMap()

        // Always true here, since deviceProperties was assigned just above.
        if (userProperties.deviceProperties != null) {
            userProperties.deviceProperties
                ?.mergeOtherNullable(mergeableDeviceProperties)
        }
        // Mergeable user properties are applied only when the instance already has a user map; a
        // null map stays null.
        if (userProperties.userProperties != null) {
            userProperties.userProperties
                ?.mergeOtherNullable(mergeableUserProperties)
        }
        return userProperties
    }
}

private const val PROPERTIES_HISTORY_KEY = "properties-history"

private const val HISTORY_LIMIT = 25

// Any read or parse failure yields an empty history
private suspend fun MADatabaseInterface.getPropertiesHistory(): MutableList<MAUserProperties> {
    return runCatching {
        // A missing key also ends in an empty list.
        getValue(PROPERTIES_HISTORY_KEY)?.let { savedJson ->
            JSONArray(savedJson).transformToMapObjArray()?.map { MAUserProperties(it) }?.toMutableList()
        }
    }.getOrNull() ?: mutableListOf()
}

private suspend fun MADatabaseInterface.setPropertiesHistory(history: List<MAUserProperties>) {
    // Write failures are swallowed, so the caller cannot tell whether the history was saved.
    runCatching {
        setValue(PROPERTIES_HISTORY_KEY, history.map { it.toMap() }.toJSONArray().toString())
    }
}
