/*
 * Sets up push messaging. It provides the Firebase Messaging instance and two private
 * SharedPreferences files, told apart by @Named qualifiers. It also provides an FcmRepository that
 * combines the stats file with messaging, the notification JNI bridge, the system
 * NotificationManager and a channel factory. Every binding is a singleton, so all consumers share
 * one repository and one instance of each file.
 */
package com.selmelia.cheftales.hilt

import android.app.NotificationManager
import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import com.google.firebase.messaging.FirebaseMessaging
import com.selmelia.cheftales.repository.fcm.FcmRepository
import com.selmelia.cheftales.repository.fcm.FcmRepositoryImpl
import com.selmelia.cheftales.repository.notification.NotificationChannelFactory
import com.selmelia.cheftales.repository.notification.NotificationRepositoryJni
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object FcmModule {
    @Provides
    @Singleton
    fun provideFirebaseMessaging(): FirebaseMessaging {
        return FirebaseMessaging.getInstance()
    }

    @Provides
    @Named("NotificationStatsPreferences")
    @Singleton
    fun provideNotificationStatsPreferences(
        @ApplicationContext context: Context
    ): SharedPreferences {
        // MODE_PRIVATE limits the file to this app. The file name, not the qualifier, decides
        // which stored data is read.
        return context.getSharedPreferences(
            "notificationStats", MODE_PRIVATE
        )
    }

    @Provides
    @Named("notification_file")
    @Singleton
    fun provideNotificationPreferences(
        @ApplicationContext context: Context
    ): SharedPreferences {
        // The qualifier and the file name are separate strings that happen to match, so renaming
        // one does not rename the other.
        return context.getSharedPreferences(
            "notification_file", MODE_PRIVATE
        )
    }

    @Provides
    @Singleton
    fun provideFcmRepository(
        @ApplicationContext context: Context,
        @Named("NotificationStatsPreferences") sharedPrefs: SharedPreferences,
        firebaseMessaging: FirebaseMessaging,
        jni: NotificationRepositoryJni,
        notificationManager: NotificationManager,
        notificationChannelFactory: NotificationChannelFactory?
    ): FcmRepository {
        return FcmRepositoryImpl(
            appContext = context,
            sharedPrefs = sharedPrefs,
            firebaseMessaging = firebaseMessaging,
            jniWrapper = jni,
            notificationManager = notificationManager,
            notificationChannelFactory = notificationChannelFactory
        )
    }
}
