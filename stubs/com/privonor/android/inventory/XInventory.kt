// Stand-in for the Privonor store SDK's inventory: what this player owns, filled by payments that the
// stand-in's payment screen completed (see XPayments.pay), emptied by consumption.
package com.privonor.android.inventory

import com.privonor.android.inventory.callback.ConsumeItemCallback
import com.privonor.android.inventory.callback.GetInventoryCallback
import com.privonor.android.inventory.entity.response.InventoryResponse

object XInventory {
    private val owned = mutableMapOf<String, Long>()
    private var token: String? = null

    fun init(projectId: Int, token: String) {
        this.token = token
    }

    fun getInventory(callback: GetInventoryCallback) {
        if (token == null) return callback.onError(null, "XInventory is not initialised")
        callback.onSuccess(InventoryResponse(owned.map { (sku, quantity) ->
            InventoryResponse.Item(sku, quantity, InventoryResponse.Item.Type.VIRTUAL_GOOD)
        }))
    }

    fun consumeItem(sku: String, quantity: Int, instanceId: String?, callback: ConsumeItemCallback) {
        val left = (owned[sku] ?: 0) - quantity
        if (token == null || left < 0) return callback.onError(null, "Item $sku is not in the inventory")
        if (left == 0L) owned.remove(sku) else owned[sku] = left
        callback.onSuccess()
    }

    internal fun add(sku: String, quantity: Long) {
        owned[sku] = (owned[sku] ?: 0) + quantity
    }

    fun reset() {
        owned.clear()
        token = null
    }
}
