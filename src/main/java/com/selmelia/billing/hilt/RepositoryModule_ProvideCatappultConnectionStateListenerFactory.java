/*
 * Supplies the CatappultConnectionStateListener that RepositoryModule.INSTANCE builds, taking no
 * inputs. get and the static provide method both go through the same null check, and create always
 * returns one shared factory.
 */
package com.selmelia.billing.hilt;

import com.selmelia.billing.repository.catappult.CatappultConnectionStateListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvideCatappultConnectionStateListenerFactory implements Factory<CatappultConnectionStateListener> {
  @Override
  public CatappultConnectionStateListener get() {
    return provideCatappultConnectionStateListener();
  }

  public static RepositoryModule_ProvideCatappultConnectionStateListenerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CatappultConnectionStateListener provideCatappultConnectionStateListener() {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideCatappultConnectionStateListener());
  }

  /**
   * The JVM initialises this holder class only on first access, so the single factory is created
   * lazily and without explicit locking.
   */
  private static final class InstanceHolder {
    private static final RepositoryModule_ProvideCatappultConnectionStateListenerFactory INSTANCE = new RepositoryModule_ProvideCatappultConnectionStateListenerFactory();
  }
}
