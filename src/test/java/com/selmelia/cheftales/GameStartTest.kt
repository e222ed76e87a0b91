/*
 * Drives a full cold start of the launcher activity and checks the view tree and the calls the
 * engine receives, captured as "engine: " lines on System.out. Robolectric gives the GL view no
 * surface, so the test calls the renderer's surface and frame callbacks itself on the GL thread
 * and then waits for that thread to drain. The captured lines are split by thread before
 * comparing, since each thread keeps its own order but their interleaving is not fixed.
 */
package com.selmelia.cheftales

import android.content.Intent
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import com.selmelia.mengine.lib.MEngineHelper
import java.lang.reflect.Proxy
import javax.microedition.khronos.opengles.GL10
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The start (README): the launcher activity is created, started, resumed and focused; Robolectric
 * gives the GL view no surface, so the surface callbacks and three frames are driven on the GL thread.
 */
@RunWith(RobolectricTestRunner::class)
class GameStartTest {
  @Test
  fun launcherActivityStartsTheEngineAndRendersFrames() {
    lateinit var activity: GameActivity
    val lines = engineLines {
      val intent = Intent(RuntimeEnvironment.getApplication(), GameActivity::class.java).putExtra("source", "readme")
      activity = launchGame(intent).windowFocusChanged(true).get()
      // Every call on this GL10 proxy does nothing and returns null, which lets the renderer
      // callbacks run without a real GL context.
      val gl = Proxy.newProxyInstance(GL10::class.java.classLoader, arrayOf(GL10::class.java)) { _, _, _ -> null } as GL10
      val view = activity.mGLView
      // Queued on the GL thread, where the renderer callbacks run; awaitGlThread below returns
      // only after all three frames have been drawn.
      activity.runOnGLThread {
        view.mRenderer.onSurfaceCreated(gl, null)
        view.mRenderer.onSurfaceChanged(gl, view.width, view.height)
        repeat(3) { view.mRenderer.onDrawFrame(gl) }
      }
      activity.awaitGlThread()
    }

    assertEquals(Lifecycle.State.RESUMED, activity.lifecycle.currentState)
    assertEquals(R.style.Theme_AppCompat_NoActionBar_FullScreen_Launcher, activity.packageManager.getActivityInfo(activity.componentName, 0).theme)
    // The content view's first child is the FrameLayout that holds the GL view first and the edit
    // text second.
    val frame = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as FrameLayout
    assertSame(activity.mGLView, frame.getChildAt(0))
    assertSame(activity.editText, frame.getChildAt(1))
    assertSame(activity, MEngineHelper.getContext())
    assertSame(activity, MEngineHelper.getListener())

    // The engine gets the longer side first: a view 320 wide and 470 high gives nativeInit 470 320
    // and nativeResize 470 320.
    val w = maxOf(activity.mGLView.width, activity.mGLView.height)
    val h = minOf(activity.mGLView.width, activity.mGLView.height)
    // The main thread and the GL thread each keep their order; how the two interleave is up to the threads.
    val glCalls = setOf("nativeSendStartIntentParameters", "nativeOnResume", "nativeOnWindowFocusChanged", "nativeInit",
      "nativeSetSystemKeys", "nativeResize", "nativeRender")
    // The second word of each line is the native call's name, e.g. nativeRender in "engine:
    // nativeRender".
    val (glLines, mainLines) = lines.partition { it.split(" ")[1] in glCalls }
    // The main-thread lines run from the activity's and helper's init to the rewarded ad being
    // ready, so the first ad load completes during launch.
    assertEquals(listOf(
      "engine: nativeMEngineActivityInit com.selmelia.cheftales.GameActivity",
      "engine: nativeMEngineHelperInit android.content.res.AssetManager",
      "engine: nativeNoticeId",
      "engine: nativeLanguageCode",
      "engine: nativeAppsFlyerControllerInit com.selmelia.cheftales.repository.appsFlyer.AppsFlyerManager",
      "engine: nativeOnInitialized true",
      "engine: nativeOnAdReady {\"adUnitId\":\"placeholder-rewarded-ad-unit\",\"networkName\":\"APS\",\"revenue\":0," +
        "\"country\":\"US\",\"creative_id\":\"plain-placeholder-rewarded-ad-unit\"}"), mainLines)
    // The intent's "source" extra comes back as JSON; 15 is the number of keycodes in the list
    // that follows.
    assertEquals(listOf(
      "engine: nativeSendStartIntentParameters {\"source\":\"readme\"}",
      "engine: nativeOnResume",
      "engine: nativeOnWindowFocusChanged true",
      "engine: nativeInit $w $h",
      "engine: nativeSetSystemKeys 15 [19,20,21,22,23,66,82,96,97,99,100,102,103,108,109]",
      "engine: nativeResize $w $h",
      "engine: nativeRender", "engine: nativeRender", "engine: nativeRender"), glLines)
  }
}
