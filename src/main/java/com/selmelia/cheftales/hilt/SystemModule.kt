/*
 * Dagger module of app-wide singletons: the game's coroutine scope, the GameApp instance, the
 * app's manifest metadata, Resources, the developer-mode flag, the engine preferences and Firebase
 * Analytics. Each binding is @Singleton, so the component computes it at most once.
 */
package com.selmelia.cheftales.hilt

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.selmelia.cheftales.GameApp
import com.selmelia.cheftales.R
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import javax.inject.Named
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object SystemModule {

    /**
     * The scope the game's ad work runs on: the main thread, where one failed job does not cancel
     * the others.
     */
    class GameCoroutineScope : CoroutineScope by MainScope()

    @Provides
    @Singleton
    fun provideCoroutineScope(): GameCoroutineScope {
        /**
         * Each call makes a new scope, but the singleton binding means the component holds only
         * one.
         */
        return GameCoroutineScope()
    }

    @Provides
    @Singleton
    fun provideApplication(@ApplicationContext appContext: Context): GameApp {
        // Throws ClassCastException if the application context is not a GameApp.
        return appContext as GameApp
    }

    @Provides
    @Singleton
    fun provideApplicationInfo(@ApplicationContext context: Context): ApplicationInfo {
        // GET_META_DATA is needed for the returned info to carry the manifest's meta-data bundle.
        return context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
    }

    @Provides
    @Singleton
    fun provideAppInfoMetaData(appInfo: ApplicationInfo): Bundle {
        // The bundle of manifest meta-data entries, loaded because of the flag above.
        return appInfo.metaData
    }

    @Provides
    @Singleton
    fun provideResources(@ApplicationContext context: Context): Resources {
        return context.resources
    }

    @Provides
    @Named("DeveloperMode")
    @Singleton
    fun provideDeveloperMode(resources: Resources): Boolean {
        // Read once from a boolean resource; consumers must inject it with the DeveloperMode name.
        return resources.getBoolean(R.bool.developer_mode)
    }

    /**
     * The engine's own preferences file, the one MEngineActivity and MEngineHelper use.
     */
    @Provides
    @Named("MEnginePreferences")
    @Singleton
    fun provideMEnginePreferences(@ApplicationContext context: Context): SharedPreferences {
        // MODE_PRIVATE keeps the file to this app; callers must use the MEnginePreferences name to
        // get it.
        return context.getSharedPreferences("MEnginePreferences", Context.MODE_PRIVATE)
    }

    @Provides
    @Singleton
    fun provideFirebaseAnalytics(@ApplicationContext context: Context): FirebaseAnalytics {
        return FirebaseAnalytics.getInstance(context)
    }
}
