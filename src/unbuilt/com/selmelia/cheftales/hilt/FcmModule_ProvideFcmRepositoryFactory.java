/*
 * Builds the FcmRepository from six dependencies: a Context, shared preferences,
 * FirebaseMessaging, the NotificationRepositoryJni, the system NotificationManager and a
 * NotificationChannelFactory. They are passed in that order to
 * FcmModule.INSTANCE.provideFcmRepository. The jni and channel-factory inputs have the same types
 * that the two NotificationModule factories produce. Its FcmRepository result is the type that the
 * platform repository factory takes.
 */
package com.selmelia.cheftales.hilt;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessaging;
import com.selmelia.cheftales.repository.fcm.FcmRepository;
import com.selmelia.cheftales.repository.notification.NotificationChannelFactory;
import com.selmelia.cheftales.repository.notification.NotificationRepositoryJni;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FcmModule_ProvideFcmRepositoryFactory implements Factory<FcmRepository> {
  private final Provider<Context> contextProvider;

  /**
   * Two factories in this package yield SharedPreferences, so the type alone cannot tell them
   * apart. The component decides which preferences arrive through this Provider.
   */
  private final Provider<SharedPreferences> sharedPrefsProvider;

  private final Provider<FirebaseMessaging> firebaseMessagingProvider;

  private final Provider<NotificationRepositoryJni> jniProvider;

  private final Provider<NotificationManager> notificationManagerProvider;

  private final Provider<NotificationChannelFactory> notificationChannelFactoryProvider;

  public FcmModule_ProvideFcmRepositoryFactory(Provider<Context> contextProvider,
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<FirebaseMessaging> firebaseMessagingProvider,
      Provider<NotificationRepositoryJni> jniProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<NotificationChannelFactory> notificationChannelFactoryProvider) {
    this.contextProvider = contextProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.firebaseMessagingProvider = firebaseMessagingProvider;
    this.jniProvider = jniProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.notificationChannelFactoryProvider = notificationChannelFactoryProvider;
  }

  @Override
  public FcmRepository get() {
    // All six Providers are called once per get(), in parameter order, before the module method
    // runs. An exception from any of them stops the build, so no FcmRepository is produced.
    return provideFcmRepository(contextProvider.get(), sharedPrefsProvider.get(), firebaseMessagingProvider.get(), jniProvider.get(), notificationManagerProvider.get(), notificationChannelFactoryProvider.get());
  }

  public static FcmModule_ProvideFcmRepositoryFactory create(Provider<Context> contextProvider,
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<FirebaseMessaging> firebaseMessagingProvider,
      Provider<NotificationRepositoryJni> jniProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<NotificationChannelFactory> notificationChannelFactoryProvider) {
    return new FcmModule_ProvideFcmRepositoryFactory(contextProvider, sharedPrefsProvider, firebaseMessagingProvider, jniProvider, notificationManagerProvider, notificationChannelFactoryProvider);
  }

  public static FcmRepository provideFcmRepository(Context context, SharedPreferences sharedPrefs,
      FirebaseMessaging firebaseMessaging, NotificationRepositoryJni jni,
      NotificationManager notificationManager,
      NotificationChannelFactory notificationChannelFactory) {
    // Throws NullPointerException here if the module returns null.
    return Preconditions.checkNotNullFromProvides(FcmModule.INSTANCE.provideFcmRepository(context, sharedPrefs, firebaseMessaging, jni, notificationManager, notificationChannelFactory));
  }
}
