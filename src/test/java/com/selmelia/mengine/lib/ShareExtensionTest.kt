/*
 * Tests the share path as the engine drives it, on a Robolectric GameActivity. ShareExtension
 * starts a chooser for a result, and the test takes that chooser from awaitStarted in Screens.kt.
 * For an image path, the wrapped ACTION_SEND carries a content URI whose bytes match the file.
 * Firing the chooser's result IntentSender with a picked component, then idling the main looper
 * and answering the chooser, sends one callback line to the engine. With an empty path, plain text
 * is shared with no stream.
 */
package com.selmelia.mengine.lib

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentSender
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import com.selmelia.cheftales.EngineLines
import com.selmelia.cheftales.GameActivity
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * ShareExtension as the engine calls it: the chooser opens with the shared intent, and the app the
 * user picks, which the chooser reports to MShareContentBroadcast, reaches the engine with the result.
 */
@RunWith(RobolectricTestRunner::class)
class ShareExtensionTest {
  /**
   * JUnit 4 builds a new test-class instance per test, so each test gets a fresh activity that
   * setup() has created, started and resumed.
   */
  private val activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()

  /** The chooser the share task starts, once it has run. */
  private fun share(imagePath: String): Intent {
    // The third argument is passed empty and the fourth is the image path. The chooser starts from
    // a task, so share waits until a started-for-result intent appears.
    activity.ShareExtension("Share with", "My soup scored 90", "", imagePath)
    return activity.awaitStarted().intent
  }

  @Test
  fun imageIsSharedAsAContentUriAndThePickedAppReachesTheEngine() {
    // A real 2x2 PNG gives bytes that can be compared exactly after they are read back through the
    // content resolver.
    val png = ByteArrayOutputStream().also { Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    val image = File(activity.cacheDir, "score.png").apply { writeBytes(png) }

    val chooser = share(image.path)
    val shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
    assertEquals(Intent.ACTION_SEND, shared.action)
    assertEquals("image/*", shared.type)
    assertEquals("My soup scored 90", shared.getStringExtra(Intent.EXTRA_TEXT))
    val uri = shared.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
    // The URI ends in downloaded_image.png, not score.png, so the test expects the shared copy
    // under a fixed name.
    assertEquals("content://com.selmelia.cheftales.fileprovider/images/downloaded_image.png", uri.toString())
    assertArrayEquals(png, activity.contentResolver.openInputStream(uri)!!.use { it.readBytes() })

    val picked = ComponentName("com.example.chat", "com.example.chat.ShareActivity")
    // The assertion inside this block checks the lines EngineLines has gathered while it is open.
    EngineLines().use { engine ->
      chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER, IntentSender::class.java)!!
        .sendIntent(activity, 0, Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, picked), null, null)
      // The IntentSender delivers its broadcast through the main looper, so idling here runs it
      // before the activity result arrives.
      shadowOf(Looper.getMainLooper()).idle()
      shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null)
      // Exactly one line is expected, naming the picked component in package/class form.
      assertEquals(listOf("engine: nativeShareExtensionCallback com.example.chat/com.example.chat.ShareActivity"), engine.lines())
    }
  }

  @Test
  fun withoutAnImageTheTextIsSharedPlain() {
    // An empty path takes the text-only branch.
    val shared = share("").getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
    assertEquals("text/plain", shared.type)
    assertEquals("My soup scored 90", shared.getStringExtra(Intent.EXTRA_TEXT))
    assertFalse(shared.hasExtra(Intent.EXTRA_STREAM))
  }
}
