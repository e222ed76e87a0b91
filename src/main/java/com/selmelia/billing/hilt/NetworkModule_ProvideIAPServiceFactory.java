/*
 * Turns a Retrofit instance into an IAPService by resolving the Retrofit provider and passing the
 * result to NetworkModule.INSTANCE.
 */
package com.selmelia.billing.hilt;

import com.selmelia.billing.backend.IAPService;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideIAPServiceFactory implements Factory<IAPService> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideIAPServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public IAPService get() {
    return provideIAPService(retrofitProvider.get());
  }

  public static NetworkModule_ProvideIAPServiceFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideIAPServiceFactory(retrofitProvider);
  }

  /**
   * Unlike the mapper factories, this returns the module's result without a null check, so a null
   * reaches the caller as is.
   */
  public static IAPService provideIAPService(Retrofit retrofit) {
    return NetworkModule.INSTANCE.provideIAPService(retrofit);
  }
}
