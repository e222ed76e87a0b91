/*
 * Obtains the ProductDao from a BillingDatabase via RoomModule.INSTANCE. The database comes from
 * the stored provider on each get call, so asking for a DAO also resolves the database.
 */
package com.selmelia.billing.hilt;

import com.selmelia.billing.room.BillingDatabase;
import com.selmelia.billing.room.product.ProductDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RoomModule_ProvideProductDaoFactory implements Factory<ProductDao> {
  private final Provider<BillingDatabase> databaseProvider;

  public RoomModule_ProvideProductDaoFactory(Provider<BillingDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ProductDao get() {
    return provideProductDao(databaseProvider.get());
  }

  public static RoomModule_ProvideProductDaoFactory create(
      Provider<BillingDatabase> databaseProvider) {
    return new RoomModule_ProvideProductDaoFactory(databaseProvider);
  }

  /**
   * The static path takes an existing database. If the module returns a null DAO,
   * NullPointerException is thrown.
   */
  public static ProductDao provideProductDao(BillingDatabase database) {
    return Preconditions.checkNotNullFromProvides(RoomModule.INSTANCE.provideProductDao(database));
  }
}
