/*
 * Builds the Retrofit client from a VerificationConfigProvider and a Boolean HTTP logging flag.
 * Both are taken from their providers on each get() and handed to NetworkModule.INSTANCE.
 */
package com.selmelia.billing.hilt;

import com.selmelia.billing.model.provider.VerificationConfigProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final Provider<VerificationConfigProvider> configProvider;

  /**
   * The flag stays boxed as a Boolean all the way to the module call, so no unboxing happens in
   * this factory.
   */
  private final Provider<Boolean> enableHttpLoggingProvider;

  public NetworkModule_ProvideRetrofitFactory(Provider<VerificationConfigProvider> configProvider,
      Provider<Boolean> enableHttpLoggingProvider) {
    this.configProvider = configProvider;
    this.enableHttpLoggingProvider = enableHttpLoggingProvider;
  }

  @Override
  public Retrofit get() {
    return provideRetrofit(configProvider.get(), enableHttpLoggingProvider.get());
  }

  public static NetworkModule_ProvideRetrofitFactory create(
      Provider<VerificationConfigProvider> configProvider,
      Provider<Boolean> enableHttpLoggingProvider) {
    return new NetworkModule_ProvideRetrofitFactory(configProvider, enableHttpLoggingProvider);
  }

  /**
   * The module's return value is passed through without a null check or any wrapping.
   */
  public static Retrofit provideRetrofit(VerificationConfigProvider config,
      Boolean enableHttpLogging) {
    return NetworkModule.INSTANCE.provideRetrofit(config, enableHttpLogging);
  }
}
