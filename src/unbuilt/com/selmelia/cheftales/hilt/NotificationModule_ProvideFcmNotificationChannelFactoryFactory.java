/*
 * Supplies the NotificationChannelFactory from NotificationModule.INSTANCE with no inputs.
 * create() returns the one instance held in InstanceHolder instead of a new factory. Its output
 * has the same type as the channel-factory input of the FcmRepository factory.
 */
package com.selmelia.cheftales.hilt;

import com.selmelia.cheftales.repository.notification.NotificationChannelFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NotificationModule_ProvideFcmNotificationChannelFactoryFactory implements Factory<NotificationChannelFactory> {
  @Override
  public NotificationChannelFactory get() {
    return provideFcmNotificationChannelFactory();
  }

  public static NotificationModule_ProvideFcmNotificationChannelFactoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NotificationChannelFactory provideFcmNotificationChannelFactory() {
    // The module result is null-checked, so a null channel factory surfaces as
    // NullPointerException at injection.
    return Preconditions.checkNotNullFromProvides(NotificationModule.INSTANCE.provideFcmNotificationChannelFactory());
  }

  private static final class InstanceHolder {
    private static final NotificationModule_ProvideFcmNotificationChannelFactoryFactory INSTANCE = new NotificationModule_ProvideFcmNotificationChannelFactoryFactory();
  }
}
