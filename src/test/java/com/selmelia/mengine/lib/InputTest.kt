/*
 * Sends touches, keys, scroll, gestures and IME text to the launcher activity's GL view and edit
 * text, and checks the nativeOnEvent and nativeOnTextChanged lines the engine prints. Input passes
 * through the main thread and the GL thread, so newLines drains both before reading the lines
 * printed since its previous call. Each nativeOnEvent line holds a pointer count, then bracketed
 * lists with one entry per pointer, then a key code. Capture starts only after launch, so only
 * lines caused by the test's own input are seen.
 */
package com.selmelia.mengine.lib

import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import com.selmelia.cheftales.EngineLines
import com.selmelia.cheftales.GameActivity
import com.selmelia.cheftales.awaitGlThread
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Input on the launcher activity's GL view and edit text reaches the engine as events and text. */
@RunWith(RobolectricTestRunner::class)
class InputTest {
  /**
   * Fields initialise in order: the activity launches, its GL thread drains, and only then capture
   * begins, so no launch lines are counted.
   */
  private val activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
  private val view = activity.mGLView
  /**
   * awaitGlThread returns Unit; let only puts the capture after it.
   */
  private val engine = activity.awaitGlThread().let { EngineLines() }
  /**
   * Each event's down time is start and its event time is start + at, so the offsets in the tests
   * are milliseconds.
   */
  private val start = SystemClock.uptimeMillis()

  @After
  fun close() = engine.close()

  private fun touch(action: Int, at: Long, x: Float, y: Float) = view.onTouchEvent(MotionEvent.obtain(start, start + at, action, x, y, 0))

  /** Fingers at x 100 and x, both at y 100. */
  private fun twoFingers(action: Int, at: Long, x: Float) = view.onTouchEvent(MotionEvent.obtain(start, start + at, action, 2,
    arrayOf(0, 1).map { MotionEvent.PointerProperties().apply { id = it } }.toTypedArray(),
    arrayOf(100f, x).map { MotionEvent.PointerCoords().apply { this.x = it; y = 100f } }.toTypedArray(),
    0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0))

  /** The engine lines printed since the last call. */
  private var seen = 0
  /**
   * Idling the main looper first hands queued work to the GL thread, and waiting on that thread
   * lets the work print; seen grows by the lines returned, so no line is reported twice.
   */
  private fun newLines(): List<String> {
    shadowOf(Looper.getMainLooper()).idle()
    activity.awaitGlThread()
    return engine.lines().drop(seen).also { seen += it.size }
  }

  @Test
  fun touchesAndKeysReachTheEngine() {
    touch(MotionEvent.ACTION_DOWN, 0, 10f, 20f)
    touch(MotionEvent.ACTION_MOVE, 20, 15f, 25f)
    touch(MotionEvent.ACTION_UP, 40, 15f, 25f)
    // The action list holds the MotionEvent action code: 0 down, 2 move, 1 up.
    assertEquals(listOf(
      "engine: nativeOnEvent 1 [0] [0] [10.0] [20.0] [0.0] [0] 0",
      "engine: nativeOnEvent 1 [0] [2] [15.0] [25.0] [0.0] [0] 0",
      "engine: nativeOnEvent 1 [0] [1] [15.0] [25.0] [0.0] [0] 0"), newLines())

    // The D-pad key is reported as handled; the letter key still reaches the engine with code 29,
    // but onKeyDown returns false for it.
    assertTrue(view.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)))
    assertTrue(view.onKeyUp(KeyEvent.KEYCODE_DPAD_UP, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP)))
    assertFalse(view.onKeyDown(KeyEvent.KEYCODE_A, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)))
    assertEquals(listOf(
      "engine: nativeOnEvent 1 [0] [4] [0.0] [0.0] [0.0] [0] 19",
      "engine: nativeOnEvent 1 [0] [5] [0.0] [0.0] [0.0] [0] 19",
      "engine: nativeOnEvent 1 [0] [4] [0.0] [0.0] [0.0] [0] 29"), newLines())

    val coords = MotionEvent.PointerCoords().apply { x = 30f; y = 40f; setAxisValue(MotionEvent.AXIS_VSCROLL, -1f) }
    val properties = MotionEvent.PointerProperties().apply { toolType = MotionEvent.TOOL_TYPE_MOUSE }
    // One scroll step of -1 on the vertical axis arrives in the fifth list, with the pointer at
    // 30, 40.
    view.onGenericMotionEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_SCROLL, 1, arrayOf(properties), arrayOf(coords),
      0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_MOUSE, 0))
    assertEquals(listOf("engine: nativeOnEvent 1 [0] [7] [30.0] [40.0] [-1.0] [0] 0"), newLines())
  }

  @Test
  fun doubleTapLongPressAndPinchReachTheEngineAsGestures() {
    // Two taps at the same point, the second starting 100 ms after the first ends, come out as one
    // gesture event with two pointer slots.
    touch(MotionEvent.ACTION_DOWN, 0, 10f, 20f)
    touch(MotionEvent.ACTION_UP, 50, 10f, 20f)
    touch(MotionEvent.ACTION_DOWN, 150, 10f, 20f)
    touch(MotionEvent.ACTION_UP, 200, 10f, 20f)
    assertTrue("engine: nativeOnEvent 2 [0,0] [22,22] [10.0,0.0] [20.0,0.0] [0.0,0.0] [0,0] 0" in newLines())

    touch(MotionEvent.ACTION_DOWN, 1000, 50f, 60f)
    // Advancing the main looper by a second while the finger stays down lets the long-press
    // gesture fire.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    assertTrue("engine: nativeOnEvent 2 [0,0] [23,23] [50.0,0.0] [60.0,0.0] [0.0,0.0] [0,0] 0" in newLines())
    touch(MotionEvent.ACTION_UP, 2000, 50f, 60f)

    // Pinch: fingers at 100 and 300, then 100 and 400, then 100 and 550. The first move reports
    // centre 250 and scale 1.0 with a span of 300; the next, span 450 and centre 325, reports 450
    // / 300 = 1.5.
    touch(MotionEvent.ACTION_DOWN, 3000, 100f, 100f)
    twoFingers(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 3010, 300f)
    twoFingers(MotionEvent.ACTION_MOVE, 3020, 400f)
    assertTrue("engine: nativeOnEvent 2 [0,0] [24,24] [250.0,0.0] [100.0,0.0] [1.0,1.0] [0,0] 0" in newLines())
    twoFingers(MotionEvent.ACTION_MOVE, 3030, 550f)
    assertTrue("engine: nativeOnEvent 2 [0,0] [24,24] [325.0,0.0] [100.0,0.0] [1.5,1.5] [0,0] 0" in newLines())
  }

  @Test
  fun imeOpensAndClosesAndTheEditTextHandsTheEngineWhatItAccepts() {
    val ime = shadowOf(activity.getSystemService(InputMethodManager::class.java))
    // The keyboard and focus are checked only after the main looper idles, once work queued by
    // these calls has run.
    MEngineGLSurfaceView.openIMEKeyboard()
    MEngineGLSurfaceView.setMEditTextMaxLength(5)
    MEngineGLSurfaceView.setEditTextValidSymbols("0123456789")
    shadowOf(Looper.getMainLooper()).idle()
    assertTrue(ime.isSoftInputVisible)
    assertTrue(activity.editText.hasFocus())

    // Typing "12a3456" one character at a time: 'a' is not a valid symbol and '6' would exceed
    // length 5, so both are dropped and the engine gets one line per accepted character, from "1"
    // to "12345".
    val keyboard = activity.editText.onCreateInputConnection(EditorInfo())
    "12a3456".forEach { keyboard.commitText(it.toString(), 1) }
    assertEquals("12345", activity.editText.text.toString())
    assertEquals((1..5).map { "engine: nativeOnTextChanged " + "12345".take(it) }, newLines())

    MEngineGLSurfaceView.closeIMEKeyboard()
    shadowOf(Looper.getMainLooper()).idle()
    assertFalse(ime.isSoftInputVisible)
    // Closing the keyboard gives focus back to the GL view.
    assertTrue(view.hasFocus())
  }
}
