/*
 * Supplies the CatappultPurchasesUpdatedListener built by RepositoryModule.INSTANCE, with no
 * dependencies. get simply delegates to the static provide method, and create hands back one
 * shared instance.
 */
package com.selmelia.billing.hilt;

import com.selmelia.billing.repository.catappult.CatappultPurchasesUpdatedListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvideCatappultPurchasesUpdatedListenerFactory implements Factory<CatappultPurchasesUpdatedListener> {
  @Override
  public CatappultPurchasesUpdatedListener get() {
    return provideCatappultPurchasesUpdatedListener();
  }

  public static RepositoryModule_ProvideCatappultPurchasesUpdatedListenerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CatappultPurchasesUpdatedListener provideCatappultPurchasesUpdatedListener() {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so a null
    // listener never reaches the injection site.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideCatappultPurchasesUpdatedListener());
  }

  private static final class InstanceHolder {
    private static final RepositoryModule_ProvideCatappultPurchasesUpdatedListenerFactory INSTANCE = new RepositoryModule_ProvideCatappultPurchasesUpdatedListenerFactory();
  }
}
