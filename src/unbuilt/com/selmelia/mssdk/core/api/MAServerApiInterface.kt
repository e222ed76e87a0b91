/*
 * Declares a server client contract made of mutable settings and suspending calls. The settings
 * are an on/off flag, a key, two retry delays in milliseconds and one nullable URL per operation.
 * Each call returns a nullable value or a Boolean, so callers must handle an absent or false
 * result.
 */
package com.selmelia.mssdk.core.api

 interface MAServerApiInterface {
     var enabled: Boolean
     var apiKey: String?
     var retryDelayMillis: Long
    var retryDelayMillisMax: Long

    var initUrl: String?
    var registerUrl: String?
    var bindUrl: String?
    var restoreUrl: String?
    var collectorUrl: String?
    var propertiesUrl: String?
    var abTestsUrl: String?

     suspend fun initialize(): InitializationData?
     suspend fun register(): Triple<String, String, Long>?
     suspend fun bind(userId: String, mstatsId: String): Boolean
     suspend fun restore(userId: String): Triple<String, String, Long>?
     suspend fun properties(mstatsId: String): Map<String, Any>?
     suspend fun abTests(mstatsId: String, userId: String): Map<String, Any>?
     suspend fun upload(body: Map<String, Any>): Boolean
}
