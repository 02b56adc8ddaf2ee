/*
 * Robolectric tests of the main screen: the installed-app list with its sort, search, switches and
 * counts, the per-app and bulk schedule dialogs, row animation, the permission card's path through
 * both grants, and the buttons that open the other screens. Before each test the process is reset
 * and four apps are installed, two user apps and two system apps, one of them updated. launch
 * grants listener access first so the list shows rather than the permission card; the permission
 * test builds the activity without it. The helpers idle before reading rows so posted list updates
 * are applied.
 */
package com.melrador

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.pm.ApplicationInfo
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrador.TestSupport.click
import com.melrador.TestSupport.idle
import com.melrador.TestSupport.openDialog
import com.melrador.TestSupport.row
import com.melrador.TestSupport.toast
import com.melrador.model.ScheduleConfig
import com.melrador.repository.NotificationRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val repository get() = NotificationRepository(TestSupport.context)

    @Before
    fun installApps() {
        TestSupport.newProcess()
        TestSupport.installApp("com.example.zeta", "Zeta")
        TestSupport.installApp("com.example.mail", "Mail")
        TestSupport.installApp("com.android.plain", "Plain System", ApplicationInfo.FLAG_SYSTEM)
        TestSupport.installApp("com.android.updated", "Updated System",
            ApplicationInfo.FLAG_SYSTEM or ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)
    }

    private fun launch(): MainActivity {
        // Granted before the activity is built, so it opens on the main content.
        TestSupport.grantListenerAccess()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun MainActivity.list() = findViewById<RecyclerView>(R.id.recycler_view)
    /**
     * idle first, so list updates posted to the main looper are applied before the rows are read.
     */
    private fun MainActivity.names() = idle().let { 0 until list().adapter!!.itemCount }
        .map { row(list(), it).findViewById<TextView>(R.id.app_name).text.toString() }
    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * The total, scheduled and disabled counts as the screen shows them.
     */
    private fun MainActivity.counts() = listOf(text(R.id.total_apps_count),
        text(R.id.scheduled_apps_count), text(R.id.disabled_apps_count))

    @Test
    fun listsUserAppsSortedWithTheirSchedulesAndCounts() {
        // Stored before launch, so the first bind shows the schedule.
        repository.setScheduleConfig("com.example.zeta", ScheduleConfig(listOf("09:00")))
        val activity = launch()

        // Sorted by name, with the plain system app missing.
        assertEquals(listOf("Mail", "Updated System", "Zeta"), activity.names())
        assertEquals(listOf("Total: 3", "Scheduled: 1", "Disabled: 0"), activity.counts())
        val zeta = row(activity.list(), 2)
        // A scheduled row shows its schedule summary and the change label; an unscheduled one
        // hides the summary.
        assertEquals("Scheduled: Times: 09:00", zeta.findViewById<TextView>(R.id.scheduled_time).text.toString())
        assertEquals("Change Schedule", zeta.findViewById<TextView>(R.id.schedule_button).text.toString())
        val mail = row(activity.list(), 0)
        assertTrue(mail.findViewById<Switch>(R.id.notification_switch).isChecked)
        assertEquals(View.GONE, mail.findViewById<View>(R.id.scheduled_time).visibility)
        assertEquals("Set Schedule", mail.findViewById<TextView>(R.id.schedule_button).text.toString())
    }

    @Test
    fun searchFiltersByNameOrPackageIgnoringCaseAndSpaces() {
        val activity = launch()
        val search = activity.findViewById<EditText>(R.id.search_input)

        // Surrounding spaces and letter case are ignored.
        search.setText("  MAIL ")
        assertEquals(listOf("Mail"), activity.names())
        // Matches the package name as well as the label.
        search.setText("android.upd")
        assertEquals(listOf("Updated System"), activity.names())
        // The counts stay over all three apps while the list shows one.
        assertEquals(listOf("Total: 3", "Scheduled: 0", "Disabled: 0"), activity.counts())
        search.setText("")
        assertEquals(3, activity.names().size)
    }

    @Test
    fun switchTurnsAnAppsNotificationsOffAndOn() {
        val activity = launch()

        // Row 0 is Mail; the click stores the change at once.
        row(activity.list(), 0).findViewById<Switch>(R.id.notification_switch).performClick()
        idle()
        assertFalse(repository.isAppNotificationEnabled("com.example.mail"))
        assertEquals("Disabled: 1", activity.text(R.id.disabled_apps_count))

        // Looked up again after the change; the switch now shows off.
        val switch = row(activity.list(), 0).findViewById<Switch>(R.id.notification_switch)
        assertFalse(switch.isChecked)
        switch.performClick()
        idle()
        assertTrue(repository.isAppNotificationEnabled("com.example.mail"))
        assertEquals("Disabled: 0", activity.text(R.id.disabled_apps_count))
    }

    @Test
    fun scheduleDialogSavesTimesIntervalAndBlackoutsAndReopensOnThem() {
        val activity = launch()
        row(activity.list(), 0).findViewById<View>(R.id.schedule_button).performClick()
        var dialog = openDialog(activity, "schedule_dialog")

        dialog.findViewById<View>(R.id.add_time_btn).performClick()
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        // 8:30 is stored as "08:30".
        picker.updateTime(8, 30)
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick()
        // Interval item 2, which the summary shows as 30 minutes.
        dialog.findViewById<Spinner>(R.id.recurring_pull_select).setSelection(2)
        val start = dialog.findViewById<EditText>(R.id.blackout_start_input)
        val end = dialog.findViewById<EditText>(R.id.blackout_end_input)
        start.setText("22:00")
        // A window whose start equals its end is refused with a toast and not added.
        end.setText("22:00")
        dialog.findViewById<View>(R.id.add_blackout_btn).performClick()
        assertEquals("Select start and end times", toast())
        end.setText("06:00")
        dialog.findViewById<View>(R.id.add_blackout_btn).performClick()
        idle()
        dialog.findViewById<View>(R.id.save_button).performClick()
        idle()

        // The summary joins the times, interval and blackouts with semicolons.
        assertEquals("Scheduled: Times: 08:30; Recurring: 30min; Blackouts: 22:00-06:00",
            row(activity.list(), 0).findViewById<TextView>(R.id.scheduled_time).text.toString())
        assertEquals("Scheduled: 1", activity.text(R.id.scheduled_apps_count))

        row(activity.list(), 0).findViewById<View>(R.id.schedule_button).performClick()
        dialog = openDialog(activity, "schedule_dialog")
        // Reopened, the dialog loads the stored interval and time list; saving unchanged keeps the
        // 30 minutes.
        assertEquals(2, dialog.findViewById<Spinner>(R.id.recurring_pull_select).selectedItemPosition)
        val times = dialog.findViewById<LinearLayout>(R.id.specific_times_list).getChildAt(0) as LinearLayout
        assertEquals("08:30", (times.getChildAt(0) as TextView).text.toString())
        dialog.findViewById<View>(R.id.save_button).performClick()
        idle()
        assertEquals(30, repository.getScheduleConfig("com.example.mail").recurringMinutes)
    }

    @Test
    fun bulkModeAppliesToTheSelectionAndLeaves() {
        val activity = launch()
        val bar = activity.findViewById<View>(R.id.bulk_actions_bar)

        // Bulk mode shows the action bar and hides each row's switch; a click on a row then
        // selects it.
        click(activity, R.id.fab_bulk_mode)
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals(View.GONE, row(activity.list(), 0).findViewById<View>(R.id.notification_switch).visibility)
        row(activity.list(), 0).performClick()
        row(activity.list(), 2).performClick()
        assertEquals("2 selected", activity.text(R.id.selected_count))
        // Mail and Zeta (rows 0 and 2) are turned off, and the bar closes after the action.
        click(activity, R.id.bulk_disable_btn)
        assertEquals("Disabled notifications for 2 apps", toast())
        assertEquals("Disabled: 2", activity.text(R.id.disabled_apps_count))
        assertEquals(View.GONE, bar.visibility)

        click(activity, R.id.fab_bulk_mode)
        assertEquals(View.VISIBLE, bar.visibility)
        row(activity.list(), 0).performClick()
        row(activity.list(), 1).performClick()
        // Rows 0 and 1 are Mail and Updated System: Mail comes back on and Zeta stays off.
        click(activity, R.id.bulk_enable_btn)
        assertTrue(repository.isAppNotificationEnabled("com.example.mail"))
        assertFalse(repository.isAppNotificationEnabled("com.example.zeta"))
        assertTrue(repository.isAppNotificationEnabled("com.android.updated"))
        assertEquals("Disabled: 1", activity.text(R.id.disabled_apps_count))

        click(activity, R.id.fab_bulk_mode)
        row(activity.list(), 1).performClick()
        // Row 1, Updated System, gets a noon blackout through the bulk dialog and becomes the one
        // scheduled app.
        click(activity, R.id.bulk_schedule_btn)
        val dialog = openDialog(activity, "bulk_schedule_dialog")
        dialog.findViewById<EditText>(R.id.blackout_start_input).setText("12:00")
        dialog.findViewById<EditText>(R.id.blackout_end_input).setText("13:00")
        dialog.findViewById<View>(R.id.add_blackout_btn).performClick()
        dialog.findViewById<View>(R.id.save_button).performClick()
        idle()
        assertEquals("Set schedule for 1 apps", toast())
        assertEquals("12:00", repository.getScheduleConfig("com.android.updated").blackoutWindows.single().start)
        assertEquals("Scheduled: 1", activity.text(R.id.scheduled_apps_count))
        assertEquals(View.GONE, bar.visibility)

        click(activity, R.id.fab_bulk_mode)
        // Cancel leaves bulk mode without a change, and the switches show again.
        click(activity, R.id.bulk_cancel_btn)
        assertEquals(View.GONE, bar.visibility)
        assertEquals(View.VISIBLE, row(activity.list(), 0).findViewById<View>(R.id.notification_switch).visibility)
    }

    @Test
    fun rowsFadeInOnceAndThoseScrolledInAtOnce() {
        // Twenty more apps make the list longer than the screen, so scrolling brings new rows in.
        repeat(20) { TestSupport.installApp("com.example.app$it", "App $it") }
        val list = launch().list()
        repeat(30) {
            list.scrollBy(0, 50)
            idle()
        }
        // The last row scrolled in starts its fade with no delay.
        assertEquals(0L, list.getChildAt(list.childCount - 1).animate().startDelay)

        // Entering bulk mode rebinds every row; the rows shown stay shown.
        val first = list.getChildAdapterPosition(list.getChildAt(0))
        // Bulk mode rebinds the rows; the first visible row keeps full opacity rather than fading
        // in again.
        list.rootView.findViewById<View>(R.id.fab_bulk_mode).performClick()
        assertEquals(1f, row(list, first).alpha)
    }

    @Test
    fun permissionCardLeadsThroughBothGrantsToTheMainContent() {
        // What the system stores when no listener is enabled.
        Settings.Secure.putString(TestSupport.context.contentResolver, "enabled_notification_listeners", "")
        // Built without launch, so listener access is not granted.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val shadow = shadowOf(activity)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.permission_card).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.main_content).visibility)
        // No listener service is started before access is given.
        assertNull(shadowOf(activity.application).nextStartedService)

        // Denied: a message, and no trip to the access screen.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadow.lastRequestedPermission.requestedPermissions.single())
        // Launch requests POST_NOTIFICATIONS at once; here it is refused.
        TestSupport.answerPermission(activity, granted = false)
        assertEquals("Notification permission is required for this app to function properly", toast())
        // Denial stops there: the listener settings screen is not opened.
        assertNull(shadow.nextStartedActivityForResult)

        click(activity, R.id.btn_grant_permission)
        // Asked again from the card's button and granted, the screen opens the listener settings.
        TestSupport.answerPermission(activity, granted = true)
        val settings = shadow.nextStartedActivityForResult
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, settings.intent.action)
        TestSupport.grantListenerAccess()
        // The settings screen returns RESULT_CANCELED, and access is granted before that result;
        // the test expects success, so what counts is the access stored by then, not the result
        // code.
        shadow.receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertEquals("Notification access granted!", toast())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.permission_card).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.main_content).visibility)

        // A new launch with access granted starts NotificationAccessService.
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(NotificationAccessService::class.java.name,
            shadowOf(again.application).nextStartedService.component!!.className)
    }

    @Test
    fun eachScreenFabOpensItsScreen() {
        val activity = launch()
        // Each button is pressed in turn on the same activity, and the next activity started must
        // be its screen.
        mapOf(
            R.id.fab_settings to SettingsActivity::class.java,
            R.id.fab_logs to LogViewerActivity::class.java,
            R.id.fab_analytics to AnalyticsActivity::class.java,
            R.id.fab_smart_scheduling to SmartSchedulingActivity::class.java,
            R.id.fab_rule_builder to RulesManagerActivity::class.java,
            R.id.fab_export_import to ExportImportActivity::class.java
        ).forEach { (fab, screen) ->
            click(activity, fab)
            assertEquals(screen.name, TestSupport.nextStarted(activity).component!!.className)
        }
    }
}
