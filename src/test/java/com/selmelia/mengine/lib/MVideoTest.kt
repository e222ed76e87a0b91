/*
 * Tests MVideo's full-screen player on a GameActivity whose content root holds the game views; a
 * layout with a VideoView is added on top while a video plays and removed when it ends. Playback,
 * volume, subtitles and touches are driven by calling the VideoView's listeners with a MediaPlayer
 * that reports 320x180. Engine callbacks are read only after the GL thread has been awaited. Other
 * tests check how a path chooses between a file, a raw resource and an asset served through a
 * content URI, and how each resize mode scales the view.
 */
package com.selmelia.mengine.lib

import android.graphics.Bitmap
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.VideoView
import com.selmelia.cheftales.EngineLines
import com.selmelia.cheftales.GameActivity
import com.selmelia.cheftales.awaitGlThread
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever

/**
 * Full-screen video as the engine plays it, over the launcher activity's views. Robolectric's VideoView
 * decodes nothing: the test reports the video prepared (320x180) or complete, as its player would.
 * Test sources: res/raw/clip.mp4 and assets videos/intro.mp4.
 */
@RunWith(RobolectricTestRunner::class)
class MVideoTest {
  private val activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
  /**
   * The game views' container: two children normally, and a third, the video layout, while a video
   * is shown.
   */
  private val container = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
  private val engine = activity.awaitGlThread().let { EngineLines() }
  /**
   * Passed to the VideoView's listeners as the player. Only its video size, 320x180, is
   * overridden; that sets the aspect ratio the resize test works from.
   */
  private val prepared = object : MediaPlayer() {
    override fun getVideoWidth() = 320
    override fun getVideoHeight() = 180
  }

  init {
    // The background player is created for each test instance, and the looper runs so its setup is
    // complete before the test.
    MVideo.createBackgroundPlayer()
    idle()
  }

  @After
  fun close() = engine.close()

  private fun idle() = shadowOf(Looper.getMainLooper()).idle()

  /** The player in the video layout over the game's views, once playVideo has run. */
  private fun play(path: String): VideoView {
    MVideo.playVideo(path, false)
    idle()
    // The third child of the container is a FrameLayout whose first child is the VideoView; any
    // later children of that layout are subtitle TextViews.
    assertEquals(3, container.childCount)
    return (container.getChildAt(2) as FrameLayout).getChildAt(0) as VideoView
  }

  /** A copy of res/raw/clip.mp4 in the app's files. */
  private fun clipFile() = File(activity.filesDir, "clip.mp4").apply {
    // Copies res/raw/clip, found by its identifier, so the same clip exists as a file, as a raw
    // resource and, by name, under videos/.
    writeBytes(activity.resources.openRawResource(activity.resources.getIdentifier("clip", "raw", activity.packageName)).use { it.readBytes() })
  }.path

  /**
   * Touches are dispatched at (5, 6), which the engine receives as integers.
   */
  private fun touch(view: VideoView, action: Int) = view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 5f, 6f, 0))

  @Test
  fun videoPlaysWithVolumeSubtitlesAndTouchesUntilItCompletes() {
    MVideo.setVolume(0.5f)
    val player = play(clipFile())
    // The volume set before playing is applied once the player is prepared, and read back here
    // from its left channel.
    shadowOf(player).onPreparedListener.onPrepared(prepared)
    assertEquals(0.5f, shadowOf(prepared).leftVolume)
    assertEquals(0.5f, MVideo.getVolume())
    assertTrue(MVideo.isVideoPlaying())

    MVideo.pause()
    assertFalse(MVideo.isVideoPlaying())
    MVideo.resume()
    assertTrue(MVideo.isVideoPlaying())

    val layout = player.parent as FrameLayout
    MVideo.addString(MSubtitle().apply { mText = "Welcome to the kitchen"; mSize = 20f; mMainSubtitle = true; mPivotX = 0.5f; mAnchorX = 0.5f })
    MVideo.addString(MSubtitle().apply { mText = "Chop!"; mSize = 14f; mDuration = 1.5f })
    idle()
    assertEquals(listOf("Welcome to the kitchen", "Chop!"), (1 until layout.childCount).map { (layout.getChildAt(it) as TextView).text.toString() })
    // The main subtitle goes at once and the timed one after its 1.5 s: it is still there after 1
    // s and gone after another 0.5 s, leaving only the VideoView.
    MVideo.removeMainSubtitle()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    assertEquals(2, layout.childCount)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    assertEquals(1, layout.childCount)

    // Touch and completion reports reach the engine after the GL thread is awaited. Only the timed
    // subtitle reports completion, not the main one.
    touch(player, MotionEvent.ACTION_DOWN)
    touch(player, MotionEvent.ACTION_UP)
    shadowOf(player).onCompletionListener.onCompletion(prepared)
    assertEquals(2, container.childCount)
    activity.awaitGlThread()
    assertEquals(listOf("engine: nativeOnSubtitleComplete Chop!", "engine: nativeOnTouchBegin 5 6", "engine: nativeOnTouchEnd 5 6",
      "engine: nativeOnComplete"), engine.lines())
  }

  @Test
  fun aFileComesBeforeARawResourceWhichComesBeforeAnAsset() {
    val file = clipFile()
    // An existing file path is played as given.
    assertEquals(file, shadowOf(play(file)).videoURIString)
    MVideo.stop()
    idle()
    // Stopping reports nativeOnComplete and takes the layout off, which the next play's
    // three-child check relies on.
    assertEquals(listOf("engine: nativeOnComplete"), engine.await(1))

    // videos/clip.mp4 is matched by its base name to res/raw/clip and counts as existing.
    // videos/intro.mp4, found only in the assets, does not count as existing, yet it still plays
    // through the app's content provider, which serves the asset's exact bytes.
    assertTrue(MVideo.isVideoExists("videos/clip.mp4"))
    assertEquals("android.resource://com.selmelia.cheftales/raw/clip", shadowOf(play("videos/clip.mp4")).videoURIString)
    // Destroying the player also removes the layout, leaving two children.
    MVideo.destroyBackgroundPlayer()
    idle()
    assertEquals(2, container.childCount)

    assertFalse(MVideo.isVideoExists("videos/intro.mp4"))
    val uri = shadowOf(play("videos/intro.mp4")).videoURIString
    assertEquals("content://com.selmelia.cheftales/videos/intro.mp4", uri)
    val served = activity.contentResolver.openAssetFileDescriptor(Uri.parse(uri), "r")!!.use { it.createInputStream().readBytes() }
    assertArrayEquals(activity.assets.open("videos/intro.mp4").use { it.readBytes() }, served)

    val frame = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888)
    // the frame Robolectric's retriever gives for getFrameAtTime() (its time 1)
    ShadowMediaMetadataRetriever.addFrame(activity, Uri.parse("android.resource://com.selmelia.cheftales/raw/clip"), 1, frame)
    // The metadata is the size of the frame the retriever gives for the raw resource that the name
    // resolves to.
    assertEquals(mapOf("width" to 320, "height" to 180), MVideo.getVideoMetadata("videos/clip.mp4"))
  }

  @Test
  fun aVideoPlayedAfterAPausedOneTakesItsPlace() {
    play(clipFile())
    MVideo.pause()
    // play() expects exactly three children, so the paused video's layout was replaced rather than
    // stacked.
    assertEquals("android.resource://com.selmelia.cheftales/raw/clip", shadowOf(play("videos/clip.mp4")).videoURIString)
  }

  @Test
  fun resizeModesScaleEachVideoToTheLayout() {
    val scales = mutableListOf<Pair<Float, Float>>()
    // Each mode plays, reports preparation, records the scale and stops before the next.
    for (mode in listOf(1, 2, 0)) {
      MVideo.setVideoResizeValue(mode)
      val player = play("videos/intro.mp4")
      shadowOf(player).onPreparedListener.onPrepared(prepared)
      scales += player.scaleX to player.scaleY
      MVideo.stop()
      idle()
    }
    // cover is the video aspect over the layout aspect. For example, a 320x470 layout gives 0.681,
    // and 16/9 over that is about 2.61. Mode 1 scales both axes by cover, mode 2 only the vertical
    // one, and mode 0 leaves both at 1.
    val layout = container.width.toFloat() / container.height
    val cover = (320f / 180f) / layout
    assertEquals(listOf(cover to cover, 1f to cover, 1f to 1f), scales)
  }
}
