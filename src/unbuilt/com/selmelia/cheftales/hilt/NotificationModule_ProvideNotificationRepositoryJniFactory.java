/*
 * Supplies the NotificationRepositoryJni from NotificationModule.INSTANCE with no inputs, through
 * a single factory object that create() reuses on every call.
 */
package com.selmelia.cheftales.hilt;

import com.selmelia.cheftales.repository.notification.NotificationRepositoryJni;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NotificationModule_ProvideNotificationRepositoryJniFactory implements Factory<NotificationRepositoryJni> {
  @Override
  public NotificationRepositoryJni get() {
    return provideNotificationRepositoryJni();
  }

  public static NotificationModule_ProvideNotificationRepositoryJniFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NotificationRepositoryJni provideNotificationRepositoryJni() {
    // Each call reaches the module again, so any caching of the jni object is left to the module
    // or the component. A null result throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(NotificationModule.INSTANCE.provideNotificationRepositoryJni());
  }

  private static final class InstanceHolder {
    private static final NotificationModule_ProvideNotificationRepositoryJniFactory INSTANCE = new NotificationModule_ProvideNotificationRepositoryJniFactory();
  }
}
