package com.selmelia.mssdk.core

import com.selmelia.mssdk.core.database.MADatabaseInterface
import com.selmelia.mssdk.core.events.MAUserProperties
import com.selmelia.mssdk.core.extensions.collections.toJSONArray
import com.selmelia.mssdk.core.extensions.collections.transformToMapObjArray
import org.json.JSONArray

private const val PROPERTIES_HISTORY_KEY = "properties-history"

private const val HISTORY_LIMIT = 25

// Any read or parse failure yields an empty history
private suspend fun MADatabaseInterface.getPropertiesHistory(): MutableList<MAUserProperties> {
    return runCatching {
        // A missing key or a non-string value also ends in an empty list.
        getValue(PROPERTIES_HISTORY_KEY)?.let { savedJson ->
            JSONArray(savedJson as String).transformToMapObjArray()?.map { MAUserProperties(it) }?.toMutableList()
        }
    }.getOrNull() ?: mutableListOf()
}

private suspend fun MADatabaseInterface.setPropertiesHistory(history: List<MAUserProperties>) {
    // Write failures are swallowed, so the caller cannot tell whether the history was saved.
    runCatching {
        setValue(PROPERTIES_HISTORY_KEY, history.map { it.toMap() }.toJSONArray().toString())
    }
}
