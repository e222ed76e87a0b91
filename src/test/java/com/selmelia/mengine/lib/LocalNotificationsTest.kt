/*
 * Exercises the engine's local notifications on the launcher activity through the AlarmManager and
 * NotificationManager shadows. LocalNotifSend schedules an alarm per id, and the test sends that
 * alarm's PendingIntent by hand as the alarm would. The broadcast then posts only while the
 * activity is paused, and texts sent meanwhile collect in one notification. Request codes show how
 * ids map to alarms: a repeated id keeps its code, cancelling frees it, and a new id takes a code
 * not yet used.
 */
package com.selmelia.mengine.lib

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import com.selmelia.cheftales.GameActivity
import com.selmelia.cheftales.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The engine's local notifications on the launcher activity: LocalNotifSend schedules an alarm; when
 * the alarm fires, MNotificationsBroadcast posts the notification only while the app is in the background.
 */
@RunWith(RobolectricTestRunner::class)
class LocalNotificationsTest {
  /**
   * setup creates, starts and resumes the activity, so it counts as in the foreground until pause
   * is called.
   */
  private val controller = Robolectric.buildActivity(GameActivity::class.java).setup()
  private val activity = controller.get()
  private val alarms = shadowOf(activity.getSystemService(AlarmManager::class.java))
  private val notificationManager = activity.getSystemService(NotificationManager::class.java)!!

  private fun idle() = shadowOf(Looper.getMainLooper()).idle()

  /** Each scheduled alarm goes off, as the AlarmManager sends it. */
  private fun fireAlarms() {
    // Sending the operation delivers the broadcast the alarm would; idle then runs the receiver.
    // Every alarm still scheduled is sent.
    alarms.scheduledAlarms.forEach { it.operation!!.send() }
    idle()
  }

  private fun requestCodes() = alarms.scheduledAlarms.map { shadowOf(it.operation).requestCode }.sorted()

  @Test
  fun notificationSentInTheBackgroundIsPostedWithTheTextsSoFar() {
    val before = System.currentTimeMillis()
    // A delay of 1.5 s puts the trigger 1500 ms after the call, so it falls between before + 1500
    // and now + 1500.
    activity.LocalNotifSend("Soup is ready", "soup", 1.5, null, null)
    idle()
    assertTrue(alarms.scheduledAlarms.single().triggerAtMs in before + 1500..System.currentTimeMillis() + 1500)
    assertNotNull(notificationManager.getNotificationChannel("notifications"))

    controller.pause()
    // Paused, so this alarm posts; the text sent next joins the same notification, leaving one
    // notification whose text is the two texts separated by a blank line.
    fireAlarms()
    activity.LocalNotifSend("Pie is ready", "pie", 0.0, null, null, "{\"dish\":\"pie\"}", "Kitchen")
    idle()
    fireAlarms()

    val notification = shadowOf(notificationManager).allNotifications.single()
    // The title is "Game" whatever texts were sent, and tapping the notification opens
    // GameActivity.
    assertEquals("Game", notification.extras.getString(Notification.EXTRA_TITLE))
    assertEquals("Soup is ready\n\nPie is ready", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    assertEquals(R.drawable.ic_notify, notification.smallIcon.resId)
    val tap = shadowOf(notification.contentIntent)
    assertTrue(tap.isActivityIntent)
    assertEquals(GameActivity::class.java.name, tap.savedIntent.component!!.className)

    // ClearBadges removes the posted notification.
    activity.ClearBadges()
    idle()
    assertEquals(0, shadowOf(notificationManager).allNotifications.size)
  }

  @Test
  fun alarmFiringInTheForegroundPostsNothing() {
    // The activity is still resumed here, so the alarm fires without posting.
    activity.LocalNotifSend("Soup is ready", "soup", 0.0, null, null)
    idle()
    fireAlarms()
    assertEquals(0, shadowOf(notificationManager).allNotifications.size)
  }

  @Test
  fun anIdKeepsItsAlarmAndANewIdTakesTheNextFreeOne() {
    // soup takes code 0 and pie 1, and sending soup again keeps 0 rather than adding an alarm.
    for (id in listOf("soup", "pie", "soup")) activity.LocalNotifSend("ready", id, 60.0, null, "notifications")
    idle()
    assertEquals(listOf(0, 1), requestCodes())

    activity.LocalNotifCancel("soup")
    idle()
    assertEquals(listOf(1), requestCodes())

    // After soup's 0 was freed, cake gets 2, not 0.
    activity.LocalNotifSend("ready", "cake", 60.0, null, "notifications")
    idle()
    assertEquals(listOf(1, 2), requestCodes())
    activity.LocalNotifCancelAll()
    idle()
    assertEquals(emptyList<Int>(), requestCodes())
  }
}
