/*
 * Resolves the ApplicationInfo from a Context through
 * SystemModule.INSTANCE.provideApplicationInfo. Its output is the type that
 * SystemModule_ProvideAppInfoMetaDataFactory takes as input, so the two can chain from a Context
 * to a metadata Bundle.
 */
package com.selmelia.cheftales.hilt;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SystemModule_ProvideApplicationInfoFactory implements Factory<ApplicationInfo> {
  private final Provider<Context> contextProvider;

  public SystemModule_ProvideApplicationInfoFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ApplicationInfo get() {
    return provideApplicationInfo(contextProvider.get());
  }

  public static SystemModule_ProvideApplicationInfoFactory create(
      Provider<Context> contextProvider) {
    return new SystemModule_ProvideApplicationInfoFactory(contextProvider);
  }

  public static ApplicationInfo provideApplicationInfo(Context context) {
    // NullPointerException is thrown here if the module yields null, instead of passing a null
    // ApplicationInfo on to later factories.
    return Preconditions.checkNotNullFromProvides(SystemModule.INSTANCE.provideApplicationInfo(context));
  }
}
