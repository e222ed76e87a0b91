package com.selmelia.mssdk.core

import com.selmelia.mssdk.core.events.MAUserProperties

/**
 * Keeps the current user properties and a bounded stored history of them. The mergeable maps are
 * read each time defaults are filled in, so later assignments affect only entries created or
 * refreshed after that point.
 */
interface MAPropertiesControllerInterface {
    /**
     * Marges map into user properties
     */
    var mergeableUserProperties : Map<String, Any?>

    /**
     * Marges map into device properties
     */
    var mergeableDeviceProperties : Map<String, Any?>

    /**
     * Prepares controller instance for use.
     */
    suspend fun initialize()

    /**
     * Creates initial instance of user properties
     */
    suspend fun getDefault() : MAUserProperties

    /**
     * Gets current user properties or initial default value if properties is null
     */
    suspend fun getCurrentOrDefault() : MAUserProperties

    /**
     * Gets current properties or null if instance is not created yet.
     */
    suspend fun getCurrent(): MAUserProperties?

    /**
     * Checks for changes and add them into history storage if required.
     */
    suspend fun update()

    /**
     * Gets stored user properties for passed session id
     */
    suspend fun findPropertiesBySessionId(sessionId : String): List<MAUserProperties>

    /**
     * Fills default values into user properties and adds them into storage.
     * Properties are not added if they equal the current ones (ignoring the number), to avoid useless properties updates.
     * @param userProperties - user properties.
     */
    suspend fun addUserProperties(userProperties: MAUserProperties)
}
