/*
 * Drives the AppsFlyer SDK for one Activity that is held weakly. init stores the activity, sets up
 * the SDK and ad revenue, and then registers the manager with native code. Later calls read the
 * activity back: getting the user id returns null and logging an event does nothing if the
 * activity is gone. Most of the work runs inside tryExecute from ExceptionsHandler, and the
 * handleException override here stops the SDK once the exception limit is reached. appsFlyerStart
 * stops tracking first and restarts it only when the stored pptosAccepted preference is "true".
 */
package com.selmelia.cheftales.repository.appsFlyer

import android.app.Activity
import android.content.SharedPreferences
import com.appsflyer.AppsFlyerLib
import com.selmelia.cheftales.ExceptionsHandler
import com.selmelia.cheftales.repository.crashlytics.CrashlyticsRepository
import java.lang.ref.WeakReference
import org.json.JSONException
import org.json.JSONObject

class AppsFlyerManager(
    private val apiKey: String,
    private val developerMode: Boolean,
    private val sharedPrefs: SharedPreferences,
    private val crashlytics: CrashlyticsRepository,
    private val jni: AppsFlyerJniWrapper,
    private val appsFlyer: AppsFlyerLib,
    private val conversionListener: CFAppsFlyerConversionListener,
    private val addRevenueWrapper: AppsFlyerAddRevenueWrapper
) : ExceptionsHandler("AppsFlyerManager", crashlytics) {

    /**
     * It is null until init runs. The weak reference means the manager does not keep the Activity
     * alive.
     */
    private var activityRef: WeakReference<Activity>? = null

    fun appsFlyerGetUserId(): String? {
        val ctx = activityRef?.get() ?: return null
        return appsFlyer.getAppsFlyerUID(ctx)
    }

    /**
     * params should be a JSON object string, and each top-level key becomes one event value. If
     * the JSON is malformed, the stack trace is printed and the event is still logged with an
     * empty value map.
     */
    fun appsFlyerLogEvent(name: String?, params: String?) {
        val ctx = activityRef?.get() ?: return
        tryExecute {
            val eventValues = HashMap<String, Any?>()
            try {
                if (!params.isNullOrEmpty()) {
                    val jsonObject = JSONObject(params)
                    val keysItr = jsonObject.keys()
                    while (keysItr.hasNext()) {
                        val key = keysItr.next()
                        val value = jsonObject[key]
                        eventValues[key] = value
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            appsFlyer.logEvent(ctx, name, eventValues)
        }
    }

    fun appsFlyerSetUserId(id: String?) {
        tryExecute {
            appsFlyer.setCustomerUserId(id)
        }
    }

    fun appsFlyerStart() {
        tryExecute {
            val ctx = activityRef?.get() ?: throw IllegalStateException("Please call init method first")
            // Tracking is stopped first, so any call made without consent leaves the SDK stopped.
            if (!appsFlyer.isStopped) {
                appsFlyer.stop(true, ctx)
            }
            val pptosAccepted = sharedPrefs.getString("pptosAccepted", "")
            if (pptosAccepted != "true") {
                return@tryExecute
            }

            // With consent, TCF data collection is turned on before the SDK is un-stopped and
            // started.
            appsFlyer.enableTCFDataCollection(true)
            appsFlyer.stop(false, ctx)
            appsFlyer.start(ctx)
        }
    }

    override fun handleException(exception: Throwable) {
        super.handleException(exception)
        // The base handler deals with the exception first. Only once the limit is reached is the
        // SDK stopped, using whatever activity is still referenced, which may be null.
        if (this.isExceptionsLimitReached() && !appsFlyer.isStopped) {
            appsFlyer.stop(true, activityRef?.get())
        }
    }

    fun init(activity: Activity) {
        tryExecute {
            // The activity is stored before the SDK is set up so later calls can find it. Native
            // registration comes last, after the SDK and ad revenue are ready.
            activityRef = WeakReference(activity)
            appsFlyer.setDebugLog(developerMode)
            appsFlyer.init(
                apiKey,
                conversionListener,
                activity
            )
            addRevenueWrapper.init()
            jni.appsFlyerControllerInit(this)
        }
    }

    fun nativeControllerDestroy() {
        jni.appsFlyerControllerDestroy()
    }

    fun setExceptionsLimit(limit: Int) {
        // Writes the inherited exceptionLimit field.
        exceptionLimit = limit
    }
}
