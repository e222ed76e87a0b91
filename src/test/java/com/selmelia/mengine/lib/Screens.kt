package com.selmelia.mengine.lib

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity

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
