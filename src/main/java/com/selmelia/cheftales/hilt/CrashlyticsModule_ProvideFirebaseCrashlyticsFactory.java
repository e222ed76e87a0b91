/*
 * Supplies the FirebaseCrashlytics instance from CrashlyticsModule.INSTANCE with no inputs, so a
 * single shared factory object serves every caller.
 */
package com.selmelia.cheftales.hilt;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CrashlyticsModule_ProvideFirebaseCrashlyticsFactory implements Factory<FirebaseCrashlytics> {
  @Override
  public FirebaseCrashlytics get() {
    return provideFirebaseCrashlytics();
  }

  public static CrashlyticsModule_ProvideFirebaseCrashlyticsFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseCrashlytics provideFirebaseCrashlytics() {
    return Preconditions.checkNotNullFromProvides(CrashlyticsModule.INSTANCE.provideFirebaseCrashlytics());
  }

  /**
   * The holder class defers creating that single factory until create() first touches it. JVM
   * class initialization makes that creation happen once, even across threads.
   */
  private static final class InstanceHolder {
    private static final CrashlyticsModule_ProvideFirebaseCrashlyticsFactory INSTANCE = new CrashlyticsModule_ProvideFirebaseCrashlyticsFactory();
  }
}
