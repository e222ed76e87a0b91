/*
 * The four outcomes a purchase update can report to a billing listener.
 */
package com.selmelia.billing.model

enum class PurchaseState {
    FINISHED, PENDING, CANCELLED, FAILED
}
