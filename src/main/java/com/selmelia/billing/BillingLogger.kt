package com.selmelia.billing

import android.util.Log

/**
 * Writes to android.util.Log. Open, so a host can hand in its own logger through the Builder.
 */
open class BillingLogger {

    open fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    open fun i(tag: String, message: String) {
        Log.i(tag, message)
    }

    open fun w(tag: String, message: String) {
        Log.w(tag, message)
    }

    open fun e(tag: String, message: String) {
        Log.e(tag, message)
    }

    open fun e(tag: String, message: String, throwable: Throwable) {
        Log.e(tag, message, throwable)
    }
}
