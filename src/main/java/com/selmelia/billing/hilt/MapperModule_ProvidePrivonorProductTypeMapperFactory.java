/*
 * Supplies PrivonorProductTypeMapper with no dependencies by calling MapperModule.INSTANCE, and
 * fails with a NullPointerException on a null result.
 */
package com.selmelia.billing.hilt;

import com.selmelia.billing.mapper.PrivonorProductTypeMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MapperModule_ProvidePrivonorProductTypeMapperFactory implements Factory<PrivonorProductTypeMapper> {
  @Override
  public PrivonorProductTypeMapper get() {
    // get() forwards to the static method, so both paths apply the same null check.
    return providePrivonorProductTypeMapper();
  }

  /**
   * Every caller gets the same factory from InstanceHolder. Sharing works because the factory has
   * no fields.
   */
  public static MapperModule_ProvidePrivonorProductTypeMapperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PrivonorProductTypeMapper providePrivonorProductTypeMapper() {
    return Preconditions.checkNotNullFromProvides(MapperModule.INSTANCE.providePrivonorProductTypeMapper());
  }

  private static final class InstanceHolder {
    private static final MapperModule_ProvidePrivonorProductTypeMapperFactory INSTANCE = new MapperModule_ProvidePrivonorProductTypeMapperFactory();
  }
}
