package com.selmelia.cheftales

import android.app.Application

class GameApp : Application() {
  override fun onCreate() {
    super.onCreate()
    Utils.init(this)
  }
}
