// Stand-in for the Privonor store SDK's store: its items are the catalogue a caller stored; an order for
// a known item gets a new order id and payment token, kept until the payment screen takes it.
package com.privonor.android.store

import com.privonor.android.store.callbacks.CreateOrderCallback
import com.privonor.android.store.callbacks.GetVirtualItemsCallback
import com.privonor.android.store.entity.request.payment.PaymentOptions
import com.privonor.android.store.entity.response.items.VirtualItemsResponse
import com.privonor.android.store.entity.response.payment.CreateOrderResponse
import java.util.UUID

object XStore {
    /** Test hook: the items the store sells. */
    val catalogue = mutableListOf<VirtualItemsResponse.Item>()
    /** Orders waiting for payment: payment token to sku and quantity. */
    private val orders = mutableMapOf<String, Pair<String, Long>>()
    private var token: String? = null
    private var lastOrderId = 0

    fun init(projectId: Int, token: String) {
        this.token = token
    }

    fun getVirtualItems(callback: GetVirtualItemsCallback, limit: Int, offset: Int) {
        if (token == null) return callback.onError(null, "XStore is not initialised")
        callback.onSuccess(VirtualItemsResponse(catalogue.drop(offset).take(limit)))
    }

    fun createOrderByItemSku(callback: CreateOrderCallback, itemSku: String, options: PaymentOptions?, quantity: Long) {
        if (token == null || catalogue.none { it.sku == itemSku }) return callback.onError(null, "Unknown item: $itemSku")
        val order = CreateOrderResponse(++lastOrderId, UUID.randomUUID().toString())
        orders[order.token] = itemSku to quantity
        callback.onSuccess(order)
    }

    internal fun takeOrder(paymentToken: String) = orders.remove(paymentToken)

    fun reset() {
        catalogue.clear()
        orders.clear()
        token = null
    }
}
