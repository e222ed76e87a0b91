/*
 * Receives a purchase update together with the state it reached.
 */
package com.selmelia.billing.model.listener

import com.selmelia.billing.model.PurchaseState
import com.selmelia.billing.model.SelmeliaPurchase

interface SelmeliaBillingListener {
    fun onPurchaseUpdated(state: PurchaseState, purchase: SelmeliaPurchase)
}
