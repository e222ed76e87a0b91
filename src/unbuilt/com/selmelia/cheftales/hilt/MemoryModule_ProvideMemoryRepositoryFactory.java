/*
 * Builds the MemoryRepository from the ActivityManager, the crashlytics repository and a long
 * pssMemory value, passing them to MemoryModule.INSTANCE.provideMemoryRepository. The long has the
 * same type that MemoryModule_ProvidePssMemoryFactory produces, boxed as Long to fit a Provider.
 */
package com.selmelia.cheftales.hilt;

import android.app.ActivityManager;

import com.selmelia.cheftales.repository.crashlytics.CrashlyticsRepository;
import com.selmelia.cheftales.repository.memory.MemoryRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MemoryModule_ProvideMemoryRepositoryFactory implements Factory<MemoryRepository> {
  private final Provider<ActivityManager> activityManagerProvider;

  private final Provider<CrashlyticsRepository> crashlyticsProvider;

  /**
   * A boxed Long from its Provider. get() unboxes it into the long parameter, so a null here
   * throws NullPointerException before the module is reached.
   */
  private final Provider<Long> pssMemoryProvider;

  public MemoryModule_ProvideMemoryRepositoryFactory(
      Provider<ActivityManager> activityManagerProvider,
      Provider<CrashlyticsRepository> crashlyticsProvider, Provider<Long> pssMemoryProvider) {
    this.activityManagerProvider = activityManagerProvider;
    this.crashlyticsProvider = crashlyticsProvider;
    this.pssMemoryProvider = pssMemoryProvider;
  }

  @Override
  public MemoryRepository get() {
    return provideMemoryRepository(activityManagerProvider.get(), crashlyticsProvider.get(), pssMemoryProvider.get());
  }

  public static MemoryModule_ProvideMemoryRepositoryFactory create(
      Provider<ActivityManager> activityManagerProvider,
      Provider<CrashlyticsRepository> crashlyticsProvider, Provider<Long> pssMemoryProvider) {
    return new MemoryModule_ProvideMemoryRepositoryFactory(activityManagerProvider, crashlyticsProvider, pssMemoryProvider);
  }

  public static MemoryRepository provideMemoryRepository(ActivityManager activityManager,
      CrashlyticsRepository crashlytics, long pssMemory) {
    // Only the object result is null-checked. The long argument needs no check because it is a
    // primitive.
    return Preconditions.checkNotNullFromProvides(MemoryModule.INSTANCE.provideMemoryRepository(activityManager, crashlytics, pssMemory));
  }
}
