/*
 * Obtains the PurchaseDao from a BillingDatabase via RoomModule.INSTANCE, resolving the database
 * provider on every get call.
 */
package com.selmelia.billing.hilt;

import com.selmelia.billing.room.BillingDatabase;
import com.selmelia.billing.room.purchase.PurchaseDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RoomModule_ProvidePurchaseDaoFactory implements Factory<PurchaseDao> {
  private final Provider<BillingDatabase> databaseProvider;

  public RoomModule_ProvidePurchaseDaoFactory(Provider<BillingDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public PurchaseDao get() {
    return providePurchaseDao(databaseProvider.get());
  }

  public static RoomModule_ProvidePurchaseDaoFactory create(
      Provider<BillingDatabase> databaseProvider) {
    return new RoomModule_ProvidePurchaseDaoFactory(databaseProvider);
  }

  /**
   * The DAO comes from the module method given this database, and the null check turns a null
   * return into NullPointerException.
   */
  public static PurchaseDao providePurchaseDao(BillingDatabase database) {
    return Preconditions.checkNotNullFromProvides(RoomModule.INSTANCE.providePurchaseDao(database));
  }
}
