/*
 * Holds an MAApiStatus together with an optional list of strings that defaults to null.
 */
package com.selmelia.mssdk.core.api

 data class InitializationData(
     val status: MAApiStatus,
     val bannedEvents: List<String>? = null
)
