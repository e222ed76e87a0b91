/*
 * Hands out the BillingDatabase that RoomModule.INSTANCE builds from an Android Context. The
 * context provider is resolved on every get call, and a null database is rejected.
 */
package com.selmelia.billing.hilt;

import android.content.Context;

import com.selmelia.billing.room.BillingDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RoomModule_ProvideBillingDatabaseFactory implements Factory<BillingDatabase> {
  private final Provider<Context> contextProvider;

  public RoomModule_ProvideBillingDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BillingDatabase get() {
    // Nothing here caches the database, because each get calls the module again. Whether one
    // database is shared therefore depends on how this binding is scoped.
    return provideBillingDatabase(contextProvider.get());
  }

  public static RoomModule_ProvideBillingDatabaseFactory create(Provider<Context> contextProvider) {
    return new RoomModule_ProvideBillingDatabaseFactory(contextProvider);
  }

  public static BillingDatabase provideBillingDatabase(Context context) {
    return Preconditions.checkNotNullFromProvides(RoomModule.INSTANCE.provideBillingDatabase(context));
  }
}
