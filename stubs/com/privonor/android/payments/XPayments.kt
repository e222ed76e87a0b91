// Stand-in for the Privonor store SDK's payments: the payment screen is an Intent this stand-in builds,
// and pay() is that screen. It answers unpaid: the payment is cancelled unless a test's own call set the
// next payment paid; a completed payment puts the ordered item into XInventory. The result Intent carries
// the status and invoice id that Result.fromResultIntent reads back.
package com.privonor.android.payments

import android.content.Context
import android.content.Intent
import com.privonor.android.inventory.XInventory
import com.privonor.android.payments.data.AccessToken
import com.privonor.android.store.XStore

object XPayments {
    private const val ACTION_PAY = "com.privonor.android.payments.PAY"
    private const val EXTRA_TOKEN = "token"
    private const val EXTRA_SANDBOX = "sandbox"
    private const val EXTRA_STATUS = "status"
    private const val EXTRA_INVOICE_ID = "invoiceId"

    /** Test hook: whether the next payment is completed. */
    var payNextPurchase = false

    fun createIntentBuilder(context: Context) = IntentBuilder(context)

    /** The payment screen: the result Intent for a payment Intent built here. */
    fun pay(intent: Intent): Intent {
        val token = intent.getStringExtra(EXTRA_TOKEN)
        val order = token?.let { XStore.takeOrder(it) }
        val status = if (order != null && payNextPurchase) Status.COMPLETED else Status.CANCELLED
        payNextPurchase = false
        if (status == Status.COMPLETED) XInventory.add(order!!.first, order.second)
        return Intent().putExtra(EXTRA_STATUS, status.name).putExtra(EXTRA_INVOICE_ID, token?.let { "invoice-$it" })
    }

    class IntentBuilder(private val context: Context) {
        private var accessToken: AccessToken? = null
        private var sandbox = false

        fun accessToken(accessToken: AccessToken) = apply { this.accessToken = accessToken }
        fun isSandbox(sandbox: Boolean) = apply { this.sandbox = sandbox }
        fun build(): Intent = Intent(ACTION_PAY).setPackage(context.packageName)
            .putExtra(EXTRA_TOKEN, accessToken?.token)
            .putExtra(EXTRA_SANDBOX, sandbox)
    }

    class Result(val status: Status, val invoiceId: String?) {
        companion object {
            fun fromResultIntent(data: Intent?) = Result(
                Status.entries.find { it.name == data?.getStringExtra(EXTRA_STATUS) } ?: Status.UNKNOWN,
                data?.getStringExtra(EXTRA_INVOICE_ID)
            )
        }
    }

    enum class Status { COMPLETED, CANCELLED, UNKNOWN }
}
