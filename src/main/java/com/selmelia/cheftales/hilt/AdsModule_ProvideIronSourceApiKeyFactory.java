/*
 * Obtains an API key string from the context through AdsModule.INSTANCE.provideIronSourceApiKey.
 * The context is resolved on every get(), and nothing is cached here.
 */
package com.selmelia.cheftales.hilt;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AdsModule_ProvideIronSourceApiKeyFactory implements Factory<String> {
  private final Provider<Context> contextProvider;

  public AdsModule_ProvideIronSourceApiKeyFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public String get() {
    return provideIronSourceApiKey(contextProvider.get());
  }

  public static AdsModule_ProvideIronSourceApiKeyFactory create(
      Provider<Context> contextProvider) {
    return new AdsModule_ProvideIronSourceApiKeyFactory(contextProvider);
  }

  /**
   * A null key from the module throws NullPointerException here, so no null String reaches an
   * injection site.
   */
  public static String provideIronSourceApiKey(Context context) {
    return Preconditions.checkNotNullFromProvides(AdsModule.INSTANCE.provideIronSourceApiKey(context));
  }
}
