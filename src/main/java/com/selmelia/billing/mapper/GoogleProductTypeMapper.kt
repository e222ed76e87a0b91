/*
 * Maps a Play product type string to SelmeliaProductType: "subs" becomes SUBS, and any other
 * string becomes INAPP.
 */
package com.selmelia.billing.mapper

import com.android.billingclient.api.BillingClient
import com.selmelia.billing.model.SelmeliaProductType

class GoogleProductTypeMapper {

    fun map(productType: String): SelmeliaProductType =
        if (productType == BillingClient.ProductType.SUBS) SelmeliaProductType.SUBS else SelmeliaProductType.INAPP
}
