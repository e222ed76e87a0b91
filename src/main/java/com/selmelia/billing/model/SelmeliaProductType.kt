package com.selmelia.billing.model

/**
 * One-time (in-app) products and subscriptions.
 */
enum class SelmeliaProductType {
    INAPP, SUBS
}
