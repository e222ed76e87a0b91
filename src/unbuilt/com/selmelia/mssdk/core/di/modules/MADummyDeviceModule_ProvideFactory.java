/*
 * Supplies a device instance for injection by calling the module's no-argument provide. A null
 * from the module makes Preconditions throw a NullPointerException instead of injecting null. get
 * and the static provide run the same path.
 */
package com.selmelia.mssdk.core.di.modules;

import com.selmelia.mssdk.core.device.MADeviceInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MADummyDeviceModule_ProvideFactory implements Factory<MADeviceInterface> {
  private final MADummyDeviceModule module;

  public MADummyDeviceModule_ProvideFactory(MADummyDeviceModule module) {
    this.module = module;
  }

  public static MADummyDeviceModule_ProvideFactory create(MADummyDeviceModule module) {
    return new MADummyDeviceModule_ProvideFactory(module);
  }

  public static MADeviceInterface provide(MADummyDeviceModule module) {
    return Preconditions.checkNotNullFromProvides(module.provide());
  }

  @Override
  public MADeviceInterface get() {
    return provide(module);
  }
}
