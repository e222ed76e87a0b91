/*
 * Application class that lazily builds the singleton component and starts utilities and crash
 * reporting at launch.
 */
package com.selmelia.cheftales

import android.app.Application
import com.selmelia.cheftales.hilt.DaggerSingletonComponent
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.internal.GeneratedComponentManager

/**
 * Holds the app's singleton component, where EntryPointAccessors looks for it.
 */
class GameApp : Application(), GeneratedComponentManager<Any> {
  /**
   * Built on first access, whether that comes from generatedComponent, onCreate or GameActivity.
   */
  val component: DaggerSingletonComponent by lazy {
    DaggerSingletonComponent.builder().applicationContextModule(ApplicationContextModule(this)).build()
  }

  override fun generatedComponent(): Any = component

  override fun onCreate() {
    super.onCreate()
    Utils.init(this)
    // Fetching the repository here creates the Firebase Crashlytics instance at app start.
    Crashlytics.init(component.crashlyticsRepository())
  }
}
