/*
 * Forwards each call to one FirebaseCrashlytics instance, turning null keys, values, user ids and
 * log text into empty strings.
 */
package com.selmelia.cheftales.repository.crashlytics

import com.google.firebase.crashlytics.FirebaseCrashlytics

class CrashlyticsRepositoryImpl(private val crashlytics: FirebaseCrashlytics) : CrashlyticsRepository {
  /**
   * A null key becomes the empty string, so setCustomKey(null, 3) records 3 under that empty key.
   */
  override fun setCustomKey(key: String?, value: Int) = crashlytics.setCustomKey(key ?: "", value)

  override fun setCustomKey(key: String?, value: Double) = crashlytics.setCustomKey(key ?: "", value)

  override fun setCustomKey(key: String?, value: Boolean) = crashlytics.setCustomKey(key ?: "", value)

  override fun setCustomKey(key: String?, value: Float) = crashlytics.setCustomKey(key ?: "", value)

  override fun setCustomKey(key: String?, value: String?) = crashlytics.setCustomKey(key ?: "", value ?: "")

  override fun setCustomKey(key: String?, value: Long) = crashlytics.setCustomKey(key ?: "", value)

  /**
   * A null id is sent as the empty string, not skipped.
   */
  override fun setUserId(userId: String?) = crashlytics.setUserId(userId ?: "")

  /**
   * The callstack comes as text (from the engine or a handler), so it travels in the message of
   * the exception that is recorded.
   */
  override fun recordError(message: String, callstack: String?) =
    crashlytics.recordException(Exception(if (callstack == null) message else "$message\n$callstack"))

  /**
   * A null text logs an empty line.
   */
  override fun logInfo(text: String?) = crashlytics.log(text ?: "")
}
