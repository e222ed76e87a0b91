// Stand-in for the Privonor store SDK's store callbacks.
package com.privonor.android.store.callbacks

import com.privonor.android.store.entity.response.items.VirtualItemsResponse
import com.privonor.android.store.entity.response.payment.CreateOrderResponse

interface GetVirtualItemsCallback {
    fun onSuccess(data: VirtualItemsResponse)
    fun onError(throwable: Throwable?, errorMessage: String?)
}

interface CreateOrderCallback {
    fun onSuccess(data: CreateOrderResponse)
    fun onError(throwable: Throwable?, errorMessage: String?)
}
