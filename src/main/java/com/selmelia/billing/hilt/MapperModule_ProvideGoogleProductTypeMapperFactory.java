/*
 * Supplies GoogleProductTypeMapper from MapperModule.INSTANCE with no inputs, through one shared
 * factory instance, and throws if the module yields null.
 */
package com.selmelia.billing.hilt;

import com.selmelia.billing.mapper.GoogleProductTypeMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MapperModule_ProvideGoogleProductTypeMapperFactory implements Factory<GoogleProductTypeMapper> {
  @Override
  public GoogleProductTypeMapper get() {
    return provideGoogleProductTypeMapper();
  }

  public static MapperModule_ProvideGoogleProductTypeMapperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GoogleProductTypeMapper provideGoogleProductTypeMapper() {
    return Preconditions.checkNotNullFromProvides(MapperModule.INSTANCE.provideGoogleProductTypeMapper());
  }

  /**
   * The nested class is initialized only when create() first reads INSTANCE, so the JVM's class
   * initialization builds the factory lazily and exactly once.
   */
  private static final class InstanceHolder {
    private static final MapperModule_ProvideGoogleProductTypeMapperFactory INSTANCE = new MapperModule_ProvideGoogleProductTypeMapperFactory();
  }
}
