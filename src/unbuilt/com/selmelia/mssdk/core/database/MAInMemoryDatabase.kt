/*
 * Implements the database contract in memory, using three mutable lists of id-record pairs and a
 * string map. Each list has its own counter, which is incremented before each add, so ids start at
 * 1. Ids are not reused after a removal or a clear. Reads and removals go through list extension
 * functions that keep insertion order. As a result, limited reads and limited removals both start
 * from the oldest record.
 */
package com.selmelia.mssdk.core.database

import javax.inject.Inject

/**
 * The injectable constructor takes no arguments, so a dependency container can build this class
 * without any bindings.
 */
class MAInMemoryDatabase @Inject constructor(
): MADatabaseInterface {

    /**
     * Holds the last event id handed out; 0 means none has been issued yet, so the next event gets
     * 1.
     */
    private var eventIndex: Int = 0
    private val eventsList: MutableList<MutablePair<Int, Map<*, *>>> = mutableListOf()

    private var batchIndex: Int = 0
    private val batchList: MutableList<MutablePair<Int, Map<*, *>>> = mutableListOf()

    private var userPropertiesIndex: Int = 0
    private var userPropertiesList: MutableList<MutablePair<Int, Map<*, *>>> = mutableListOf()

    private val values: MutableMap<String, String> = mutableMapOf()

    /**
     * Does nothing, because the lists and the map are ready as soon as the instance is
     * constructed.
     */
    override suspend fun initialize() {
    }

    /**
     * Empties all four stores but leaves the id counters unchanged, so ids issued after a clear
     * continue from the previous maximum.
     */
    override suspend fun clear() {
        removeAllEvents()
        removeAllUserProperties()
        removeAllBatches()
        removeAllValues()
    }

    override suspend fun addBatch(value: Map<*, *>): Int {
        // Increments before storing: with batchIndex at 0, the first batch is stored and returned
        // as 1.
        batchList.add(MutablePair(++batchIndex, value))
        return  batchIndex
    }

    override suspend fun addEvent(value: Map<*, *>): Int {
        eventsList.add(MutablePair(++eventIndex, value))
        return  eventIndex
    }

    /**
     * Adds the maps one at a time in list order, so the returned ids ascend and match input
     * positions; for example, two maps added after id 3 return [4, 5].
     */
    override suspend fun addEvents(values: List<Map<*, *>>): List<Int> {
        return values.map {
            addEvent(it)
        }
    }

    override suspend fun addUserProperties(values: List<Map<*, *>>): List<Int> {
        return values.map {
            addUserProperties(it)
        }
    }

    /**
     * Shares the counter with the list overload, because that overload calls this method once for
     * each element.
     */
    override suspend fun addUserProperties(value: Map<*, *>): Int {
        userPropertiesList.add(
            MutablePair(++userPropertiesIndex, value)
        )
        return userPropertiesIndex
    }

    override suspend fun getBatchById(id: Int): Map<*, *>? {
        return batchList.getById(id)
    }

    override suspend fun getBatchCount(): Int {
        return batchList.size
    }

    /**
     * Returns the oldest batches first, because adds append to the end of the list.
     */
    override suspend fun getBatches(limit: Int): List<Pair<Int, Map<*, *>>> {
        return batchList.getWithLimit(limit)
    }

    override suspend fun getEventById(id: Int): Map<*, *>? {
        return eventsList.getById(id)
    }

    override suspend fun getEvents(limit: Int): List<Pair<Int, Map<*, *>>> {
        return eventsList.getWithLimit(limit)
    }

    override suspend fun getEventsCount(): Int {
        return eventsList.size
    }

    override suspend fun getUserPropertiesById(id: Int): Map<*, *>? {
        return userPropertiesList.getById(id)
    }

    override suspend fun getUserPropertiesCount(): Int {
        return userPropertiesList.size
    }

    /**
     * The offset counts list positions, not ids. After removals, offset 2 skips the two oldest
     * remaining records, whatever their ids are.
     */
    override suspend fun getUserProperties(
        limit: Int,
        offset: Int
    ): List<Pair<Int, Map<*, *>>> {
        return userPropertiesList.getWithLimitAndOffset(limit, offset)
    }

    override suspend fun getValue(key: String): String? {
        return values[key]
    }

    /**
     * Always returns true, even when the list was already empty.
     */
    override suspend fun removeAllBatches(): Boolean {
        return batchList.removeAll()
    }

    override suspend fun removeAllEvents(): Boolean {
        return eventsList.removeAll()
    }

    override suspend fun removeAllUserProperties(): Boolean {
        return userPropertiesList.removeAll()
    }

    override suspend fun removeAllValues() {
        values.clear()
    }

    override suspend fun removeBatchById(id: Int): Boolean {
        return batchList.removeById(id)
    }

    /**
     * Removes from the front, so this deletes the same records that getBatches with the same limit
     * would have returned, as long as nothing was added in between.
     */
    override suspend fun removeBatches(limit: Int): Int {
        return batchList.removeWithLimit(limit)
    }

    override suspend fun removeEventById(id: Int): Boolean {
        return eventsList.removeById(id)
    }

    override suspend fun removeEvents(limit: Int): Int {
        return eventsList.removeWithLimit(limit)
    }

    override suspend fun removeUserPropertiesById(id: Int): Boolean {
        return userPropertiesList.removeById(id)
    }

    override suspend fun removeUserProperties(limit: Int): Int {
        return userPropertiesList.removeWithLimit(limit)
    }

    /**
     * Returns true only when the key was present before the call.
     */
    override suspend fun removeValue(key: String): Boolean {
        return values.remove(key) != null
    }

    override suspend fun setValue(key: String, value: String) {
        values[key] = value
    }

    /**
     * The stored id and the list position stay the same; only the record map is replaced.
     */
    override suspend fun updateUserPropertiesById(
        id: Int,
        value: Map<*, *>
    ): Boolean {
        return userPropertiesList.updateById(id, value)
    }
}
