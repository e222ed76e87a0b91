/*
 * Supplies MAInMemoryDatabase objects, which need no dependencies, so create() hands back one
 * shared factory held in a lazily initialized holder class; get() still builds a new database on
 * every call.
 */
package com.selmelia.mssdk.core.database;

import dagger.internal.Factory;

public final class MAInMemoryDatabase_Factory implements Factory<MAInMemoryDatabase> {
    @Override
    public MAInMemoryDatabase get() {
        return newInstance();
    }

    public static MAInMemoryDatabase_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static MAInMemoryDatabase newInstance() {
        return new MAInMemoryDatabase();
    }

    private static final class InstanceHolder {
        private static final MAInMemoryDatabase_Factory INSTANCE = new MAInMemoryDatabase_Factory();
    }
}
