/*
 * Robolectric tests of the log viewer, the analytics screen and NotificationLogRepository's stats
 * and clearing. Each test starts with TestSupport.newProcess, then logs entries through log, at
 * offsets from now for figures tied to today, or at fixed calendar times through at for entries
 * that must not fall on today. Each expected number follows from which entries fall today,
 * yesterday or within the week, and from which actions count as blocked.
 */
package com.melrador

import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.melrador.TestSupport.context
import com.melrador.TestSupport.idle
import com.melrador.TestSupport.row
import com.melrador.model.NotificationAction
import com.melrador.model.NotificationAction.BLOCKED
import com.melrador.model.NotificationAction.CANCELLED
import com.melrador.model.NotificationAction.DELIVERED
import com.melrador.model.NotificationAction.SCHEDULED
import com.melrador.model.NotificationLogEntry
import com.melrador.repository.NotificationLogRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

private const val HOUR = 3_600_000L
/**
 * 24 × 3,600,000 = 86,400,000 ms.
 */
private const val DAY = 24 * HOUR

@RunWith(RobolectricTestRunner::class)
class LogsAndAnalyticsTest {
    private val logs get() = NotificationLogRepository(context)
    /**
     * Taken once per test, so every offset counts from the same instant.
     */
    private val now = System.currentTimeMillis()

    /**
     * The package comes from the lowercased name, so "Chat" logs as com.example.chat; each entry
     * has reason "why" and no text.
     */
    private fun log(app: String, action: NotificationAction, at: Long, title: String? = "Title") =
        logs.logNotification(NotificationLogEntry(timestamp = at, packageName = "com.example.${app.lowercase()}",
            appName = app, notificationTitle = title, notificationText = null, action = action, reason = "why"))

    /**
     * A fixed day and time in a fixed month with seconds and milliseconds zeroed: at(10, 9, 2) is
     * 09:02:00.000 on day 10.
     */
    private fun at(day: Int, hour: Int, minute: Int = 0) =
        Calendar.getInstance().apply { set(2026, Calendar.MARCH, day, hour, minute, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis

    @Before
    fun newProcess() = TestSupport.newProcess()

    @Test
    fun logViewerListsCountsAndFiltersLogs() {
        log("Chat", BLOCKED, now - 3000)
        log("Mail", DELIVERED, now - 2000)
        log("Chat", SCHEDULED, now - 1000, title = null)
        log("Mail", BLOCKED, now - DAY)
        val activity = Robolectric.buildActivity(LogViewerActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.log_recycler_view)
        val text = { view: View, id: Int -> view.findViewById<TextView>(id).text.toString() }
        idle()

        // Blocked today is 2 because the SCHEDULED entry counts with the BLOCKED one; total
        // blocked is 3 with yesterday's Mail entry added.
        assertEquals(listOf("2", "1", "3"), listOf(R.id.blocked_today_count, R.id.delivered_today_count,
            R.id.total_blocked_count).map { text(activity.window.decorView, it) })
        // All four entries, newest first; the newest has no title or text and shows the
        // placeholders.
        assertEquals(4, list.adapter!!.itemCount)
        val newest = row(list, 0)
        assertEquals(listOf("Chat", "No title", "No content", "SCHEDULED", "why"), listOf(R.id.app_name,
            R.id.notification_title, R.id.notification_text, R.id.action_badge, R.id.reason).map { text(newest, it) })
        assertEquals("Mail", text(row(list, 3), R.id.app_name))

        // The action filter's second item leaves two entries.
        activity.findViewById<Spinner>(R.id.action_filter).setSelection(1)
        idle()
        assertEquals(2, list.adapter!!.itemCount)
        // The app filter narrows within the action filter, down to the one entry that has a title.
        activity.findViewById<Spinner>(R.id.app_filter).setSelection(1)
        idle()
        assertEquals("Title", text(row(list, 0), R.id.notification_title))
        assertEquals(1, list.adapter!!.itemCount)

        // An action with no entries shows the empty state in place of the list.
        activity.findViewById<Spinner>(R.id.action_filter).setSelection(4)
        idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.empty_state).visibility)
        assertEquals(View.GONE, list.visibility)
    }

    @Test
    fun analyticsShowsTodayChartsAndInsights() {
        log("Chat", BLOCKED, now - 3000)
        log("Chat", SCHEDULED, now - 2000)
        log("Mail", DELIVERED, now - 1000)
        log("Chat", DELIVERED, now - DAY)
        log("Mail", DELIVERED, now - 7 * DAY)
        val activity = Robolectric.buildActivity(AnalyticsActivity::class.java).setup().get()
        val text = { id: Int -> activity.findViewById<TextView>(id).text.toString() }

        // Today holds BLOCKED, SCHEDULED and DELIVERED: two counted as blocked, one delivered,
        // three in all.
        assertEquals(listOf("2", "1", "3"), listOf(R.id.today_blocked_count, R.id.today_delivered_count,
            R.id.today_total_count).map(text))
        // One point per hour of the day, holding only today's three entries.
        val hourly = activity.findViewById<LineChart>(R.id.hourly_chart).data!!.dataSets.single().entries
        assertEquals(24, hourly.size)
        assertEquals(3f, hourly.sumOf { it.y.toDouble() }.toFloat())
        val pie = activity.findViewById<PieChart>(R.id.app_distribution_chart).data!!.dataSets.single().entries
        // The pie counts all entries: Chat has two today and one yesterday, Mail one today and one
        // a week ago.
        assertEquals(listOf("Chat" to 3f, "Mail" to 2f), pie.map { it.label to it.value })
        val weekly = activity.findViewById<BarChart>(R.id.weekly_trend_chart).data!!.dataSets.single().entries
        // Maps DAY_OF_WEEK to a Monday-first index: Monday (2) gives 0, Sunday (1) gives 6.
        val weekday = { time: Long ->
            (Calendar.getInstance().apply { timeInMillis = time }.get(Calendar.DAY_OF_WEEK) + 5) % 7
        }
        // Today's bar is 3, not 4: the entry seven days back shares today's weekday but is left
        // out, so the bars total 4.
        assertEquals(3f, weekly[weekday(now)].y)
        assertEquals(1f, weekly[weekday(now - DAY)].y)
        assertEquals(4f, weekly.map { it.y }.sum())

        val insights = text(R.id.insights_text).lines()
        // Two of three blocked is 66.7%, shown as 66; the last line compares today's 3 with
        // yesterday's 1.
        assertEquals("• You blocked 66% of notifications today", insights[0])
        assertEquals("• Chat sent the most notifications (3)", insights[1])
        assertTrue(insights[2].startsWith("• Peak notification time: "))
        assertEquals("• Notifications increased by 2 compared to yesterday", insights[3])
    }

    @Test
    fun statsCountTodayTotalsAndPerAppRates() {
        log("Chat", BLOCKED, now - 2000)
        log("Chat", SCHEDULED, now - 1000)
        log("Chat", CANCELLED, now)
        repeat(3) { log("Mail", DELIVERED, at(10, 9, it)) }
        repeat(2) { log("Mail", BLOCKED, at(10, 14, it)) }
        log("Mail", SCHEDULED, at(10, 20))
        // Ten over five hours; four within twenty minutes; one alone.
        repeat(10) { log("Feed", DELIVERED, at(11, 8) + it * 5 * HOUR / 9) }
        repeat(4) { log("Game", DELIVERED, at(12, 8, it * 5)) }
        log("Solo", BLOCKED, at(13, 8))

        val stats = logs.getNotificationStats()
        // Each total counts one action alone: BLOCKED 1 + 2 + 1, DELIVERED 3 + 10 + 4, SCHEDULED
        // 2, CANCELLED 1.
        assertEquals(listOf(4, 17, 2, 1), listOf(stats.totalBlocked, stats.totalDelivered,
            stats.totalScheduled, stats.totalCancelled))
        // The fixed-time entries are not today, which leaves Chat's three; two count as blocked
        // and none as delivered.
        assertEquals(2, stats.blockedToday)
        assertEquals(0, stats.deliveredToday)
        val mail = stats.appStats.getValue("com.example.mail")
        // Mail's six entries split into 2 blocked, 3 delivered and one SCHEDULED counted only in
        // the total; its peak hours are the hours it logged in.
        assertEquals(listOf(6, 2, 3), listOf(mail.totalNotifications, mail.blockedCount, mail.deliveredCount))
        assertEquals(listOf(9, 14, 20), mail.peakHours)
        // Feed's last entry sits at 9 × 5 × HOUR / 9, exactly five hours after its first, so ten
        // entries give 2 per hour; Game's four within fifteen minutes and Solo's one give their
        // counts.
        assertEquals(2.0, stats.appStats.getValue("com.example.feed").averageFrequency, 1e-9)
        assertEquals(4.0, stats.appStats.getValue("com.example.game").averageFrequency, 1e-9)
        assertEquals(1.0, stats.appStats.getValue("com.example.solo").averageFrequency, 1e-9)
        assertEquals("Chat", stats.appStats.getValue("com.example.chat").appName)
    }

    @Test
    fun clearingOldLogsKeepsTheCutoffDay() {
        log("Chat", BLOCKED, now - 40 * DAY)
        log("Chat", BLOCKED, now - 30 * DAY)
        log("Chat", BLOCKED, now - DAY)
        logs.clearOldLogs(30)
        // The entry exactly 30 days old is kept and the one 40 days old is removed.
        assertEquals(listOf(now - 30 * DAY, now - DAY), logs.getAllLogs().map { it.timestamp }.sorted())
        logs.clearAllLogs()
        assertEquals(emptyList<NotificationLogEntry>(), logs.getAllLogs())
    }
}
