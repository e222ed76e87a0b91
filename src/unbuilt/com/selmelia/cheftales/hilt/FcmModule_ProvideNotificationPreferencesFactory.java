/*
 * Opens the SharedPreferences used for notifications by passing a Context to
 * FcmModule.INSTANCE.provideNotificationPreferences. Which store it opens is decided in that
 * module method.
 */
package com.selmelia.cheftales.hilt;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FcmModule_ProvideNotificationPreferencesFactory implements Factory<SharedPreferences> {
  private final Provider<Context> contextProvider;

  public FcmModule_ProvideNotificationPreferencesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // Each get() asks the module again. A null result throws NullPointerException, so injecting
    // these preferences never yields null.
    return provideNotificationPreferences(contextProvider.get());
  }

  public static FcmModule_ProvideNotificationPreferencesFactory create(
      Provider<Context> contextProvider) {
    return new FcmModule_ProvideNotificationPreferencesFactory(contextProvider);
  }

  public static SharedPreferences provideNotificationPreferences(Context context) {
    return Preconditions.checkNotNullFromProvides(FcmModule.INSTANCE.provideNotificationPreferences(context));
  }
}
