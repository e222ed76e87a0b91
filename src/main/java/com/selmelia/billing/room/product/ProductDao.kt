package com.selmelia.billing.room.product

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ProductDao {

    @Query("SELECT * FROM product WHERE productId = :productId")
    suspend fun getByProductId(productId: String): Product?

    /**
     * Every product query stores its result again, so a known product is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(products: List<Product>)
}
