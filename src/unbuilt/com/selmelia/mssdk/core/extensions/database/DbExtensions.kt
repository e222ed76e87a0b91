/*
 * Typed accessors over the string key-value store of MADatabaseInterface, covering session and
 * user ids, a running counter, A/B test data and timestamps. Each accessor reads or writes one
 * fixed key. Values go through getVal, which converts the stored string into the requested type,
 * and setVal, which writes String, Int or Long values as strings and deletes the key when given
 * null.
 */
package com.selmelia.mssdk.core.extensions.database

import com.selmelia.mssdk.core.database.MADatabaseInterface
import com.selmelia.mssdk.core.extensions.isNullOrZero
import com.selmelia.mssdk.core.extensions.collections.toJSONObject
import com.selmelia.mssdk.core.extensions.collections.toMapObj
import org.json.JSONObject

suspend fun MADatabaseInterface.isSessionIdNullOrBlank(): Boolean {
    return getValue("session_id").isNullOrBlank()
}

suspend fun MADatabaseInterface.isMstatsIdNullOrBlank(): Boolean {
    return getValue("mstatsId").isNullOrBlank()
}

suspend fun MADatabaseInterface.setMstatsId(value: String?) {
    setVal("mstatsId", value);
}

suspend fun MADatabaseInterface.getMstatsId(): String? {
    return getValue("mstatsId")
}

suspend fun MADatabaseInterface.getUserId(): String? {
    return getValue("userId")
}

suspend fun MADatabaseInterface.setUserId(value: String?) {
    setVal("userId", value)
}

suspend fun MADatabaseInterface.getUserIdToBind(): String? {
    return getValue("userIdToBind")
}

suspend fun MADatabaseInterface.setUserIdToBind(value: String?) {
    setVal("userIdToBind", value)
}

/**
 * A missing key reads as 0.
 */
suspend fun MADatabaseInterface.getNum(): Int {
    return getVal<Int>("last_num") ?: 0
}

suspend fun MADatabaseInterface.setNum(value: Int?) {
    setVal("last_num", value)
}

/**
 * Reads last_num, treating a missing key as 0, then stores and returns that value plus one. A
 * stored 4 becomes 5, and the first call on an empty store returns 1.
 */
suspend fun MADatabaseInterface.nextNum(): Int {
    val num = (getVal<Int>("last_num") ?: 0)+ 1;
    setVal("last_num", num)
    return num
}

suspend fun MADatabaseInterface.getSessionId(): String? {
    return getValue("session_id")
}

suspend fun MADatabaseInterface.setSessionId(value: String?) {
    setVal("session_id", value)
}

suspend fun MADatabaseInterface.getPrevSessionId(): String? {
    return getValue("prev_session_id")
}

suspend fun MADatabaseInterface.setPrevSessionId(value: String?) {
    setVal("prev_session_id", value)
}

/**
 * The reified type selects the conversion, and any type other than String, Int or Long yields
 * null. A stored value that is not numeric makes toInt or toLong throw NumberFormatException when
 * Int or Long is requested.
 */
suspend inline fun <reified V> MADatabaseInterface.getVal(key: String): V? {
    return when (V::class) {
        String::class -> getValue(key)
        Int::class -> getValue(key)?.toInt()
        Long::class -> getValue(key)?.toLong()
        else -> null
    } as? V
}

/**
 * A null value removes the key, while non-null values of any other type change nothing.
 */
suspend fun <V> MADatabaseInterface.setVal(key: String, value: V) {
    when (value) {
        is String -> setValue(key, value)
        is Int -> setValue(key, value.toString())
        is Long -> setValue(key, value.toString())
        else -> if (value == null) removeValue(key)
    }
}

suspend fun MADatabaseInterface.getAbTests(): Map<String, Any?>? {
    val json = (getVal<String>("abtests"))
    // A missing or unparseable value yields null.
    try {
        return json?.let { JSONObject(it) }?.toMapObj();
    } catch (e: Throwable) {
    }
    return null
}

suspend fun MADatabaseInterface.setAbTests(value: Map<String, Any?>?) {
    setVal("abtests", value.toJSONObject().toString())
}

/**
 * The key is read as Long because the declared return type infers V.
 */
suspend fun MADatabaseInterface.getRegistrationDate(): Long? {
    return getVal("timestamp")
}

suspend fun MADatabaseInterface.setRegistrationDate(value: Long?) {
    setVal("timestamp", value)
}

suspend fun MADatabaseInterface.isRegistrationDateNullOrZero(): Boolean {
    return isNullOrZero(getRegistrationDate())
}

suspend fun MADatabaseInterface.getLastActiveDate(): Long? =
    getVal("lastActiveTimestamp")

suspend fun MADatabaseInterface.setLastActiveDate(value: Long?) {
    setVal("lastActiveTimestamp", value)
}
