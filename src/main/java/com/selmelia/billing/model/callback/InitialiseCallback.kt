/*
 * Signals whether billing setup succeeded; the error case carries no detail.
 */
package com.selmelia.billing.model.callback

interface InitialiseCallback {
    fun onSuccess()
    fun onError()
}
