/*
 * Supplies the pssMemory long from MemoryModule.INSTANCE with no inputs, through one shared
 * factory object.
 */
package com.selmelia.cheftales.hilt;

import dagger.internal.Factory;

public final class MemoryModule_ProvidePssMemoryFactory implements Factory<Long> {
  @Override
  public Long get() {
    return providePssMemory();
  }

  public static MemoryModule_ProvidePssMemoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static long providePssMemory() {
    // Returns a primitive long, so there is no null check here. get() autoboxes it to Long.
    return MemoryModule.INSTANCE.providePssMemory();
  }

  private static final class InstanceHolder {
    private static final MemoryModule_ProvidePssMemoryFactory INSTANCE = new MemoryModule_ProvidePssMemoryFactory();
  }
}
