// Stand-in for the Privonor store SDK's inventory response.
package com.privonor.android.inventory.entity.response

class InventoryResponse(val items: List<Item>) {
    class Item(val sku: String?, val quantity: Long?, val type: Type) {
        enum class Type { VIRTUAL_GOOD }
    }
}
