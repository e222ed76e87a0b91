/*
 * Drives MMusic's background players, each keyed by its path, through create, play, pause, stop,
 * volume and destroy. It does this for an asset path and for an absolute file path holding the
 * same bytes. The init block lets Robolectric's player recognise the WAV by its first four bytes,
 * so lengths and positions can be checked in milliseconds. The activity lifecycle is then used to
 * check that pausing the app pauses what plays and resuming restarts only that.
 */
package com.selmelia.mengine.lib

import android.os.Looper
import com.selmelia.cheftales.GameActivity
import java.io.File
import java.io.FileInputStream
import java.nio.ByteBuffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * Background music as the engine plays it: from the assets (test assets: music/theme.wav) and from an
 * absolute path. Robolectric's MediaPlayer decodes nothing: a source it is given is told apart by the
 * first bytes of the descriptor, and a WAV lasts 100 ms (the length of theme.wav).
 */
@RunWith(RobolectricTestRunner::class)
class MMusicTest {
  private val controller = Robolectric.buildActivity(GameActivity::class.java).setup().windowFocusChanged(true)
  private val activity = controller.get()
  private val asset = "music/theme.wav"
  /**
   * The asset is copied into filesDir so the file path plays identical data; the resulting path
   * string is the player's key.
   */
  private val file = File(activity.filesDir, "theme.wav").apply { writeBytes(activity.assets.open(asset).use { it.readBytes() }) }.path

  init {
    // The transform reads the four bytes at the descriptor's offset and uses them as the source
    // key. Both the asset descriptor and the file therefore match the RIFF entry: 100 ms long,
    // with no preparation delay.
    DataSource.setFileDescriptorTransform { fd, offset ->
      ByteBuffer.allocate(4).also { FileInputStream(fd).channel.read(it, offset) }.array().decodeToString()
    }
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("RIFF"), ShadowMediaPlayer.MediaInfo(100, 0))
  }

  @After
  fun destroy() {
    // Both players are destroyed and the transform reset so nothing carries into the next test.
    listOf(asset, file).forEach { MMusic.destroyBackgroundPlayer(it) }
    DataSource.reset()
  }

  @Test
  fun musicPlaysFromAnAssetAndFromAFileAndStopsPausesAndIsDestroyed() {
    for (path in listOf(asset, file)) {
      MMusic.createBackgroundPlayer(path)
      assertEquals(100f, MMusic.getBackgroundMusicLength(path))
      // The third argument is a start offset in seconds: 0.04 shows as position 40 once the looper
      // has run, against a length of 100.
      MMusic.playBackgroundMusic(path, 0.8f, 0.04f)
      assertTrue(MMusic.isBackgroundMusicPlayingJNI(path))
      shadowOf(Looper.getMainLooper()).idle()
      assertEquals(40f, MMusic.getBackgroundMusicPosition(path))
      assertEquals(0.8f, MMusic.getBackgroundVolume(path))
    }

    // A volume above 1 is clamped to 1.
    MMusic.setBackgroundVolume(asset, 1.5f)
    assertEquals(1f, MMusic.getBackgroundVolume(asset))
    MMusic.pauseBackgroundMusic(asset)
    assertFalse(MMusic.isBackgroundMusicPlayingJNI(asset))
    // Playing a paused track resumes it where it stopped; the position is still 40 right
    // afterwards, despite the new offset of 0.
    MMusic.playBackgroundMusic(asset, 0.5f, 0f)
    assertTrue(MMusic.isBackgroundMusicPlayingJNI(asset))
    assertEquals(40f, MMusic.getBackgroundMusicPosition(asset))
    // paused, then stopped: the next play loads the track again and starts at its offset
    MMusic.pauseBackgroundMusic(asset)
    MMusic.stopBackgroundMusic(asset)
    MMusic.playBackgroundMusic(asset, 0.5f, 0.02f)
    assertTrue(MMusic.isBackgroundMusicPlayingJNI(asset))
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(20f, MMusic.getBackgroundMusicPosition(asset))

    MMusic.stopBackgroundMusic(file)
    assertFalse(MMusic.isBackgroundMusicPlayingJNI(file))
    // Once destroyed, the path reads as length 0 and play no longer starts it.
    MMusic.destroyBackgroundPlayer(file)
    assertEquals(0f, MMusic.getBackgroundMusicLength(file))
    MMusic.playBackgroundMusic(file, 1f, 0f)
    assertFalse(MMusic.isBackgroundMusicPlayingJNI(file))
  }

  @Test
  fun goingToTheBackgroundPausesWhatPlaysAndComingBackResumesIt() {
    MMusic.createBackgroundPlayer(asset)
    MMusic.playBackgroundMusic(asset, 1f, 0f)
    MMusic.createBackgroundPlayer(file)

    // Pausing the activity pauses the playing asset and keeps new playback from starting. Resuming
    // restarts only what was playing at the pause, so the file asked to play in between stays
    // stopped.
    controller.pause()
    assertFalse(MMusic.isBackgroundMusicPlayingJNI(asset))
    MMusic.playBackgroundMusic(file, 1f, 0f)
    assertFalse(MMusic.isBackgroundMusicPlayingJNI(file))

    controller.resume()
    assertTrue(MMusic.isBackgroundMusicPlayingJNI(asset))
    assertFalse(MMusic.isBackgroundMusicPlayingJNI(file))
  }
}
