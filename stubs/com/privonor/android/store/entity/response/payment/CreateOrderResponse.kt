// Stand-in for the Privonor store SDK's order response: the order id and the payment token.
package com.privonor.android.store.entity.response.payment

class CreateOrderResponse(val orderId: Int, val token: String)
