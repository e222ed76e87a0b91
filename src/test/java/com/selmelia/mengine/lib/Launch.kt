package com.selmelia.mengine.lib

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.selmelia.cheftales.GameActivity
import com.selmelia.cheftales.awaitGlThread
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity

/**
 * The launcher activity as a fresh start of the app: the managers it initializes keep the first
 * activity of their process, and a test is a process of its own here.
 */
fun launchGame(): GameActivity {
  for ((type, field) in listOf(MFacebookManager::class.java to "instance", MTwitterManager::class.java to "instance",
      MTwitterManager::class.java to "requestToken")) {
    type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
  }
  return Robolectric.buildActivity(GameActivity::class.java).setup().get().apply { awaitGlThread() }
}

/** The next screen the activity starts for a result, once it has. */
fun Activity.awaitStarted(): ShadowActivity.IntentForResult {
  repeat(500) {
    shadowOf(Looper.getMainLooper()).idle()
    shadowOf(this).nextStartedActivityForResult?.let { return it }
    Thread.sleep(10)
  }
  throw AssertionError("no screen started")
}

/** Answers the next screen started for a result, which has the given action; returns the Intent that started it. */
fun Activity.answer(action: String, resultCode: Int, result: Intent?): Intent {
  val started = awaitStarted()
  assertEquals(action, started.intent.action)
  shadowOf(this).receiveResult(started.intent, resultCode, result)
  return started.intent
}
