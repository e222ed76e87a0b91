/*
 * Result of a product query: a nullable list of nullable products, or an exception.
 */
package com.selmelia.billing.model.callback

import com.selmelia.billing.model.SelmeliaProduct

interface GetProductsCallback {
    fun onSuccess(products: List<SelmeliaProduct?>?)
    fun onFailure(e: Exception)
}
