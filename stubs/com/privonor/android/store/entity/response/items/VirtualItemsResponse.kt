// Stand-in for the Privonor store SDK's virtual items response: an item with its price, and the
// descriptive parts (groups, virtual prices, inventory option, attributes, limits, promotions).
package com.privonor.android.store.entity.response.items

class VirtualItemsResponse(val items: List<Item>) {
    class Item(
        val sku: String,
        val name: String,
        val description: String,
        val price: Price?,
        val virtualItemType: String = "consumable",
        val type: String = "virtual_good",
        val isFree: Boolean = price == null,
        val groups: List<Group> = emptyList(),
        val virtualPrices: List<VirtualPrice> = emptyList(),
        val inventoryOption: InventoryOption? = null,
        val attributes: List<String> = emptyList(),
        val limits: String? = null,
        val promotions: List<String> = emptyList()
    )

    class Price(val amountDecimal: Double, val currency: String) {
        val amountRaw = amountDecimal.toString()
        val amountWithoutDiscountDecimal = amountDecimal
        val amountWithoutDiscountRaw = amountRaw
        val currencyId = currency
    }

    class Group(val name: String, val externalId: String)

    class VirtualPrice(
        val sku: String,
        val type: String,
        val name: String,
        val isDefault: Boolean,
        val description: String,
        val calculatedPrice: CalculatedPrice?
    )

    class CalculatedPrice(val amount: String, val amountWithoutDiscount: String)

    class InventoryOption(val consumable: Consumable?, val expirationPeriod: String?)

    class Consumable(val usagesCount: Int)
}
