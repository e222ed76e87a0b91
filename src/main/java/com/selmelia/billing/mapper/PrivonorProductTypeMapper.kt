/*
 * Only "non_renewing_subscription" maps to SUBS; any other value, null included, maps to INAPP.
 */
package com.selmelia.billing.mapper

import com.selmelia.billing.model.SelmeliaProductType

class PrivonorProductTypeMapper {

    fun map(virtualItemType: String?): SelmeliaProductType =
        if (virtualItemType == "non_renewing_subscription") SelmeliaProductType.SUBS else SelmeliaProductType.INAPP
}
