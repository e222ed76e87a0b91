/*
 * Builds a GoogleProductMapper from a GoogleDbMapper and a GoogleProductTypeMapper. get() pulls
 * both from their providers and hands them to MapperModule.INSTANCE, which must not return null.
 */
package com.selmelia.billing.hilt;

import com.selmelia.billing.mapper.GoogleDbMapper;
import com.selmelia.billing.mapper.GoogleProductMapper;
import com.selmelia.billing.mapper.GoogleProductTypeMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MapperModule_ProvideGoogleProductMapperFactory implements Factory<GoogleProductMapper> {
  private final Provider<GoogleDbMapper> dbMapperProvider;

  private final Provider<GoogleProductTypeMapper> typeMapperProvider;

  public MapperModule_ProvideGoogleProductMapperFactory(Provider<GoogleDbMapper> dbMapperProvider,
      Provider<GoogleProductTypeMapper> typeMapperProvider) {
    this.dbMapperProvider = dbMapperProvider;
    this.typeMapperProvider = typeMapperProvider;
  }

  @Override
  public GoogleProductMapper get() {
    // Each call resolves both providers again, the db mapper first, so whether the inputs are
    // shared or new depends on how those providers are bound.
    return provideGoogleProductMapper(dbMapperProvider.get(), typeMapperProvider.get());
  }

  public static MapperModule_ProvideGoogleProductMapperFactory create(
      Provider<GoogleDbMapper> dbMapperProvider,
      Provider<GoogleProductTypeMapper> typeMapperProvider) {
    return new MapperModule_ProvideGoogleProductMapperFactory(dbMapperProvider, typeMapperProvider);
  }

  /**
   * Static entry that skips the providers. checkNotNullFromProvides throws a NullPointerException
   * if the module returns null.
   */
  public static GoogleProductMapper provideGoogleProductMapper(GoogleDbMapper dbMapper,
      GoogleProductTypeMapper typeMapper) {
    return Preconditions.checkNotNullFromProvides(MapperModule.INSTANCE.provideGoogleProductMapper(dbMapper, typeMapper));
  }
}
