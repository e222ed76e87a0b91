/*
 * Supplies a second SharedPreferences, built by
 * FcmModule.INSTANCE.provideNotificationStatsPreferences from a Context. It has the same type as
 * the notification-preferences factory, so the two must be told apart by their bindings and not by
 * their type.
 */
package com.selmelia.cheftales.hilt;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FcmModule_ProvideNotificationStatsPreferencesFactory implements Factory<SharedPreferences> {
  private final Provider<Context> contextProvider;

  public FcmModule_ProvideNotificationStatsPreferencesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideNotificationStatsPreferences(contextProvider.get());
  }

  public static FcmModule_ProvideNotificationStatsPreferencesFactory create(
      Provider<Context> contextProvider) {
    return new FcmModule_ProvideNotificationStatsPreferencesFactory(contextProvider);
  }

  public static SharedPreferences provideNotificationStatsPreferences(Context context) {
    // Rejects a null from the module with NullPointerException, so a missing stats store fails at
    // injection time and not at first use.
    return Preconditions.checkNotNullFromProvides(FcmModule.INSTANCE.provideNotificationStatsPreferences(context));
  }
}
