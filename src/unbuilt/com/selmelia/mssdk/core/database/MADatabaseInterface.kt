/*
 * Defines suspending storage for three kinds of record (events, batches and user properties) and a
 * string key-value store. Each add returns an Int id, which the get, update and remove calls that
 * work by id then take. List reads return pairs of id and record, so a caller can later remove
 * exactly the records it read. Reads and removals with a limit act on a count of records. Only
 * user properties have an offset and an in-place update.
 */
package com.selmelia.mssdk.core.database

interface MADatabaseInterface {

    suspend fun initialize()
    suspend fun clear()

    suspend fun addEvent(value: Map<*, *>): Int
    suspend fun addEvents(values: List<Map<*, *>>): List<Int>
    suspend fun getEvents(limit: Int): List<Pair<Int, Map<*, *>>>
    suspend fun getEventsCount(): Int
    suspend fun getEventById(id: Int): Map<*, *>?
    suspend fun removeEvents(limit: Int): Int
    suspend fun removeEventById(id: Int): Boolean
    suspend fun removeAllEvents(): Boolean

    suspend fun addBatch(value: Map<*, *>): Int
    suspend fun getBatches(limit: Int): List<Pair<Int, Map<*, *>>>
    suspend fun getBatchById(id: Int): Map<*, *>?
    suspend fun removeBatches(limit: Int): Int
    suspend fun removeBatchById(id: Int): Boolean
    suspend fun removeAllBatches(): Boolean
    suspend fun getBatchCount(): Int

    suspend fun addUserProperties(value: Map<*, *>): Int
    suspend fun addUserProperties(values: List<Map<*, *>>): List<Int>
    /**
     * The offset defaults to 0, so callers that omit it read from the start of the stored user
     * properties.
     */
    suspend fun getUserProperties(limit: Int, offset: Int = 0): List<Pair<Int, Map<*, *>>>
    suspend fun getUserPropertiesById(id: Int): Map<*, *>?
    suspend fun updateUserPropertiesById(id: Int, value: Map<*, *>): Boolean
    suspend fun removeUserPropertiesById(id: Int): Boolean
    suspend fun removeUserProperties(limit: Int): Int
    suspend fun removeAllUserProperties(): Boolean
    suspend fun getUserPropertiesCount(): Int

    suspend fun setValue(key: String, value: String)
    suspend fun getValue(key: String): String?
    suspend fun removeValue(key: String): Boolean
    suspend fun removeAllValues()
}
