/*
 * Robolectric tests of the export and import screen. Before each test, storage gets one smart
 * mode, one custom rule, two log entries, two per-app schedules, a global schedule and a theme.
 * Exports and imports go through the document picker, which pick answers with a file Uri to this
 * test's temp file, so what an export writes is what a later import reads; backup reads the same
 * file back with Gson. The summary's five views are checked after each step.
 */
package com.melrador

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import com.melrador.TestSupport.click
import com.melrador.TestSupport.context
import com.melrador.TestSupport.idle
import com.melrador.TestSupport.toast
import com.melrador.model.ActionType
import com.melrador.model.AppDataExport
import com.melrador.model.BlackoutWindow
import com.melrador.model.ConditionOperator
import com.melrador.model.ConditionType
import com.melrador.model.CustomRule
import com.melrador.model.NotificationAction
import com.melrador.model.NotificationLogEntry
import com.melrador.model.RuleAction
import com.melrador.model.RuleCondition
import com.melrador.model.ScheduleConfig
import com.melrador.model.SmartScheduleMode
import com.melrador.repository.NotificationLogRepository
import com.melrador.repository.NotificationRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ExportImportTest {
    private val repository get() = NotificationRepository(context)
    private val logs get() = NotificationLogRepository(context)
    /**
     * A fresh temp file for each test, as JUnit makes a new instance per test method; it is
     * removed when the JVM exits.
     */
    private val file = File.createTempFile("backup", ".json").apply { deleteOnExit() }

    @Before
    fun fillStorage() {
        TestSupport.newProcess()
        repository.setSmartScheduleMode("sleep_mode", SmartScheduleMode("sleep_mode", "Sleep Mode", "Quiet", "sleep",
            true, "22:00", "07:00", listOf(1, 2, 3, 4, 5, 6, 7), emptyList()))
        repository.saveCustomRule(CustomRule(id = "r1", name = "Mail", description = "", priority = 3,
            conditions = listOf(RuleCondition(ConditionType.APP_NAME, ConditionOperator.EQUALS, "com.example.mail")),
            actions = listOf(RuleAction(ActionType.BLOCK_NOTIFICATION))))
        // Two BLOCKED entries a millisecond apart, titled T0 and T1.
        repeat(2) { logs.logNotification(NotificationLogEntry(timestamp = 1_700_000_000_000L + it, packageName = "com.example.mail",
            appName = "Mail", notificationTitle = "T$it", notificationText = null, action = NotificationAction.BLOCKED)) }
        // Two per-app schedules, one with a time and a 30-minute interval, one with only an
        // overnight blackout; the global schedule below is not counted with them.
        repository.setScheduleConfig("com.example.mail", ScheduleConfig(listOf("08:00"), 30))
        repository.setScheduleConfig("com.example.chat", ScheduleConfig(blackoutWindows = listOf(BlackoutWindow("22:00", "06:00"))))
        repository.setGlobalScheduleConfig(ScheduleConfig(recurringMinutes = 60))
        repository.setGlobalScheduleTime("Recurring: 60min;")
        repository.setThemePreference("dark")
    }

    private fun screen() = Robolectric.buildActivity(ExportImportActivity::class.java).setup().get()

    /**
     * Reads, in order, the smart schedule count, custom rule count, log count, per-app schedule
     * count and last backup line.
     */
    private fun summary(activity: Activity) = listOf(R.id.smart_schedules_count, R.id.custom_rules_count,
        R.id.notification_logs_count, R.id.app_schedules_count, R.id.last_backup_info)
        .map { activity.findViewById<TextView>(it).text.toString() }

    /** Presses [button] and answers the document picker it opens with the test's file. */
    private fun pick(activity: Activity, button: Int, expectedAction: String) {
        click(activity, button)
        // The button must have opened a JSON document picker with the expected action; the answer
        // is RESULT_OK with the file's Uri, and idle lets the screen finish the write or read on
        // the main looper.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(expectedAction, picker.intent.action)
        assertEquals("application/json", picker.intent.type)
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
    }

    private fun backup() = Gson().fromJson(file.readText(), AppDataExport::class.java)

    /**
     * commit writes at once, so the screen built next sees both preference files empty.
     */
    private fun clearStorage() = listOf("notification_settings", "notification_logs")
        .forEach { context.getSharedPreferences(it, 0).edit().clear().commit() }

    @Test
    fun summaryCountsEachKindOfData() {
        // One mode, one rule, two logs and two app schedules; no export has run yet.
        assertEquals(listOf("1", "1", "2", "2", "No backup found"), summary(screen()))
    }

    @Test
    fun exportAllWritesEveryKindOfDataAndTheBackupTime() {
        val activity = screen()
        // Export all creates a document and reports success.
        pick(activity, R.id.export_all_btn, Intent.ACTION_CREATE_DOCUMENT)
        assertEquals("Backup created successfully!", toast())

        val backup = backup()
        assertEquals("dark", backup.appSettings.theme)
        assertEquals(60, backup.appSettings.globalSchedule!!.recurringMinutes)
        assertEquals(setOf("com.example.mail", "com.example.chat"), backup.appSchedules.keys)
        assertEquals(listOf("Mail"), backup.customRules.map { it.name })
        assertEquals(listOf("sleep_mode"), backup.smartSchedules.map { it.id })
        assertEquals(2, backup.notificationLogs.size)
        // After an export the last backup line no longer reads "No backup found".
        assertTrue(summary(activity)[4].startsWith("Last backup: "))
    }

    @Test
    fun exportSettingsOnlyLeavesTheLogsOut() {
        // A settings export keeps the app schedules but writes an empty log list.
        pick(screen(), R.id.export_settings_btn, Intent.ACTION_CREATE_DOCUMENT)
        assertEquals(0, backup().notificationLogs.size)
        assertEquals(2, backup().appSchedules.size)
    }

    @Test
    fun importRestoresAnExportIntoClearedStorage() {
        // Exports first and keeps what storage held, to compare after the round trip.
        pick(screen(), R.id.export_all_btn, Intent.ACTION_CREATE_DOCUMENT)
        val rules = repository.getAllCustomRules()
        val modes = repository.getAllSmartScheduleModes()
        val logged = logs.getAllLogs()
        // Clearing also drops the backup time the export stored.
        clearStorage()

        val activity = screen()
        pick(activity, R.id.import_btn, Intent.ACTION_OPEN_DOCUMENT)
        // Before anything is written, the confirmation shows the counts read from the file.
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        val message = confirm.findViewById<TextView>(android.R.id.message)!!.text.toString()
        listOf("1 smart schedules", "1 custom rules", "2 app schedules", "2 notification logs")
            .forEach { assertTrue(message, message.contains(it)) }
        // Only the positive button writes the file's data into storage.
        confirm.getButton(Dialog.BUTTON_POSITIVE).performClick()
        idle()

        assertEquals("Backup imported successfully!", toast())
        // Rules, modes and logs come back equal, by data-class equality, to what was exported.
        assertEquals(rules, repository.getAllCustomRules())
        assertEquals(modes, repository.getAllSmartScheduleModes())
        assertEquals(logged, logs.getAllLogs())
        assertEquals(ScheduleConfig(listOf("08:00"), 30), repository.getScheduleConfig("com.example.mail"))
        assertEquals(listOf("22:00"), repository.getScheduleConfig("com.example.chat").blackoutWindows.map { it.start })
        assertEquals("dark", repository.getThemePreference())
        assertEquals(60, repository.getGlobalScheduleConfig()!!.recurringMinutes)
        // The last backup line reads "No backup found" again: the import stores no backup time,
        // and clearing removed the one from the export.
        assertEquals(listOf("1", "1", "2", "2", "No backup found"), summary(activity))
    }

    @Test
    fun importOfAFileThatIsNoBackupChangesNothing() {
        clearStorage()
        // Neither text that is not JSON nor JSON with only a version field is taken as a backup:
        // each gets the error toast, and storage stays empty.
        listOf("not json at all", "{\"version\":\"1.0\"}").forEach { content ->
            file.writeText(content)
            // A new screen for each content, so its summary reads storage after that attempt.
            val activity = screen()
            pick(activity, R.id.import_btn, Intent.ACTION_OPEN_DOCUMENT)
            assertTrue(toast()!!.startsWith("Error reading backup file"))
            assertEquals(listOf("0", "0", "0", "0", "No backup found"), summary(activity))
        }
    }
}
