package com.selmelia.mengine.lib

import android.app.Activity
import android.content.Intent
import com.selmelia.cheftales.awaitValue
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity

/** The next screen the activity starts for a result, once it has. */
fun Activity.awaitStarted(): ShadowActivity.IntentForResult =
  awaitValue({ "no screen started" }) { shadowOf(this).nextStartedActivityForResult }

/** Answers the next screen started for a result, which has the given action; returns the Intent that started it. */
fun Activity.answer(action: String, resultCode: Int, result: Intent?): Intent {
  val started = awaitStarted()
  assertEquals(action, started.intent.action)
  shadowOf(this).receiveResult(started.intent, resultCode, result)
  return started.intent
}
