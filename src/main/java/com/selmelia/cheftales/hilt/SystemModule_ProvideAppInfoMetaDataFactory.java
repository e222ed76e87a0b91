/*
 * Turns an ApplicationInfo taken from its Provider into a Bundle through
 * SystemModule.INSTANCE.provideAppInfoMetaData, and exposes that Bundle to the graph.
 */
package com.selmelia.cheftales.hilt;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SystemModule_ProvideAppInfoMetaDataFactory implements Factory<Bundle> {
  private final Provider<ApplicationInfo> appInfoProvider;

  public SystemModule_ProvideAppInfoMetaDataFactory(Provider<ApplicationInfo> appInfoProvider) {
    this.appInfoProvider = appInfoProvider;
  }

  @Override
  public Bundle get() {
    return provideAppInfoMetaData(appInfoProvider.get());
  }

  public static SystemModule_ProvideAppInfoMetaDataFactory create(
      Provider<ApplicationInfo> appInfoProvider) {
    return new SystemModule_ProvideAppInfoMetaDataFactory(appInfoProvider);
  }

  public static Bundle provideAppInfoMetaData(ApplicationInfo appInfo) {
    // A null return from the module is rejected with NullPointerException, so code that injects
    // this Bundle can read it without checking for null.
    return Preconditions.checkNotNullFromProvides(SystemModule.INSTANCE.provideAppInfoMetaData(appInfo));
  }
}
