/*
 * Maps a stored purchase row to a SelmeliaPurchase with the same toSelmelia conversion that the
 * Google path uses.
 */
package com.selmelia.billing.mapper.catappult

import com.selmelia.billing.mapper.toSelmelia
import com.selmelia.billing.model.SelmeliaPurchase
import com.selmelia.billing.room.purchase.Purchase

class CatappultDbMapper {

    fun map(purchase: Purchase): SelmeliaPurchase = purchase.toSelmelia()
}
