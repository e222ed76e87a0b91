/*
 * Holds SDK settings. The production flag picks dev or prod base hosts, and the fixed endpoint
 * URLs are built from them once at construction. Timeouts, delays and limits stay mutable, and
 * their setters raise too-small values to a floor. The class is Cloneable, so callers can take a
 * field-by-field copy.
 */
package com.selmelia.mssdk.core

open class MAEnvironment(val apiKey: String, val production: Boolean) : Cloneable {

    val initUrl: String
    val registerUrl: String
    val restoreUrl: String
    val bindUrl: String
    val propertiesUrl: String
    val eventsUrl: String
    /**
     * Read by the init block below, so this initializer must stay above it or the URLs would be
     * built from null.
     */
    private val sdkServiceUrl: String = if (!production) SDK_SERVICE_DEV_URL else SDK_SERVICE_PROD_URL
    private val eventCollectorUrl: String = if (!production) EVENT_COLLECTOR_DEV_URL else EVENT_COLLECTOR_PROD_URL

    var pluginName: String? = null
    var pluginVersion: String? = null
    var sessionLogging: Boolean = true
    var uploadOnStart: Boolean = true
    var uploadScheduling: Boolean = true
    var fatalErrorCallback: ((Throwable) -> Unit)? = null
    var offline: Boolean = false
    var uploadDelaySeconds: Int = 10
        set(value) {
            // A negative value does not clamp to zero but resets to the default, so -3 gives 10,
            // while 0 is kept.
            field = if (value < 0) 10 else value
        }
    var retryDelayMillis: Long = 1000
        set(value) {
            field = when {
                // Floor of one second, so 200 becomes 1000 while 5000 is kept.
                value < 1000 -> 1000
                else -> value
            }
        }
    var maxRetryDelayMillis: Long = 1000 * 60 * 5
        set(value) {
            field = when {
                // Floor of one minute, so 30000 becomes 60000.
                value < 1000 * 60 -> 1000 * 60
                else -> value
            }
        }
    var eventsBatchLimit: Int = 20
        set(value) {
            field = when {
                // At least five events per batch, so 2 becomes 5.
                value < 5 -> 5
                else -> value
            }
        }
    var requestReadTimeout: Int = 60
        set(value) {
            field = when {
                // The three request timeouts share a floor of 5, so 1 becomes 5.
                value < 5 -> 5
                else -> value
            }
        }
    var requestWriteTimeout: Int = 60 * 2
        set(value) {
            field = when {
                value < 5 -> 5
                else -> value
            }
        }
    var requestsConnectionTimeout: Int = 60
        set(value) {
            field = when {
                value < 5 -> 5
                else -> value
            }
        }
    var sessionTimeoutSeconds: Int = 10 * 60
        set(value) {
            field = when {
                // Floor of five minutes, so 120 becomes 300.
                value < 5 * 60 -> 5 * 60
                else -> value
            }
        }

    /**
     * Runs after the property initializers above it, so both base hosts are already set; all six
     * URLs are fixed here and never change afterwards.
     */
    init {
        initUrl = "$sdkServiceUrl/$API_INIT"
        registerUrl = "$sdkServiceUrl/$API_REGISTER"
        restoreUrl = "$sdkServiceUrl/$API_RESTORE"
        bindUrl = "$sdkServiceUrl/$API_BIND"
        propertiesUrl = "$sdkServiceUrl/$API_PROPERTIES"
        eventsUrl = "$eventCollectorUrl/$API_EVENTS"
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }
}

private const val SDK_SERVICE_DEV_URL = "https://sdk-dev.example"

private const val SDK_SERVICE_PROD_URL = "https://sdk-prod.example"

private const val EVENT_COLLECTOR_DEV_URL = "https://events-dev.example"

private const val EVENT_COLLECTOR_PROD_URL = "https://events-prod.example"

private const val API_INIT = "sdk-service/api/settings/client/v1/init"

private const val API_REGISTER = "profile-service/api/sdk/register"

private const val API_RESTORE = "profile-service/api/sdk/restore"

private const val API_BIND = "profile-service/api/sdk/bind"

private const val API_PROPERTIES = "profile-service/api/sdk/properties"

private const val API_EVENTS = "api/v3/events"
