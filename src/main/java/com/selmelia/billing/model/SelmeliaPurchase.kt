package com.selmelia.billing.model

/**
 * Represents a purchase
 *
 * @property orderId Unique purchase ID assigned by Google Play.
 * @property payOrderId If configured, it is the same order ID sent to Google Play when purchase was initiated, otherwise it is empty
 * @property purchaseState State of the purchase
 * @property purchaseToken The token that uniquely identifies the purchase.
 * @property signature Signature from Google Play
 * @property isAcknowledged Whether the purchase is acknowledged
 * @property isAutoRenewing The recurring payment status of a subscription, autoRenewing is true if the subscription is set to renew.
 * else, if the subscription is cancelled or expired then autoRenewing is false.
 * @property productId The product ID passed through Google Play.
 * @property originalJson The original JSON from Google Play
 */
data class SelmeliaPurchase(
    var orderId : String = "",
    var payOrderId : String = "",
    var purchaseState : Int = 0,
    var purchaseToken : String = "",
    var signature : String = "",
    var isAcknowledged : Boolean = false,
    var isAutoRenewing : Boolean = false,
    var productId : String = "",
    var originalJson : String = ""
)
