/*
 * Room database over the product and purchase tables, reached through the two DAOs; schema version
 * 1, and no schema file is exported.
 */
package com.selmelia.billing.room

import androidx.room.Database
import androidx.room.RoomDatabase
import com.selmelia.billing.room.product.Product
import com.selmelia.billing.room.product.ProductDao
import com.selmelia.billing.room.purchase.Purchase
import com.selmelia.billing.room.purchase.PurchaseDao

@Database(entities = [Product::class, Purchase::class], version = 1, exportSchema = false)
abstract class BillingDatabase : RoomDatabase() {
    abstract fun productDao(): ProductDao
    abstract fun purchaseDao(): PurchaseDao
}
