/*
 * Binds the CrashlyticsRepository interface to CrashlyticsRepositoryImpl, backed by Firebase's
 * shared Crashlytics instance. Every class here that injects the interface gets this one object.
 */
package com.selmelia.cheftales.hilt

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.selmelia.cheftales.repository.crashlytics.CrashlyticsRepository
import com.selmelia.cheftales.repository.crashlytics.CrashlyticsRepositoryImpl
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object CrashlyticsModule {
    @Provides
    @Singleton
    fun provideFirebaseCrashlytics(): FirebaseCrashlytics {
        return FirebaseCrashlytics.getInstance()
    }

    @Provides
    @Singleton
    fun provideCrashlyticsRepository(crashlytics: FirebaseCrashlytics): CrashlyticsRepository {
        return CrashlyticsRepositoryImpl(crashlytics)
    }
}
