/*
 * Supplies a device object on demand: each get() call asks the Context provider for a value and
 * passes it, with the stored module, to the static provide helper, which calls the module and
 * checks the result.
 */
package com.selmelia.mssdk.android.di.modules;

import android.content.Context;

import com.selmelia.mssdk.core.device.MADeviceInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MADeviceAndroidModule_ProvideFactory
    implements Factory<MADeviceInterface> {
  private final MADeviceAndroidModule module;

  private final Provider<Context> contextProvider;

  public MADeviceAndroidModule_ProvideFactory(
      MADeviceAndroidModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public MADeviceInterface get() {
    return provide(module, contextProvider.get());
  }

  public static MADeviceAndroidModule_ProvideFactory create(
      MADeviceAndroidModule module,
      Provider<Context> contextProvider) {
    return new MADeviceAndroidModule_ProvideFactory(module, contextProvider);
  }

  public static MADeviceInterface provide(MADeviceAndroidModule instance,
      Context context) {
    // A null from the module's provide method raises a NullPointerException here instead of
    // reaching the caller.
    return Preconditions.checkNotNullFromProvides(instance.provide(context));
  }
}
