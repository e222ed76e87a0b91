// Stand-in for the AppCoins SDK's listener interfaces that the billing library implements.
package com.appcoins.sdk.billing.listeners

import com.appcoins.sdk.billing.SkuDetails

interface AppCoinsBillingStateListener {
    fun onBillingSetupFinished(responseCode: Int)
    fun onBillingServiceDisconnected()
}

interface ConsumeResponseListener {
    fun onConsumeResponse(responseCode: Int, purchaseToken: String?)
}

interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(responseCode: Int, skuDetails: List<SkuDetails>)
}
