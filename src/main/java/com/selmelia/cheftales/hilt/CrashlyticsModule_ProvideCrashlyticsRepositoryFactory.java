/*
 * Builds the CrashlyticsRepository by taking a FirebaseCrashlytics instance from its Provider and
 * passing it to CrashlyticsModule.INSTANCE.provideCrashlyticsRepository.
 */
package com.selmelia.cheftales.hilt;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.selmelia.cheftales.repository.crashlytics.CrashlyticsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CrashlyticsModule_ProvideCrashlyticsRepositoryFactory implements Factory<CrashlyticsRepository> {
  private final Provider<FirebaseCrashlytics> crashlyticsProvider;

  public CrashlyticsModule_ProvideCrashlyticsRepositoryFactory(
      Provider<FirebaseCrashlytics> crashlyticsProvider) {
    this.crashlyticsProvider = crashlyticsProvider;
  }

  @Override
  public CrashlyticsRepository get() {
    // The Provider is resolved on every get(), so each call reaches the module method with
    // whatever FirebaseCrashlytics instance the Provider hands out at that moment.
    return provideCrashlyticsRepository(crashlyticsProvider.get());
  }

  public static CrashlyticsModule_ProvideCrashlyticsRepositoryFactory create(
      Provider<FirebaseCrashlytics> crashlyticsProvider) {
    return new CrashlyticsModule_ProvideCrashlyticsRepositoryFactory(crashlyticsProvider);
  }

  public static CrashlyticsRepository provideCrashlyticsRepository(
      FirebaseCrashlytics crashlytics) {
    // Throws NullPointerException if the module returns null, so callers can use the repository
    // without a null check.
    return Preconditions.checkNotNullFromProvides(CrashlyticsModule.INSTANCE.provideCrashlyticsRepository(crashlytics));
  }
}
