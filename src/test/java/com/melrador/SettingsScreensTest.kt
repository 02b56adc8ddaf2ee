/*
 * Robolectric tests for SettingsActivity and SmartSchedulingActivity. On SettingsActivity they
 * cover the global schedule switch, the schedule dialog fragment and the theme radio buttons; on
 * SmartSchedulingActivity, the time pickers, the mode switches and the focus session. Each test
 * starts from a fresh AndroidX state through TestSupport.newProcess and reads results back through
 * NotificationRepository. The night mode set by the theme buttons is static AppCompatDelegate
 * state, so it is reset after every test.
 */
package com.melrador

import android.app.Dialog
import android.app.TimePickerDialog
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import com.melrador.TestSupport.click
import com.melrador.TestSupport.context
import com.melrador.TestSupport.idle
import com.melrador.TestSupport.openDialog
import com.melrador.TestSupport.toast
import com.melrador.model.ScheduleConfig
import com.melrador.repository.NotificationRepository
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {
    private val repository get() = NotificationRepository(context)

    @Before
    fun newProcess() = TestSupport.newProcess()

    /**
     * Without this reset, the night mode chosen in the theme test would carry over into the tests
     * that run after it.
     */
    @After
    fun followSystemTheme() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    private fun settings() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    private fun smartScheduling() = Robolectric.buildActivity(SmartSchedulingActivity::class.java).setup().get()

    @Test
    fun globalScheduleSwitchAndDialogAreStored() {
        var activity = settings()
        // The label is kept from the first activity and checked again after the dialog saves, so
        // saving updates the screen that is open.
        val shown = activity.findViewById<TextView>(R.id.global_schedule_time)
        assertEquals("No global schedule set", shown.text.toString())

        activity.findViewById<Switch>(R.id.global_schedule_switch).performClick()
        assertEquals("Global schedule enabled", toast())
        assertTrue(repository.getGlobalScheduleEnabled())
        activity.findViewById<Switch>(R.id.global_schedule_switch).performClick()
        assertEquals("Global schedule disabled", toast())
        assertFalse(repository.getGlobalScheduleEnabled())

        click(activity, R.id.set_global_schedule_button)
        // The dialog is a fragment shown under the tag "schedule_dialog". openDialog idles first
        // so that the fragment transaction has committed.
        var dialog = openDialog(activity, "schedule_dialog")
        // As the later checks show, position 3 of the recurring spinner is stored as 60 minutes.
        dialog.findViewById<Spinner>(R.id.recurring_pull_select).setSelection(3)
        dialog.findViewById<EditText>(R.id.blackout_start_input).setText("23:00")
        dialog.findViewById<EditText>(R.id.blackout_end_input).setText("07:00")
        // The blackout is added to the dialog's list first. Only the save button then stores the
        // whole config and writes the summary.
        dialog.findViewById<View>(R.id.add_blackout_btn).performClick()
        idle()
        dialog.findViewById<View>(R.id.save_button).performClick()
        idle()
        assertEquals("Global Schedule: Recurring: 60min; Blackouts: 23:00-07:00", shown.text.toString())
        assertEquals(60, repository.getGlobalScheduleConfig()!!.recurringMinutes)

        // The controller is kept so that this activity can be recreated at the end of the test.
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        activity = controller.get()
        assertEquals("Global Schedule: Recurring: 60min; Blackouts: 23:00-07:00",
            activity.findViewById<TextView>(R.id.global_schedule_time).text.toString())
        click(activity, R.id.set_global_schedule_button)
        dialog = openDialog(activity, "schedule_dialog")
        // Reopening the dialog reloads the stored config. With no specific times, the list holds
        // one placeholder text as its first child.
        assertEquals(3, dialog.findViewById<Spinner>(R.id.recurring_pull_select).selectedItemPosition)
        assertEquals("No specific times added.", (dialog.findViewById<android.view.ViewGroup>(R.id.specific_times_list)
            .getChildAt(0) as TextView).text.toString())

        // Recreated by the system, the dialog has no callback to save through: it closes.
        controller.recreate()
        idle()
        assertNull(controller.get().supportFragmentManager.findFragmentByTag("schedule_dialog"))
    }

    @Test
    fun themeIsStoredAppliedAndCheckedOnReopen() {
        // The preference is stored before the screen opens, so the activity checks the matching
        // button and applies MODE_NIGHT_NO on creation.
        repository.setThemePreference("light")
        var activity = settings()
        assertTrue(activity.findViewById<RadioButton>(R.id.theme_light).isChecked)
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())

        // Choosing dark stores "dark" and switches the default night mode. Idling lets any
        // activity recreation that this causes finish.
        activity.findViewById<RadioButton>(R.id.theme_dark).performClick()
        idle()
        assertEquals("dark", repository.getThemePreference())
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        activity = settings()
        assertTrue(activity.findViewById<RadioButton>(R.id.theme_dark).isChecked)

        activity.findViewById<RadioButton>(R.id.theme_system).performClick()
        idle()
        assertEquals("system", repository.getThemePreference())
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun smartSchedulesLoadEditAndSave() {
        val activity = smartScheduling()
        val text = { id: Int -> activity.findViewById<Button>(id).text.toString() }
        // The defaults for work and sleep hours show before anything is stored, and the work
        // switch starts off.
        assertEquals(listOf("09:00", "17:00", "22:00", "07:00"),
            listOf(text(R.id.work_start_time), text(R.id.work_end_time), text(R.id.sleep_start_time), text(R.id.sleep_end_time)))
        assertFalse(activity.findViewById<Switch>(R.id.work_hours_switch).isChecked)

        click(activity, R.id.work_start_time)
        // The start-time button opens a 24-hour picker. Confirming 8:05 writes the zero-padded
        // "08:05" back onto the button.
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        assertTrue(shadowOf(picker).is24HourView)
        picker.updateTime(8, 5)
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick()
        assertEquals("08:05", text(R.id.work_start_time))
        // The switches are set directly instead of clicked. Saving reads their state as it stands.
        activity.findViewById<Switch>(R.id.work_hours_switch).isChecked = true
        activity.findViewById<Switch>(R.id.weekend_mode_switch).isChecked = true
        activity.findViewById<Switch>(R.id.focus_time_switch).isChecked = true
        click(activity, R.id.save_smart_schedules)

        assertTrue(activity.isFinishing)
        // Modes are stored under keys such as "work_hours". Work hours block Instagram but not
        // Slack, and sleep mode stays disabled because its switch was never turned on.
        val work = repository.getSmartScheduleMode("work_hours")!!
        assertTrue(work.isEnabled)
        assertEquals("08:05" to "17:00", work.startTime to work.endTime)
        assertTrue("com.instagram.android" in work.blockedApps && "com.slack.Slack" !in work.blockedApps)
        assertFalse(repository.getSmartScheduleMode("sleep_mode")!!.isEnabled)
        assertTrue(repository.getSmartScheduleMode("weekend_mode")!!.isEnabled)

        val reopened = smartScheduling()
        assertTrue(reopened.findViewById<Switch>(R.id.work_hours_switch).isChecked)
        assertTrue(reopened.findViewById<Switch>(R.id.focus_time_switch).isChecked)
        assertEquals("08:05", reopened.findViewById<Button>(R.id.work_start_time).text.toString())
    }

    @Test
    fun focusSessionNeedsFocusTimeAndRunsForTheChosenDuration() {
        val activity = smartScheduling()
        // Without the Focus Time switch, starting a session is refused and no "focus_session" mode
        // is stored.
        click(activity, R.id.start_focus_session)
        assertEquals("Please enable Focus Time first", toast())
        assertNull(repository.getSmartScheduleMode("focus_session"))

        activity.findViewById<Switch>(R.id.focus_time_switch).isChecked = true
        // As the toast shows, position 2 of the duration spinner is 1 hour.
        activity.findViewById<Spinner>(R.id.focus_duration).setSelection(2)
        // The time is taken just before the click so that it matches the session's start. The
        // expected end is that time plus one hour, both written as zero-padded HH:mm.
        val now = Calendar.getInstance()
        click(activity, R.id.start_focus_session)
        assertEquals("Focus session started for 1 hour", toast())
        val session = repository.getSmartScheduleMode("focus_session")!!
        val format = { c: Calendar -> String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)) }
        assertEquals(format(now), session.startTime)
        assertEquals(format(now.apply { add(Calendar.HOUR_OF_DAY, 1) }), session.endTime)
        assertTrue(session.isEnabled)
    }
}
