/*
 * Callback for consuming a purchase: the consumed purchase, or the error thrown.
 */
package com.selmelia.billing.model.callback

import com.selmelia.billing.model.SelmeliaPurchase

interface ConsumeProductCallback {
    fun onSuccess(purchase: SelmeliaPurchase)
    fun onError(throwable: Throwable)
}
