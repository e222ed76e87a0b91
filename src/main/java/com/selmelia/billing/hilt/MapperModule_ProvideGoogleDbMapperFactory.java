/*
 * Supplies GoogleDbMapper instances by delegating to MapperModule.INSTANCE and rejecting a null
 * result. The factory needs no inputs, so one lazily created, shared factory serves every caller.
 */
package com.selmelia.billing.hilt;

import com.selmelia.billing.mapper.GoogleDbMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MapperModule_ProvideGoogleDbMapperFactory implements Factory<GoogleDbMapper> {
  @Override
  public GoogleDbMapper get() {
    return provideGoogleDbMapper();
  }

  /**
   * Returns the holder's instance instead of allocating a new factory, since the factory keeps no
   * state.
   */
  public static MapperModule_ProvideGoogleDbMapperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GoogleDbMapper provideGoogleDbMapper() {
    return Preconditions.checkNotNullFromProvides(MapperModule.INSTANCE.provideGoogleDbMapper());
  }

  private static final class InstanceHolder {
    private static final MapperModule_ProvideGoogleDbMapperFactory INSTANCE = new MapperModule_ProvideGoogleDbMapperFactory();
  }
}
