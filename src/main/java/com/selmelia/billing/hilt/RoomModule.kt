/*
 * Opens the billing Room database once per component under the file name selmelia_billing.db and
 * exposes its product and purchase DAOs. The DAO bindings are unscoped, but they all come from
 * that one database.
 */
package com.selmelia.billing.hilt

import android.content.Context
import androidx.room.Room
import com.selmelia.billing.room.BillingDatabase
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
object RoomModule {

    @Provides
    @Singleton
    fun provideBillingDatabase(context: Context): BillingDatabase =
        Room.databaseBuilder(context, BillingDatabase::class.java, "selmelia_billing.db").build()

    @Provides
    fun provideProductDao(database: BillingDatabase) = database.productDao()

    @Provides
    fun providePurchaseDao(database: BillingDatabase) = database.purchaseDao()
}
