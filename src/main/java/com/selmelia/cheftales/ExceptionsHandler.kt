/*
 * Runs work so that each caught exception is reported to crashlytics under this handler's name and
 * counted. Once the count reaches exceptionLimit, no further work is run. tryExecute and
 * coroutineExceptionHandler both go through handleException, so failures from either source count
 * toward the same limit.
 */
package com.selmelia.cheftales

import com.selmelia.cheftales.repository.crashlytics.CrashlyticsRepository
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

open class ExceptionsHandler(
  private var name: String,
  private val crashlytics: CrashlyticsRepository
) {
  private var exceptionCount = 0
  /**
   * This is public and mutable. With the default of 3, once three exceptions have been caught, the
   * next tryExecute call is refused and reported instead of run.
   */
  var exceptionLimit = 3

  fun isExceptionsLimitReached(): Boolean {
    return exceptionCount >= exceptionLimit;
  }

  open fun handleException(exception: Throwable) {
    crashlytics.recordError(name, exception.message)
    exceptionCount++
  }

  fun tryExecute(f: () -> Unit) {
    if (isExceptionsLimitReached()) {
      crashlytics.recordError(name, "Exceptions limit is reached! Further execution is blocked!")
      return;
    }
    try {
      f()
    } catch (e: Exception) {
      handleException(e)
    }
  }

  var coroutineExceptionHandler : CoroutineExceptionHandler = object :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
      override fun handleException(context: CoroutineContext, exception: Throwable) {
        this@ExceptionsHandler.handleException(exception)
      }
  }
}
