/*
 * Builds the PlatformRepository from a Context and an FcmRepository through
 * PlatformModule.INSTANCE.providePlatformRepository. Because it asks for an FcmRepository, the
 * FcmRepository Provider must be able to build one before this factory can produce a result.
 */
package com.selmelia.cheftales.hilt;

import android.content.Context;

import com.selmelia.cheftales.repository.fcm.FcmRepository;
import com.selmelia.cheftales.repository.platform.PlatformRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlatformModule_ProvidePlatformRepositoryFactory implements Factory<PlatformRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<FcmRepository> fcmRepositoryProvider;

  public PlatformModule_ProvidePlatformRepositoryFactory(Provider<Context> contextProvider,
      Provider<FcmRepository> fcmRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.fcmRepositoryProvider = fcmRepositoryProvider;
  }

  @Override
  public PlatformRepository get() {
    // The Context is fetched before the FcmRepository, so an exception from the Context Provider
    // stops the call before the FcmRepository Provider runs. A null return from the module throws
    // NullPointerException in providePlatformRepository.
    return providePlatformRepository(contextProvider.get(), fcmRepositoryProvider.get());
  }

  public static PlatformModule_ProvidePlatformRepositoryFactory create(
      Provider<Context> contextProvider, Provider<FcmRepository> fcmRepositoryProvider) {
    return new PlatformModule_ProvidePlatformRepositoryFactory(contextProvider, fcmRepositoryProvider);
  }

  public static PlatformRepository providePlatformRepository(Context context,
      FcmRepository fcmRepository) {
    return Preconditions.checkNotNullFromProvides(PlatformModule.INSTANCE.providePlatformRepository(context, fcmRepository));
  }
}
