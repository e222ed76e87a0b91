// Stand-in for the Privonor store SDK's payment options of an order.
package com.privonor.android.store.entity.request.payment

class PaymentOptions(val projectSettings: PaymentProjectSettings?, val isSandbox: Boolean)

class PaymentProjectSettings(val redirectPolicy: SettingsRedirectPolicy?, val returnUrl: String?)

class SettingsRedirectPolicy(
    val redirectConditions: String,
    val delay: Int,
    val statusForManualRedirection: String,
    val returnButtonCaption: String
)
