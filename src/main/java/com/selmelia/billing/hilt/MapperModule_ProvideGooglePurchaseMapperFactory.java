/*
 * Produces a GooglePurchaseMapper whose only input is a GoogleProductTypeMapper. get() resolves
 * that input and passes it to MapperModule.INSTANCE.
 */
package com.selmelia.billing.hilt;

import com.selmelia.billing.mapper.GoogleProductTypeMapper;
import com.selmelia.billing.mapper.GooglePurchaseMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MapperModule_ProvideGooglePurchaseMapperFactory implements Factory<GooglePurchaseMapper> {
  private final Provider<GoogleProductTypeMapper> typeMapperProvider;

  public MapperModule_ProvideGooglePurchaseMapperFactory(
      Provider<GoogleProductTypeMapper> typeMapperProvider) {
    this.typeMapperProvider = typeMapperProvider;
  }

  @Override
  public GooglePurchaseMapper get() {
    // The type mapper is fetched from its provider on every call and is not cached in this
    // factory.
    return provideGooglePurchaseMapper(typeMapperProvider.get());
  }

  public static MapperModule_ProvideGooglePurchaseMapperFactory create(
      Provider<GoogleProductTypeMapper> typeMapperProvider) {
    return new MapperModule_ProvideGooglePurchaseMapperFactory(typeMapperProvider);
  }

  /**
   * Usable without a provider when a type mapper is already at hand. A null from the module raises
   * a NullPointerException instead of being returned.
   */
  public static GooglePurchaseMapper provideGooglePurchaseMapper(
      GoogleProductTypeMapper typeMapper) {
    return Preconditions.checkNotNullFromProvides(MapperModule.INSTANCE.provideGooglePurchaseMapper(typeMapper));
  }
}
