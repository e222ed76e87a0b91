/*
 * Hands out one process-wide holder for an AdsManager taken from the Hilt application graph.
 * getInstance creates the holder with double-checked locking, and initialize must run before
 * adsManager is read, or reading it throws.
 */
package com.selmelia.cheftales.repository.ads

import android.content.Context
import dagger.hilt.android.EntryPointAccessors

class AdsManagerProvider private constructor() {

    private var manager: AdsManager? = null

    val adsManager: AdsManager
        get() = manager ?: throw IllegalStateException("AdsManager is not initialized")

    /**
     * Only the first call fetches the manager and later calls are ignored; the application context
     * is used so no Activity is held.
     */
    fun initialize(context: Context) {
        if (manager == null) {
            val appContext = context.applicationContext
            val entryPoint = EntryPointAccessors.fromApplication(appContext, AdsManagerInterface::class.java)
            manager = entryPoint.getAdsManager()
        }
    }

    companion object {

        @Volatile
        private var instance: AdsManagerProvider? = null

        @JvmStatic
        fun getInstance(): AdsManagerProvider {
            return instance ?: synchronized(this) {
                instance ?: AdsManagerProvider().also { instance = it }
            }
        }
    }
}
