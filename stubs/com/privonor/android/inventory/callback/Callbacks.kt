// Stand-in for the Privonor store SDK's inventory callbacks.
package com.privonor.android.inventory.callback

import com.privonor.android.inventory.entity.response.InventoryResponse

interface GetInventoryCallback {
    fun onSuccess(data: InventoryResponse)
    fun onError(throwable: Throwable?, errorMessage: String?)
}

interface ConsumeItemCallback {
    fun onSuccess()
    fun onError(throwable: Throwable?, errorMessage: String?)
}
