/*
 * Provides MemoryRepository, built from the ActivityManager, crash reporting and a proportional
 * set size reading taken from Debug.getPss, in kilobytes.
 */
package com.selmelia.cheftales.hilt

import android.app.ActivityManager
import android.os.Debug
import com.selmelia.cheftales.repository.crashlytics.CrashlyticsRepository
import com.selmelia.cheftales.repository.memory.MemoryRepository
import com.selmelia.cheftales.repository.memory.MemoryRepositoryImpl
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object MemoryModule {
    /**
     * This binding is unscoped, so each injection reads memory again. The singleton repository,
     * however, only keeps the value read when it was first created.
     */
    @Provides
    @Named("pssMemory")
    fun providePssMemory(): Long {
        return Debug.getPss()
    }

    @Provides
    @Singleton
    fun provideMemoryRepository(
        activityManager: ActivityManager,
        crashlytics: CrashlyticsRepository,
        @Named("pssMemory") pssMemory: Long
    ): MemoryRepository {
        return MemoryRepositoryImpl(
            activityManager = activityManager,
            crashlytics = crashlytics,
            pssMemory = pssMemory
        )
    }
}
