/*
 * Creates a new task dispatcher with no dependencies on each get() call, while create() returns a
 * single lazily built factory from the nested holder.
 */
package com.selmelia.mssdk.core;

import dagger.internal.Factory;

public final class MATaskDispatcher_Factory implements Factory<MATaskDispatcher> {
  @Override
  public MATaskDispatcher get() {
    return newInstance();
  }

  public static MATaskDispatcher_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MATaskDispatcher newInstance() {
    return new MATaskDispatcher();
  }

  private static final class InstanceHolder {
    private static final MATaskDispatcher_Factory INSTANCE = new MATaskDispatcher_Factory();
  }
}
