/*
 * Stores events, batches, user properties and string key-value pairs in a Room database, saving
 * each map as a JSON string and parsing it back into a map on read. initialize() must run first.
 * It may delete an oversized database file, then builds the Room database and creates the
 * DatabaseUtils helper that the limit checks and size logging rely on. Insert methods check count
 * and size limits before writing, and return null or an empty list when a limit refuses the write.
 * Most other methods catch exceptions and return empty, zero, false or null. Key-value reads check
 * the in-memory valueCache before querying the database.
 */
package com.selmelia.mssdk.android.database

import android.content.Context
import androidx.room.Room
import com.selmelia.mssdk.core.database.MADatabaseInterface
import com.selmelia.mssdk.core.extensions.collections.toJSONObject
import com.selmelia.mssdk.core.extensions.collections.toMapObj
import com.selmelia.mssdk.core.utils.logging.MALoggerInterface
import javax.inject.Inject
import org.json.JSONObject

// Main database implementation class
// Provides high-level API for all database operations: events, batches, user properties, key-value storage
class MARoomDatabase @Inject constructor(
    private val context: Context,
    private val logger: MALoggerInterface,
): MADatabaseInterface
{
    // Limits for database size and content
    companion object
    {
        // 2 * 1024 * 1024 = 2,097,152 bytes. It is compared only with the file on disk inside
        // initialize, before Room opens the file. DISK_LIMIT, half this size, is the one checked
        // before each insert.
        private const val SIZE_LIMIT_2_MB = 2L * 1024 * 1024 // 2MB in bytes
        // The check is a strict greater-than, so with exactly 100 batches another insert is still
        // accepted. Inserts are refused only once utils reports 101 or more.
        private const val BATCH_LIMIT = 100
        // Also compared with a strict greater-than: 2000 still accepts an insert, 2001 refuses it.
        private const val EVENTS_LIMIT = 2000
        // 1 * 1024 * 1024 = 1,048,576 bytes, compared with utils.getDatabaseSize() before every
        // insert of an event, user property or batch.
        private const val DISK_LIMIT = 1L * 1024 * 1024 // 1MB
        // setValue checks the cache size before adding, with <=, so a new key can still be cached
        // at size 16 and the map can grow to 17 entries.
        private const val CACHE_SIZE_LIMIT = 16
        // This is compared with String.length, which counts UTF-16 chars, not bytes.
        private const val VALUE_SIZE_LIMIT = 1024
    }

    // Set only in initialize. Calls inside a try that touch it earlier fail and return their
    // default value. The limit checks, removeAllValues and clear sit outside any try, so their
    // exceptions reach the caller.
    private lateinit var db: MyDatabase // Room database instance
    private var initialized: Boolean = false // Whether database is initialized
    private lateinit var utils: DatabaseUtils // Database utility functions

    // Holds only values that this instance has set or read. It is never loaded in bulk from the
    // database, and it is emptied only by removeAllValues, clear and per-key removals.
    private val valueCache = mutableMapOf<String, String>() // Cache for key-value pairs

    init
    {
        logger.setTag("database")
    }

    // Initialize database and check size limits
    override suspend fun initialize()
    {
        // Repeat calls return here, so the file-size check and the Room build run at most once per
        // instance after a success.
        if (initialized)
        {
            return
        }

        // Check if database file size exceeds limit and delete if needed
        val dbFile = context.getDatabasePath("my-database")
        // This runs before Room.databaseBuilder, so after deletion Room creates a new empty file
        // and all stored rows and values are gone. If delete() returns false, no message is logged
        // and initialization goes on with the oversized file.
        if (dbFile.exists() && dbFile.length() > SIZE_LIMIT_2_MB)
        {
            logger.error("database limit size exceeded, fallback to destruction")
            if (dbFile.delete())
            {
                logger.info("database successfully deleted")
            }
        }

        logger.debug("database initialization begin")

        // Build Room database and initialize utilities
        db = Room.databaseBuilder(
                context,
                MyDatabase::class.java,
                "my-database"
        ).build()

        // Asking for writableDatabase opens or creates the file right away. The same handle is
        // given to DatabaseUtils for its size and count queries.
        val database = db.openHelper.writableDatabase
        utils = DatabaseUtils(database, logger)
        // The flag is set only once db and utils are set, so a call that threw can be retried.
        initialized = true

        logger.debug("database initialization end")
    }

    // Add a single event to the database
    override suspend fun addEvent(value: Map<*, *>): Int?
    {
        // Check limits before adding
        if (isEventsCountLimitExceeded())
        {
            // The limit checks above run outside the try, so an exception from utils goes to the
            // caller and does not yield null.
            logger.error("events count limit exceeded")
            return null
        }
        if (isDiskSpaceLimitExceeded())
        {
            logger.error("disk space limit exceeded")
            return null
        }

        try
        {
            // The map is serialized through toJSONObject, and the resulting JSON text is the only
            // content stored in the Event row.
            val event = Event(value.toJSONObject().toString())
            // Room returns the new row id as a Long, and toInt() narrows it to Int.
            val id = db.eventDao().insert(event).toInt()
            logger.debug("added event with id: $id")
            // Each successful add runs one more size query through utils, only to log the result.
            logger.debug("DB SIZE: ${utils.getDatabaseSize()} bytes")
            return id
        }
        catch (ex: Exception)
        {
            logger.error("failed add event: ${ex.message}")
        }
        return null
    }

    // Add multiple events in batch
    override suspend fun addEvents(values: List<Map<*, *>>): List<Int>
    {
        // Check limits before adding
        if (isEventsCountLimitExceeded())
        {
            logger.error("events count limit exceeded")
            return emptyList()
        }
        if (isDiskSpaceLimitExceeded())
        {
            logger.error("disk space limit exceeded")
            return emptyList()
        }

        try
        {
            // The limits are checked once for the whole list, so a large list can pass the cap. At
            // 1990 events, adding 50 leaves 2040 stored. If any map fails to convert, nothing is
            // inserted and an empty list is returned.
            val events = values.map { Event(it.toJSONObject().toString()) }
            val ids = db.eventDao().insert(events).map { it.toInt() }
            logger.debug("DB SIZE: ${utils.getDatabaseSize()} bytes")
            return ids
        }
        catch (ex: Exception)
        {
            logger.error("failed add event: ${ex.message}")
        }
        return emptyList()
    }

    // Retrieve events with limit
    override suspend fun getEvents(limit: Int): List<Pair<Int, Map<*, *>>>
    {
        try
        {
            // Each row's JSON is parsed back with JSONObject and toMapObj. One row that fails to
            // parse makes the whole call return an empty list, and nothing is logged.
            return db.eventDao()
                .getEvents(limit)
                .map { Pair(it.uid, JSONObject(it.value).toMapObj()) }
        }
        catch (ex: Exception)
        {
            return emptyList()
        }
    }

    // Remove specified number of events
    override suspend fun removeEvents(limit: Int): Int
    {
        try
        {
            // The DAO decides which events up to limit are deleted. The DAO's count is narrowed to
            // Int, and 0 is returned on failure.
            val deletedCount = db.eventDao().removeEvents(limit).toInt()
            logger.debug("removed $deletedCount events")
            return deletedCount
        }
        catch (ex: Exception)
        {
            logger.error("failed remove events: ${ex.message}")
        }
        return 0
    }

    // Remove event by ID
    override suspend fun removeEventById(id: Int): Boolean
    {
        try
        {
            val deletedCount = db.eventDao().removeEvent(id).toInt()
            logger.debug("event with id $id removed")
            // True only when a row matched. The debug line above is logged even when nothing was
            // deleted.
            return deletedCount > 0
        }
        catch (ex: Exception)
        {
            logger.error("failed remove event with id $id: ${ex.message}")
        }
        return false
    }

    // Remove all events from database
    override suspend fun removeAllEvents(): Boolean
    {
        try
        {
            // Both DAO calls must succeed for true. If the second one throws, the first has
            // already run and false is returned.
            db.eventDao().dropTable()
            db.eventDao().deletePrimaryKeyIndex()
            logger.debug("all events removed")
            return true
        }
        catch (ex: Exception)
        {
            logger.error("failed remove all events: ${ex.message}")
        }
        return false
    }

    // Add user properties to the database
    override suspend fun addUserProperties(value: Map<*, *>): Int?
    {
        // Check limits before adding
        if (isEventsCountLimitExceeded())
        {
            logger.error("events count limit exceeded")
            return null
        }
        if (isDiskSpaceLimitExceeded())
        {
            logger.error("disk space limit exceeded")
            return null
        }

        try
        {
            // Same flow as addEvent, but the JSON text goes into a UserProperties row through
            // userPropertiesDao.
            val props = UserProperties(value.toJSONObject().toString())
            val id = db.userPropertiesDao().insert(props).toInt()
            logger.debug("added user properties with id: $id")
            logger.debug("DB SIZE: ${utils.getDatabaseSize()} bytes")
            return id
        }
        catch (ex: Exception)
        {
            logger.error("failed add user properties: ${ex.message}")
        }
        return null
    }

    // Add multiple user properties in batch
    override suspend fun addUserProperties(values: List<Map<*, *>>): List<Int>
    {
        // Check limits before adding
        if (isEventsCountLimitExceeded())
        {
            logger.error("events count limit exceeded")
            return emptyList()
        }
        if (isDiskSpaceLimitExceeded())
        {
            logger.error("disk space limit exceeded")
            return emptyList()
        }

        try
        {
            // As in addEvents, the limits are checked once, before the whole list is inserted.
            val propsList = values.map { UserProperties(it.toJSONObject().toString()) }
            val ids = db.userPropertiesDao().insert(propsList).map { it.toInt() }
            logger.debug("DB SIZE: ${utils.getDatabaseSize()} bytes")
            return ids
        }
        catch (ex: Exception)
        {
            logger.error("failed add user properties: ${ex.message}")
        }
        return emptyList()
    }

    // Retrieve user properties with limit and offset
    override suspend fun getUserProperties(limit: Int, offset: Int): List<Pair<Int, Map<*, *>>>
    {
        try
        {
            // limit and offset are passed straight to the DAO, so callers can page through the
            // stored rows.
            return db.userPropertiesDao()
                .getUserProperties(limit, offset)
                .map { Pair(it.uid, JSONObject(it.value).toMapObj()) }
        }
        catch (ex: Exception)
        {
            return emptyList()
        }
    }

    // Get user properties by ID
    override suspend fun getUserPropertiesById(id: Int): Map<*, *>?
    {
        try
        {
            // Null is returned both when no row has this id and when its JSON fails to parse, so
            // callers cannot tell these apart.
            val props = db.userPropertiesDao().getUserPropertiesById(id)
            if (props != null)
            {
                return JSONObject(props.value).toMapObj()
            }
        }
        catch (ex: Exception)
        {
            return null
        }
        return null
    }

    // Update user properties by ID
    override suspend fun updateUserPropertiesById(id: Int, value: Map<*, *>): Boolean
    {
        try
        {
            val jsonString = value.toJSONObject().toString()
            // The full serialized map is passed as the new value, so stored keys that are absent
            // from value do not survive the update.
            val updatedCount = db.userPropertiesDao().updateUserPropertiesById(id, jsonString).toInt()
            logger.debug("updated user properties with id $id")
            return updatedCount > 0
        }
        catch (ex: Exception)
        {
            logger.error("failed update user properties with id $id: ${ex.message}")
        }
        return false
    }

    // Remove user properties by ID
    override suspend fun removeUserPropertiesById(id: Int): Boolean
    {
        try
        {
            val deletedCount = db.userPropertiesDao().removeUserPropertiesById(id).toInt()
            logger.debug("removed user properties with id $id")
            return deletedCount > 0
        }
        catch (ex: Exception)
        {
            logger.error("failed remove user properties with id $id: ${ex.message}")
        }
        return false
    }

    // Remove user properties with limit
    override suspend fun removeUserProperties(limit: Int): Int
    {
        try
        {
            val deletedCount = db.userPropertiesDao().removeUserProperties(limit).toInt()
            logger.debug("removed $deletedCount user properties")
            return deletedCount
        }
        catch (ex: Exception)
        {
            logger.error("failed remove user properties: ${ex.message}")
        }
        return 0
    }

    // Remove all user properties
    override suspend fun removeAllUserProperties(): Boolean
    {
        try
        {
            db.userPropertiesDao().dropTable()
            // As with events, a throw from the second call returns false after the first call has
            // already run.
            db.userPropertiesDao().deletePrimaryKeyIndex()
            logger.debug("all user properties removed")
            return true
        }
        catch (ex: Exception)
        {
            logger.error("failed remove all user properties: ${ex.message}")
        }
        return false
    }

    // Get count of user properties
    override suspend fun getUserPropertiesCount(): Int
    {
        try
        {
            // A failed count returns 0, the same as an empty table.
            return db.userPropertiesDao().getUserPropertiesCount().toInt()
        }
        catch (ex: Exception)
        {
            return 0
        }
    }

    // Get count of events
    override suspend fun getEventsCount(): Int
    {
        try
        {
            return db.eventDao().getEventsCount().toInt()
        }
        catch (ex: Exception)
        {
            return 0
        }
    }

    // Get event by ID
    override suspend fun getEventById(id: Int): Map<*, *>?
    {
        try
        {
            val event = db.eventDao().getEvent(id)
            if (event != null)
            {
                return JSONObject(event.value).toMapObj()
            }
        }
        catch (ex: Exception)
        {
            return null
        }
        return null
    }

    // Check if events count limit is exceeded
    private fun isEventsCountLimitExceeded(): Boolean
    {
        // These checks throw UninitializedPropertyAccessException if initialize has not yet set
        // utils.
        return utils.getTotalEventsCount() > EVENTS_LIMIT
    }

    // Check if disk space limit is exceeded
    private fun isDiskSpaceLimitExceeded(): Boolean
    {
        return utils.getDatabaseSize() > DISK_LIMIT
    }

    // Add a single batch to the database
    override suspend fun addBatch(value: Map<*, *>): Int?
    {
        // Check limits before adding
        if (isBatchCountLimitExceeded())
        {
            logger.error("batch count limit exceeded")
            return null
        }
        if (isDiskSpaceLimitExceeded())
        {
            logger.error("disk space limit exceeded")
            return null
        }

        try
        {
            // Unlike event inserts, this path is gated by the batch count rather than the event
            // count. The disk limit is shared with the other inserts.
            val batch = Batch(value.toJSONObject().toString())
            val id = db.batchDao().insert(batch).toInt()
            logger.debug("added batch with id $id")
            logger.debug("DB SIZE: ${utils.getDatabaseSize()} bytes")
            return id
        }
        catch (ex: Exception)
        {
            logger.error("failed add batch: ${ex.message}")
        }
        return null
    }

    // Retrieve batches with limit
    override suspend fun getBatches(limit: Int): List<Pair<Int, Map<*, *>>>
    {
        try
        {
            // As with events, one unreadable row empties the result.
            return db.batchDao()
                .getBatches(limit)
                .map { Pair(it.uid, JSONObject(it.value).toMapObj()) }
        }
        catch (ex: Exception)
        {
            return emptyList()
        }
    }

    // Remove specified number of batches
    override suspend fun removeBatches(limit: Int): Int
    {
        try
        {
            // The DAO decides which batches up to limit are deleted.
            val deletedCount = db.batchDao().removeBatches(limit).toInt()
            logger.debug("removed $deletedCount batches")
            return deletedCount
        }
        catch (ex: Exception)
        {
            logger.error("failed remove batches: ${ex.message}")
        }
        return 0
    }

    // Remove all batches from database
    override suspend fun removeAllBatches(): Boolean
    {
        try
        {
            db.batchDao().dropTable()
            // If deletePrimaryKeyIndex throws after dropTable has run, false is still returned.
            db.batchDao().deletePrimaryKeyIndex()
            logger.debug("all batches removed")
            return true
        }
        catch (ex: Exception)
        {
            logger.error("failed remove all batches: ${ex.message}")
        }
        return false
    }

    // Get batch by ID
    override suspend fun getBatchById(id: Int): Map<*, *>?
    {
        try
        {
            val batch = db.batchDao().getBatchById(id)
            if (batch != null)
            {
                // A missing row and a parse failure both end in null.
                return JSONObject(batch.value).toMapObj()
            }
        }
        catch (ex: Exception)
        {
            return null
        }
        return null
    }

    // Remove batch by ID
    override suspend fun removeBatchById(id: Int): Boolean
    {
        try
        {
            val deletedCount = db.batchDao().removeBatchById(id).toInt()
            logger.debug("removed batch with id $id")
            // The debug message is written even when no row had this id.
            return deletedCount > 0
        }
        catch (ex: Exception)
        {
            logger.error("failed remove batch with id $id: ${ex.message}")
        }
        return false
    }

    // Get count of batches
    override suspend fun getBatchCount(): Int
    {
        try
        {
            return db.batchDao().getBatchCount().toInt()
        }
        catch (ex: Exception)
        {
            return 0
        }
    }

    // Check if batch count limit is exceeded
    private fun isBatchCountLimitExceeded(): Boolean
    {
        return utils.getBatchCount() > BATCH_LIMIT
    }

    // Get value by key from database or cache
    override suspend fun getValue(key: String): String?
    {
        // A cache hit never reaches the database, so a row changed by other code after it was
        // cached is not seen here.
        val cachedValue = valueCache[key]
        if (cachedValue != null)
        {
            return cachedValue
        }

        try
        {
            val value = db.valueDao().getValue(key)
            if (value != null)
            {
                val valueString = value.value
                // A stored null value is treated as missing and is not cached, so each such lookup
                // goes back to the database.
                if (valueString != null)
                {
                    valueCache[key] = valueString
                    return valueString
                }
            }
        }
        catch (ex: Exception)
        {
            return null
        }
        return null
    }

    // Set key-value pair in database; small values are also cached
    override suspend fun setValue(key: String, value: String)
    {
        try
        {
            // The database write comes first. If it throws, the cache is left untouched and never
            // disagrees with what the database refused.
            db.valueDao().insertValues(Value(key, value))
            // Example: with 16 cached keys, a new 200-char value is cached and size becomes 17.
            // With 17 keys, or a 1025-char value, the condition fails and the key is dropped from
            // the cache.
            if (valueCache.size <= CACHE_SIZE_LIMIT && value.length <= VALUE_SIZE_LIMIT)
            {
                valueCache[key] = value
            }
            else
            {
                // A value that is not cached must not leave an older one behind for getValue.
                valueCache.remove(key)
            }
            logger.debug("value set for key: $key")
        }
        catch (ex: Exception)
        {
            logger.error("failed set value for key $key: ${ex.message}")
        }
    }

    // Remove all key-value pairs from database and cache
    override suspend fun removeAllValues()
    {
        // No try here. If dropTable throws, the exception reaches the caller and the cache keeps
        // its entries.
        db.valueDao().dropTable()
        valueCache.clear()
    }

    // Remove key-value pair by key
    override suspend fun removeValue(key: String): Boolean
    {
        try
        {
            // The cache entry is cleared before the delete. If the delete throws, the next
            // getValue reads from the database rather than returning a stale value.
            valueCache.remove(key)
            val deletedCount = db.valueDao().removeValue(key).toInt()
            logger.debug("value removed for key: $key")
            return deletedCount > 0
        }
        catch (ex: Exception)
        {
            logger.error("failed remove value for key $key: ${ex.message}")
        }
        return false
    }

    // Clear database and cache
    override suspend fun clear()
    {
        // utils runs the clearing. The cache is emptied only after it returns, and an exception
        // there leaves the cache filled.
        utils.clearDatabase()
        valueCache.clear()
    }
}
