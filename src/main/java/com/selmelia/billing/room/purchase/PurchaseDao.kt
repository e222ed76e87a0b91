/*
 * Room queries over the purchase table, all suspending, for lookup, storage and marking purchases
 * consumed.
 */
package com.selmelia.billing.room.purchase

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface PurchaseDao {

    @Query("SELECT * FROM purchase WHERE orderId = :orderId")
    suspend fun getByOrderId(orderId: String): Purchase?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(purchase: Purchase)

    /**
     * Oldest purchase of the product not yet consumed, by purchaseTime; null when there is none.
     */
    @Query("SELECT * FROM purchase WHERE productId = :productId AND isConsumed = 0 ORDER BY purchaseTime LIMIT 1")
    suspend fun getUnconsumedByProductId(productId: String): Purchase?

    @Query("UPDATE purchase SET isConsumed = 1 WHERE orderId = :orderId")
    suspend fun consume(orderId: String)

    /**
     * Clears every row of the table.
     */
    @Query("DELETE FROM purchase")
    suspend fun deleteAll()
}
