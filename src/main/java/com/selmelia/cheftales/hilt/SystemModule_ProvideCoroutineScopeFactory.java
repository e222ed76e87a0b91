/*
 * Supplies SystemModule.GameCoroutineScope from SystemModule.INSTANCE with no inputs. Because it
 * needs no Providers, one factory object held in InstanceHolder is shared by all callers.
 */
package com.selmelia.cheftales.hilt;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SystemModule_ProvideCoroutineScopeFactory implements Factory<SystemModule.GameCoroutineScope> {
  @Override
  public SystemModule.GameCoroutineScope get() {
    return provideCoroutineScope();
  }

  public static SystemModule_ProvideCoroutineScopeFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SystemModule.GameCoroutineScope provideCoroutineScope() {
    // The returned scope must not be null, or this throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(SystemModule.INSTANCE.provideCoroutineScope());
  }

  private static final class InstanceHolder {
    private static final SystemModule_ProvideCoroutineScopeFactory INSTANCE = new SystemModule_ProvideCoroutineScopeFactory();
  }
}
