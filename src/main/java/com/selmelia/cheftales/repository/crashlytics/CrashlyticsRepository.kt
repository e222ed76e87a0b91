/*
 * Crash-reporting calls used by the app: typed custom keys, the user id, recorded errors with text
 * callstacks, and log lines.
 */
package com.selmelia.cheftales.repository.crashlytics

interface CrashlyticsRepository {
  fun setCustomKey(key: String?, value: Int)
  fun setCustomKey(key: String?, value: Double)
  fun setCustomKey(key: String?, value: Boolean)
  fun setCustomKey(key: String?, value: Float)
  fun setCustomKey(key: String?, value: String?)
  fun setCustomKey(key: String?, value: Long)
  fun setUserId(userId: String?)
  fun recordError(message: String, callstack: String?)
  fun logInfo(text: String?)
}
