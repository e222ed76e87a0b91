/*
 * Creates a new logger on each get() call, while create() returns one shared factory kept in a
 * nested holder class.
 */
package com.selmelia.mssdk.android.logging;

import dagger.internal.Factory;

public final class MALogcatLogger_Factory implements Factory<MALogcatLogger> {
  @Override
  public MALogcatLogger get() {
    return newInstance();
  }

  public static MALogcatLogger_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MALogcatLogger newInstance() {
    return new MALogcatLogger();
  }

  private static final class InstanceHolder {
    /**
     * Built when create() first touches the holder class.
     */
    private static final MALogcatLogger_Factory INSTANCE = new MALogcatLogger_Factory();
  }
}
