/*
 * Backs up the app's notification data to a JSON document chosen by the user, and restores it from
 * one. On creation the activity builds the two repositories, binds its views and shows item
 * counts. Each export button records in exportIncludeLogs whether logs are wanted, then opens the
 * system create-document picker. onActivityResult sends the chosen Uri to handleExport, which
 * builds a fresh snapshot with createExportData, serializes it with Gson and writes it. Import
 * opens a document picker, parses the file, asks for confirmation, and only then writes each
 * section back through the repositories; the counts are reloaded after each successful export or
 * import.
 */
package com.melrador

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.melrador.model.AppDataExport
import com.melrador.model.AppSettings
import com.melrador.model.DeviceInfo
import com.melrador.model.ScheduleConfig
import com.melrador.repository.NotificationLogRepository
import com.melrador.repository.NotificationRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ExportImportActivity : AppCompatActivity() {
    /**
     * Both repositories are created in onCreate, so no method that uses them may run before that.
     */
    private lateinit var notificationRepository: NotificationRepository
    private lateinit var logRepository: NotificationLogRepository

    // UI Components
    private lateinit var exportAllBtn: Button
    private lateinit var exportSettingsBtn: Button
    private lateinit var importBtn: Button
    /**
     * These views show only list sizes taken in loadDataSummary; they are not refreshed when the
     * stored data changes elsewhere.
     */
    private lateinit var smartSchedulesCount: TextView
    private lateinit var customRulesCount: TextView
    private lateinit var notificationLogsCount: TextView
    private lateinit var appSchedulesCount: TextView
    private lateinit var lastBackupInfo: TextView

    // Whether the pending export, written once a document is chosen, should include logs
    private var exportIncludeLogs = true

    companion object {
        /**
         * Both picker launches share onActivityResult, so these two codes are the only way to tell
         * an export result from an import result.
         */
        private const val REQUEST_CODE_IMPORT = 1001
        private const val REQUEST_CODE_EXPORT = 1002
    }

    /**
     * setupViews must run before setupClickListeners and loadDataSummary, because both use the
     * lateinit views it assigns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_export_import)

        notificationRepository = NotificationRepository(this)
        logRepository = NotificationLogRepository(this)

        setupViews()
        setupClickListeners()
        loadDataSummary()
    }

    private fun setupViews() {
        exportAllBtn = findViewById(R.id.export_all_btn)
        exportSettingsBtn = findViewById(R.id.export_settings_btn)
        importBtn = findViewById(R.id.import_btn)
        smartSchedulesCount = findViewById(R.id.smart_schedules_count)
        customRulesCount = findViewById(R.id.custom_rules_count)
        notificationLogsCount = findViewById(R.id.notification_logs_count)
        appSchedulesCount = findViewById(R.id.app_schedules_count)
        lastBackupInfo = findViewById(R.id.last_backup_info)
    }

    private fun setupClickListeners() {
        exportAllBtn.setOnClickListener { exportAllData() }
        exportSettingsBtn.setOnClickListener { exportSettingsOnly() }
        importBtn.setOnClickListener { importData() }
    }

    /**
     * Loads each full list only to show its size, so three stored custom rules show as "3". The
     * app schedules count comes from getAllScheduledApps, so it can be higher than the number
     * exported if some packages have no config.
     */
    private fun loadDataSummary() {
        val smartSchedules = notificationRepository.getAllSmartScheduleModes()
        val customRules = notificationRepository.getAllCustomRules()
        val logs = logRepository.getAllLogs()
        val appSchedules = notificationRepository.getAllScheduledApps()

        smartSchedulesCount.text = smartSchedules.size.toString()
        customRulesCount.text = customRules.size.toString()
        notificationLogsCount.text = logs.size.toString()
        appSchedulesCount.text = appSchedules.size.toString()

        // Show last backup info
        val lastBackup = notificationRepository.getLastBackupInfo()
        // A null timestamp means no successful export has been recorded through handleExport.
        if (lastBackup != null) {
            // Shows the stored epoch-millisecond value in the device locale, as an abbreviated
            // month, day, year and 24-hour time.
            val format = SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.getDefault())
            lastBackupInfo.text = "Last backup: ${format.format(Date(lastBackup))}"
        } else {
            lastBackupInfo.text = "No backup found"
        }
    }

    /**
     * The flag is set before the picker opens because the file is written later by handleExport,
     * which builds a new snapshot from the flag. If anything here throws, the picker is not opened
     * and only a toast appears.
     */
    private fun exportAllData() {
        try {
            val exportData = createExportData(true)
            Gson().toJson(exportData)
            exportIncludeLogs = true

            val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "application/json"
                // The suggested name ends in the yyyyMMdd_HHmmss stamp, so two exports get
                // distinct names unless they happen within the same second.
                putExtra(Intent.EXTRA_TITLE, "notification_manager_backup_${getCurrentTimestamp()}.json")
            }
            startActivityForResult(intent, REQUEST_CODE_EXPORT)
        } catch (e: Exception) {
            Toast.makeText(this, "Error creating backup: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Same flow as exportAllData, but with the flag false, so the written snapshot carries an
     * empty log list.
     */
    private fun exportSettingsOnly() {
        try {
            val exportData = createExportData(false)
            Gson().toJson(exportData)
            exportIncludeLogs = false

            val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "application/json"
                putExtra(Intent.EXTRA_TITLE, "notification_manager_settings_${getCurrentTimestamp()}.json")
            }
            startActivityForResult(intent, REQUEST_CODE_EXPORT)
        } catch (e: Exception) {
            Toast.makeText(this, "Error creating settings backup: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Nothing is read here; the chosen document arrives in onActivityResult under
     * REQUEST_CODE_IMPORT.
     */
    private fun importData() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "application/json"
        }
        startActivityForResult(intent, REQUEST_CODE_IMPORT)
    }

    /**
     * Collects device details, settings, smart schedules, custom rules, optional logs and per-app
     * schedules into one AppDataExport. With includeLogs false the log list is empty, and on
     * import the log section is then skipped.
     */
    private fun createExportData(includeLogs: Boolean): AppDataExport {
        val deviceInfo = DeviceInfo(
            deviceModel = Build.MODEL,
            androidVersion = Build.VERSION.RELEASE,
            appVersion = "1.0"
        )

        val appSettings = AppSettings(
            theme = notificationRepository.getThemePreference(),
            globalSchedule = notificationRepository.getGlobalScheduleConfig(),
            notificationAccessEnabled = true,
            persistentNotificationEnabled = true
        )

        val smartSchedules = notificationRepository.getAllSmartScheduleModes()
        val customRules = notificationRepository.getAllCustomRules()

        val notificationLogs = if (includeLogs) {
            logRepository.getAllLogs()
        } else {
            emptyList()
        }

        // Packages whose getScheduleConfig returns null are left out, so the map can hold fewer
        // entries than getAllScheduledApps returned.
        val appSchedules = mutableMapOf<String, ScheduleConfig>()
        notificationRepository.getAllScheduledApps().forEach { packageName ->
            notificationRepository.getScheduleConfig(packageName)?.let { config ->
                appSchedules[packageName] = config
            }
        }

        return AppDataExport(
            deviceInfo = deviceInfo,
            appSettings = appSettings,
            smartSchedules = smartSchedules,
            customRules = customRules,
            notificationLogs = notificationLogs,
            appSchedules = appSchedules
        )
    }

    /**
     * Gives file-name-friendly local time with no separators except the underscore between date
     * and time.
     */
    private fun getCurrentTimestamp(): String {
        val format = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
        return format.format(Date())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled picker or a missing Uri does nothing. Request codes other than the two known
        // ones are also ignored.
        if (resultCode == RESULT_OK && data?.data != null) {
            when (requestCode) {
                // data.data was checked non-null just above, which the !! relies on.
                REQUEST_CODE_EXPORT -> handleExport(data.data!!)
                REQUEST_CODE_IMPORT -> handleImport(data.data!!)
            }
        }
    }

    /**
     * Builds the snapshot at write time, so it reflects the data as it stands when the document is
     * chosen, not when the button was pressed.
     */
    private fun handleExport(uri: Uri) {
        try {
            val exportData = createExportData(exportIncludeLogs)
            val jsonString = Gson().toJson(exportData)

            // Kotlin's toByteArray() encodes as UTF-8, and use closes the stream even if write
            // throws.
            contentResolver.openOutputStream(uri)?.use { outputStream ->
                outputStream.write(jsonString.toByteArray())
            }

            // Save backup timestamp
            notificationRepository.setLastBackupInfo(System.currentTimeMillis())

            // The backup timestamp is saved only after the write returns, so any exception above
            // leaves the previous timestamp in place.
            Toast.makeText(this, "Backup created successfully!", Toast.LENGTH_SHORT).show()
            loadDataSummary()
        } catch (e: Exception) {
            Toast.makeText(this, "Error saving backup: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Reads the whole document into memory as text. Nothing is stored at this stage; a read or
     * parse exception only shows a toast.
     */
    private fun handleImport(uri: Uri) {
        try {
            val jsonString = contentResolver.openInputStream(uri)?.use { inputStream ->
                inputStream.bufferedReader().readText()
            } ?: ""

            // Gson maps the JSON fields onto AppDataExport, so the file must use the field names
            // that createExportData produced.
            val importData = Gson().fromJson(jsonString, AppDataExport::class.java)

            // Show confirmation dialog
            showImportConfirmationDialog(importData)

        } catch (e: Exception) {
            Toast.makeText(this, "Error reading backup file: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The counts come from the parsed file. The log line appears only when logs are present, so a
     * settings-only backup does not list logs.
     */
    private fun showImportConfirmationDialog(importData: AppDataExport) {
        val message = buildString {
            append("Import backup from ${importData.deviceInfo.deviceModel}?\n\n")
            append("This will restore:\n")
            append("\u2022 ${importData.smartSchedules.size} smart schedules\n")
            append("\u2022 ${importData.customRules.size} custom rules\n")
            append("\u2022 ${importData.appSchedules.size} app schedules\n")
            if (importData.notificationLogs.isNotEmpty()) {
                append("\u2022 ${importData.notificationLogs.size} notification logs\n")
            }
            append("\nThis will overwrite your current settings.")
        }

        // Cancel dismisses the dialog without calling performImport, so nothing is written.
        AlertDialog.Builder(this)
            .setTitle("Import Backup")
            .setMessage(message)
            .setPositiveButton("Import") { _, _ ->
                performImport(importData)
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Writes sections in a fixed order: smart schedules, rules, app schedules, theme, global
     * schedule, logs. If one write throws, the sections before it stay saved and the error toast
     * is shown.
     */
    private fun performImport(importData: AppDataExport) {
        try {
            // Import smart schedules
            importData.smartSchedules.forEach { schedule ->
                notificationRepository.setSmartScheduleMode(schedule.id, schedule)
            }

            // Import custom rules
            importData.customRules.forEach { rule ->
                notificationRepository.saveCustomRule(rule)
            }

            // Import app schedules
            importData.appSchedules.forEach { (packageName, config) ->
                notificationRepository.setScheduleConfig(packageName, config)
            }

            // Import app settings
            notificationRepository.setThemePreference(importData.appSettings.theme)
            // A null global schedule in the backup leaves the current global schedule unchanged.
            importData.appSettings.globalSchedule?.let { globalSchedule ->
                notificationRepository.setGlobalScheduleConfig(globalSchedule)
            }

            // Import notification logs, if the backup has any
            if (importData.notificationLogs.isNotEmpty()) {
                // Each log entry is passed to logNotification one at a time.
                importData.notificationLogs.forEach { log ->
                    logRepository.logNotification(log)
                }
            }

            Toast.makeText(this, "Backup imported successfully!", Toast.LENGTH_SHORT).show()
            // Reloads the counts so the screen shows the data as it stands after the import.
            loadDataSummary()

        } catch (e: Exception) {
            Toast.makeText(this, "Error importing backup: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }
}
