/*
 * Produces a PrivonorProductMapper from a PrivonorProductTypeMapper obtained through the stored
 * provider, and leaves construction to MapperModule.INSTANCE.
 */
package com.selmelia.billing.hilt;

import com.selmelia.billing.mapper.PrivonorProductMapper;
import com.selmelia.billing.mapper.PrivonorProductTypeMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MapperModule_ProvidePrivonorProductMapperFactory implements Factory<PrivonorProductMapper> {
  private final Provider<PrivonorProductTypeMapper> typeMapperProvider;

  /**
   * Keeps the provider itself rather than a resolved mapper, so nothing is created until get()
   * runs.
   */
  public MapperModule_ProvidePrivonorProductMapperFactory(
      Provider<PrivonorProductTypeMapper> typeMapperProvider) {
    this.typeMapperProvider = typeMapperProvider;
  }

  @Override
  public PrivonorProductMapper get() {
    return providePrivonorProductMapper(typeMapperProvider.get());
  }

  public static MapperModule_ProvidePrivonorProductMapperFactory create(
      Provider<PrivonorProductTypeMapper> typeMapperProvider) {
    return new MapperModule_ProvidePrivonorProductMapperFactory(typeMapperProvider);
  }

  /**
   * Wraps the module call in checkNotNullFromProvides, which throws a NullPointerException when
   * the module returns null and otherwise returns the mapper unchanged.
   */
  public static PrivonorProductMapper providePrivonorProductMapper(PrivonorProductTypeMapper typeMapper) {
    return Preconditions.checkNotNullFromProvides(MapperModule.INSTANCE.providePrivonorProductMapper(typeMapper));
  }
}
