/*
 * Creates the AppcoinsBillingClient from an Android Context, the OptionsRepository and a
 * CatappultPurchasesUpdatedListener. The factory keeps providers for all three and resolves each
 * one every time get() runs. RepositoryModule.INSTANCE constructs the client, and a null result is
 * rejected.
 */
package com.selmelia.billing.hilt;

import android.content.Context;

import com.appcoins.sdk.billing.AppcoinsBillingClient;
import com.selmelia.billing.repository.OptionsRepository;
import com.selmelia.billing.repository.catappult.CatappultPurchasesUpdatedListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideAppcoinsBillingClientFactory implements Factory<AppcoinsBillingClient> {
  private final Provider<Context> contextProvider;

  private final Provider<OptionsRepository> optionsRepositoryProvider;

  /**
   * The listener resolved in get() is the one passed to the module for that client. The factory
   * does not keep it afterwards.
   */
  private final Provider<CatappultPurchasesUpdatedListener> purchaseUpdateListenerProvider;

  public RepositoryModule_ProvideAppcoinsBillingClientFactory(
      Provider<Context> contextProvider, Provider<OptionsRepository> optionsRepositoryProvider,
      Provider<CatappultPurchasesUpdatedListener> purchaseUpdateListenerProvider) {
    this.contextProvider = contextProvider;
    this.optionsRepositoryProvider = optionsRepositoryProvider;
    this.purchaseUpdateListenerProvider = purchaseUpdateListenerProvider;
  }

  @Override
  public AppcoinsBillingClient get() {
    // Each call resolves the context, the options repository and the listener, in that order. This
    // factory caches nothing between calls.
    return provideAppcoinsBillingClient(contextProvider.get(), optionsRepositoryProvider.get(), purchaseUpdateListenerProvider.get());
  }

  public static RepositoryModule_ProvideAppcoinsBillingClientFactory create(
      Provider<Context> contextProvider, Provider<OptionsRepository> optionsRepositoryProvider,
      Provider<CatappultPurchasesUpdatedListener> purchaseUpdateListenerProvider) {
    return new RepositoryModule_ProvideAppcoinsBillingClientFactory(contextProvider, optionsRepositoryProvider, purchaseUpdateListenerProvider);
  }

  /**
   * Throws a NullPointerException if the module returns null.
   */
  public static AppcoinsBillingClient provideAppcoinsBillingClient(Context context,
      OptionsRepository optionsRepository,
      CatappultPurchasesUpdatedListener purchaseUpdateListener) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideAppcoinsBillingClient(context, optionsRepository, purchaseUpdateListener));
  }
}
