/*
 * Provides the notification JNI bridge and the channel factory as singletons. FcmModule's
 * repository receives both, so it shares them with any other class that injects these types.
 */
package com.selmelia.cheftales.hilt

import com.selmelia.cheftales.repository.notification.NotificationChannelFactory
import com.selmelia.cheftales.repository.notification.NotificationRepositoryJni
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object NotificationModule {
    @Provides
    @Singleton
    fun provideNotificationRepositoryJni(): NotificationRepositoryJni {
        return NotificationRepositoryJni()
    }

    @Provides
    @Singleton
    fun provideFcmNotificationChannelFactory(): NotificationChannelFactory {
        return NotificationChannelFactory()
    }
}
