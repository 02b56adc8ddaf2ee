/*
 * Robolectric tests of the work done away from the screens: the listener's decision on each posted
 * notification, the log entry it writes and the counts on its ongoing notification; the schedule
 * rules that deliver, block or hold a notification; the scheduled service with its exact alarm;
 * the pull receiver's toasts; and the stats widget. Storage is reached through repositories built
 * on the shared test context, so a setting the test stores is what the listener or service reads
 * next. Times come from clock, relative to now, so each case holds at whatever hour it runs.
 */
package com.melrador

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.widget.TextView
import com.melrador.TestSupport.context
import com.melrador.TestSupport.idle
import com.melrador.TestSupport.toast
import com.melrador.model.BlackoutWindow
import com.melrador.model.NotificationAction
import com.melrador.model.NotificationLogEntry
import com.melrador.model.ScheduleConfig
import com.melrador.repository.NotificationLogRepository
import com.melrador.repository.NotificationRepository
import com.melrador.service.NotificationPullReceiver
import com.melrador.service.ScheduledNotificationService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowNotificationListenerService
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class BackgroundJobsTest {
    /**
     * A getter, so each use builds a new repository over the same context and storage.
     */
    private val repository get() = NotificationRepository(context)
    private val logs get() = NotificationLogRepository(context)

    /** "HH:mm" of now plus [minutes], as the service reads the clock. */
    private fun clock(minutes: Int) = Calendar.getInstance().apply { add(Calendar.MINUTE, minutes) }
        .let { String.format("%02d:%02d", it.get(Calendar.HOUR_OF_DAY), it.get(Calendar.MINUTE)) }

    /**
     * Gives each posted notification a new id, starting at 1, so the keys differ and the single
     * lookup in post finds exactly one.
     */
    private var posted = 0

    private fun startListener() = Robolectric.setupService(NotificationAccessService::class.java)

    /** Posts a notification from [packageName] to the listener; true when it is still showing. */
    private fun post(service: NotificationAccessService, packageName: String): Boolean {
        val notification = Notification.Builder(context, "chat").setContentTitle("Hi")
            .setContentText("See you").setSmallIcon(android.R.drawable.sym_def_app_icon).build()
        // The shadow adds the notification to the active list and returns its key; the listener is
        // then called directly with that entry, as the system would call it.
        val key = Shadow.extract<ShadowNotificationListenerService>(service)
            .addActiveNotification(packageName, ++posted, notification)
        service.onNotificationPosted(service.activeNotifications.single { it.key == key })
        // If the listener cancelled the notification it has left the active list, so false means
        // it was blocked.
        return service.activeNotifications.any { it.key == key }
    }

    /**
     * The listener's ongoing notification has id 1, as the first test checks.
     */
    private fun ongoingText() = shadowOf(context.getSystemService(NotificationManager::class.java))
        .getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    /**
     * Stores the schedule for com.example.chat, posts one notification to a fresh listener and
     * returns the first log entry; calls within one test each add an entry, so this rests on
     * getAllLogs listing the newest first.
     */
    private fun decide(config: ScheduleConfig): NotificationLogEntry {
        repository.setScheduleConfig("com.example.chat", config)
        post(startListener(), "com.example.chat")
        return logs.getAllLogs().first()
    }

    @Test
    fun listenerDecidesLogsCancelsAndRefreshesItsOngoingNotification() {
        val service = startListener()
        // Once started, the listener is in the foreground with zero counts and a single action.
        val ongoing = shadowOf(service).lastForegroundNotification
        assertEquals(1, shadowOf(service).lastForegroundNotificationId)
        assertEquals("Blocked: 0 | Delivered: 0", ongoing.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals("View Logs", ongoing.actions.single().title.toString())

        // Delivered, the notification stays up and the ongoing text counts it.
        assertTrue(post(service, "com.example.chat"))
        assertEquals("Blocked: 0 | Delivered: 1", ongoingText())

        repository.setAppNotificationEnabled("com.example.chat", false)
        // With notifications turned off for the app, the notification is cancelled and logged as
        // BLOCKED with its title and text kept.
        assertFalse(post(service, "com.example.chat"))
        val blocked = logs.getAllLogs().first { it.action == NotificationAction.BLOCKED }
        assertEquals("Notifications disabled for this app", blocked.reason)
        assertEquals("Hi", blocked.notificationTitle)
        assertEquals("See you", blocked.notificationText)
        assertEquals("Blocked: 1 | Delivered: 1", ongoingText())

        // A notification from the app's own package stays up and adds no log entry: the count
        // stays at the two from above.
        assertTrue(post(service, context.packageName))
        assertEquals(2, logs.getAllLogs().size)
    }

    @Test
    fun scheduleRulesDecideEachNotification() {
        assertEquals(NotificationAction.DELIVERED, decide(ScheduleConfig()).action)
        // An overnight window that holds now; a blackout-only schedule blocks too.
        val overnight = decide(ScheduleConfig(blackoutWindows = listOf(BlackoutWindow(clock(2), clock(1)))))
        // The window starts two minutes ahead and ends one ahead, so the end comes first and it
        // runs over midnight: at 10:00 it covers 10:02 round to 10:01 the next day, which includes
        // now.
        assertEquals(NotificationAction.BLOCKED, overnight.action)
        assertEquals("Currently in blackout window", overnight.reason)
        // Sixty to 120 minutes ahead is a window that does not hold now, even when it crosses
        // midnight: at 22:30 it is 23:30 to 00:30.
        val outside = decide(ScheduleConfig(blackoutWindows = listOf(BlackoutWindow(clock(60), clock(120)))))
        assertEquals(NotificationAction.DELIVERED, outside.action)
        // A specific time equal to now delivers.
        assertEquals(NotificationAction.DELIVERED, decide(ScheduleConfig(listOf(clock(0)))).action)
    }

    /** Runs the service that the app last started, as the system would. */
    private fun runStartedService() = Robolectric.buildService(ScheduledNotificationService::class.java,
        shadowOf(context as android.app.Application).nextStartedService).create().startCommand(0, 1).get()

    /**
     * Text of the service's foreground notification, which names the app and the time it waits
     * for.
     */
    private fun pullText(service: ScheduledNotificationService) = shadowOf(service).lastForegroundNotification
        .extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    @Test
    fun outsideItsTimesANotificationWaitsForTheNextOne() {
        // Of one time two hours ahead and one two hours back, the notification is held for the one
        // ahead.
        val later = decide(ScheduleConfig(listOf(clock(120), clock(-120))))
        assertEquals(NotificationAction.SCHEDULED, later.action)
        assertEquals("Scheduled for ${clock(120)}", later.reason)
        // Holding the notification started the scheduled service; run, it names the app and the
        // time it waits for.
        assertEquals("com.example.chat at ${clock(120)}", pullText(runStartedService()))
        // One alarm is set; the next case gives tomorrow's earliest time even though it is second
        // in its list.
        assertEquals(1, shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms.size)

        // None left today: tomorrow's first.
        assertEquals("Scheduled for ${clock(-180)}",
            decide(ScheduleConfig(listOf(clock(-120), clock(-180)))).reason)
    }

    @Test
    fun scheduledServiceSetsAnExactAlarmThatDeliversThePull() {
        // Installed, so the pull receiver finds the app when the alarm fires; an unknown package
        // gets the uninstalled toast instead.
        TestSupport.installApp("com.example.chat", "Chat")
        // An hour ago, so today's time has passed and the alarm must go to tomorrow.
        repository.setScheduledTime("com.example.chat", clock(-60))
        val service = runStartedService()
        // The foreground notification uses the service's own channel.
        assertEquals(ScheduledNotificationService.CHANNEL_ID, shadowOf(service).lastForegroundNotification.channelId)
        assertEquals("com.example.chat at ${clock(-60)}", pullText(service))

        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        assertEquals(1, alarms.scheduledAlarms.size)
        // Switched off, the app's alarm goes; switched on, its stored time sets it again.
        repository.setAppNotificationEnabled("com.example.chat", false)
        assertTrue(alarms.scheduledAlarms.isEmpty())
        repository.setAppNotificationEnabled("com.example.chat", true)
        runStartedService()
        val alarm = alarms.scheduledAlarms.single()
        // The stored time, on the minute, one day on: at 14:37:12 the time 13:37 gives tomorrow at
        // 13:37:00.000.
        val expected = Calendar.getInstance().apply {
            add(Calendar.MINUTE, -60)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            add(Calendar.DATE, 1)
        }.timeInMillis
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
        assertEquals(expected, alarm.triggerAtTime)
        // Firing the alarm sends its broadcast to the pull receiver; idle runs it on the main
        // looper so the toast can be read.
        alarms.fireAlarm(alarm)
        idle()
        assertEquals("Scheduled notification pull for com.example.chat", toast())
    }

    @Test
    fun pullReceiverToastsForInstalledOrGoneAppsOnly() {
        val pull = Intent(context, NotificationPullReceiver::class.java)
        // Each send copies the intent, so the extra added for the second send is not on the first.
        context.sendBroadcast(Intent(pull))
        idle()
        // With no package name the receiver shows nothing.
        assertNull(toast())
        context.sendBroadcast(Intent(pull).putExtra("package_name", "com.example.gone"))
        idle()
        assertEquals("App com.example.gone has been uninstalled", toast())
    }

    @Test
    fun widgetShowsTodaysCountsAndOpensTheApp() {
        // No timestamp is given, and the widget counts both as today's; the SCHEDULED entry goes
        // into the blocked figure.
        logs.logNotification(NotificationLogEntry(packageName = "a", appName = "A", notificationTitle = null,
            notificationText = null, action = NotificationAction.SCHEDULED))
        logs.logNotification(NotificationLogEntry(packageName = "a", appName = "A", notificationTitle = null,
            notificationText = null, action = NotificationAction.DELIVERED))
        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        // createWidget has the provider build the views for a new widget id, and getViewFor
        // returns them inflated.
        val view = widgets.getViewFor(widgets.createWidget(StatsWidgetProvider::class.java, R.layout.widget_stats))

        assertEquals("1", view.findViewById<TextView>(R.id.widget_blocked_count).text.toString())
        assertEquals("1", view.findViewById<TextView>(R.id.widget_delivered_count).text.toString())
        // The open-app view starts MainActivity.
        view.findViewById<TextView>(R.id.widget_open_app).performClick()
        assertEquals(MainActivity::class.java.name,
            shadowOf(context as android.app.Application).nextStartedActivity.component!!.className)
    }
}
