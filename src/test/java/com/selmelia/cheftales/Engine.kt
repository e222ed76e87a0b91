package com.selmelia.cheftales

import android.content.Intent
import android.os.Looper
import com.selmelia.cheftales.cmp.ConsentManager
import com.selmelia.cheftales.repository.ads.AdsManagerProvider
import com.selmelia.mengine.lib.MEngineActivity
import com.selmelia.mengine.lib.MFacebookManager
import com.selmelia.mengine.lib.MTwitterManager
import io.didomi.sdk.Didomi
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.OutputStream
import java.io.PrintStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** From here until close, System.out still prints and is also captured; lines() are the engine's lines. */
class EngineLines : Closeable {
  private val out = System.out
  private val captured = ByteArrayOutputStream()

  init {
    System.setOut(PrintStream(object : OutputStream() {
      override fun write(b: Int) { out.write(b); captured.write(b) }
      override fun write(b: ByteArray, off: Int, len: Int) { out.write(b, off, len); captured.write(b, off, len) }
    }, true))
  }

  fun lines() = captured.toString().lines().filter { it.startsWith("engine: ") }

  /** Runs the main looper until the engine has printed count lines. */
  fun await(count: Int): List<String> =
    awaitValue({ "engine lines: expected $count, got ${lines()}" }) { lines().takeIf { it.size >= count } }

  override fun close() = System.setOut(out)
}

fun engineLines(block: () -> Unit): List<String> = EngineLines().use { block(); it.lines() }

/** Waits until the GL thread has run everything queued on it so far. */
fun MEngineActivity.awaitGlThread() {
  val done = CountDownLatch(1)
  runOnGLThread { done.countDown() }
  assertTrue("GL thread idle", done.await(10, TimeUnit.SECONDS))
}

/** Drops the singletons the start makes (app layer, Facebook, Twitter), as a new process has none. */
fun freshAppLayer() {
  for ((holder, field) in listOf(AdsManagerProvider::class.java to "instance", Didomi::class.java to "instance",
      MFacebookManager::class.java to "instance", MTwitterManager::class.java to "instance", MTwitterManager::class.java to "requestToken")) {
    holder.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
  }
  ConsentManager.destroy()
}

/**
 * Launches the launcher activity (created, started, resumed) as in a new process, and waits until the GL thread
 * has run what the launch queued on it.
 */
fun launchGame(intent: Intent? = null): ActivityController<GameActivity> {
  freshAppLayer()
  return Robolectric.buildActivity(GameActivity::class.java, intent).setup().also { it.get().awaitGlThread() }
}

fun idleMainLooper() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until found gives a value, trying every 10 ms, tries times at most. */
fun <T : Any> awaitValue(what: () -> String, tries: Int = 500, found: () -> T?): T {
  repeat(tries) {
    idleMainLooper()
    found()?.let { return it }
    Thread.sleep(10)
  }
  throw AssertionError("timed out: ${what()}")
}
