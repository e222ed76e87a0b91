/*
 * Builds MADevicePropertiesProvider objects around a device taken from a Provider of
 * MADeviceInterface. The provider is stored at construction and queried once per get(), which
 * passes the device to newInstance. Each get() returns a new instance holding whatever device the
 * provider gives at that moment.
 */
package com.selmelia.mssdk.core.device;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MADevicePropertiesProvider_Factory implements Factory<MADevicePropertiesProvider> {
    private final Provider<MADeviceInterface> deviceProvider;

    public MADevicePropertiesProvider_Factory(Provider<MADeviceInterface> deviceProvider) {
        this.deviceProvider = deviceProvider;
    }

    public static MADevicePropertiesProvider_Factory create(Provider<MADeviceInterface> deviceProvider) {
        return new MADevicePropertiesProvider_Factory(deviceProvider);
    }

    public static MADevicePropertiesProvider newInstance(MADeviceInterface device) {
        return new MADevicePropertiesProvider(device);
    }

    @Override
    public MADevicePropertiesProvider get() {
        return MADevicePropertiesProvider_Factory.newInstance(deviceProvider.get());
    }
}
