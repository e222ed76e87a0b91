/*
 * Builds the device properties provider for injection from a device obtained through another
 * Provider. get fetches the device and passes it, with the module, to the static provide. provide
 * hands the device to the module and throws a NullPointerException if the module returns null.
 */
package com.selmelia.mssdk.core.di.modules;

import com.selmelia.mssdk.core.device.MADeviceInterface;
import com.selmelia.mssdk.core.device.MADevicePropertiesProviderInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MADevicePropertiesProviderModule_ProvideFactory implements Factory<MADevicePropertiesProviderInterface> {
  private final MADevicePropertiesProviderModule module;

  private final Provider<MADeviceInterface> deviceProvider;

  public MADevicePropertiesProviderModule_ProvideFactory(MADevicePropertiesProviderModule module,
      Provider<MADeviceInterface> deviceProvider) {
    this.module = module;
    this.deviceProvider = deviceProvider;
  }

  public static MADevicePropertiesProviderModule_ProvideFactory create(
      MADevicePropertiesProviderModule module, Provider<MADeviceInterface> deviceProvider) {
    return new MADevicePropertiesProviderModule_ProvideFactory(module, deviceProvider);
  }

  public static MADevicePropertiesProviderInterface provide(MADevicePropertiesProviderModule module,
      MADeviceInterface device) {
    return Preconditions.checkNotNullFromProvides(module.provide(device));
  }

  @Override
  public MADevicePropertiesProviderInterface get() {
    // The device provider is asked again on every call, so the module receives whatever that
    // provider yields at that moment.
    return provide(module, deviceProvider.get());
  }
}
