/*
 * Supplies MADummyDevice objects with no dependencies: create() returns one shared factory from a
 * holder class initialized on first use, while each get() constructs a new MADummyDevice.
 */
package com.selmelia.mssdk.core.device;

import dagger.internal.Factory;

public final class MADummyDevice_Factory implements Factory<MADummyDevice> {
    @Override
    public MADummyDevice get() {
        return newInstance();
    }

    public static MADummyDevice_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static MADummyDevice newInstance() {
        return new MADummyDevice();
    }

    private static final class InstanceHolder {
        private static final MADummyDevice_Factory INSTANCE = new MADummyDevice_Factory();
    }
}
