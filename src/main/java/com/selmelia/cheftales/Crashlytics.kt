/*
 * Gives code that cannot receive injected objects a static, Java-callable entry point for crash
 * reporting. init stores one CrashlyticsRepository in the companion, and every other call only
 * forwards to it. Until init runs, the null-safe calls silently drop each report, so anything
 * reported before setup is lost.
 */
package com.selmelia.cheftales

import com.selmelia.cheftales.repository.crashlytics.CrashlyticsRepository

class Crashlytics {
  companion object {
    /**
     * All callers share this one slot, and a later init replaces the earlier repository.
     */
    private var repository: CrashlyticsRepository? = null
    @JvmStatic
    fun init(crashlyticsRepository: CrashlyticsRepository) {
      repository = crashlyticsRepository
    }
    @JvmStatic
    fun setCustomKey(key: String?, value: Int) {
      repository?.setCustomKey(key, value)
    }

    @JvmStatic
    fun setCustomKey(key: String?, value: Double) {
      repository?.setCustomKey(key, value)
    }

    @JvmStatic
    fun setCustomKey(key: String?, value: Boolean) {
      repository?.setCustomKey(key, value)
    }

    @JvmStatic
    fun setCustomKey(key: String?, value: Float) {
      repository?.setCustomKey(key, value)
    }

    @JvmStatic
    fun setCustomKey(key: String?, value: String?) {
      repository?.setCustomKey(key, value)
    }

    @JvmStatic
    fun setCustomKey(key: String?, value: Long) {
      repository?.setCustomKey(key, value)
    }

    @JvmStatic
    fun setUserId(userId: String?) {
      repository?.setUserId(userId)
    }

    @JvmStatic
    fun recordError(message: String, callstack: String?) {
      repository?.recordError(message, callstack)
    }

    @JvmStatic
    fun logInfo(text: String?) {
      repository?.logInfo(text)
    }
  }
}
