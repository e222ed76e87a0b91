// Stand-in for the AppCoins SDK's SKU types; toString() gives the name the store uses.
package com.appcoins.sdk.billing.types

@Suppress("EnumEntryName")
enum class SkuType {
    inapp
}
