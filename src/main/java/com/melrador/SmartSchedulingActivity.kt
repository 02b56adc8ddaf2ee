/*
 * Lets the user edit four named schedule modes kept by NotificationRepository and start a timed
 * focus session. onCreate binds the views, fills them from the repository, then wires the
 * listeners, so loadSettings must run after setupViews has assigned every lateinit field. The time
 * buttons also act as storage: their text holds the HH:mm string that the picker writes and that
 * saveSmartSchedules later reads back. Saving writes the four modes under their ids and closes the
 * screen, while starting a focus session writes a fifth entry, "focus_session", at once without
 * waiting for save.
 */
package com.melrador

import android.app.TimePickerDialog
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.Switch
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.melrador.model.SmartScheduleMode
import com.melrador.repository.NotificationRepository
import java.util.Calendar

class SmartSchedulingActivity : AppCompatActivity() {

    /**
     * Created in onCreate with this activity as its context. Every read and write below goes
     * through it, keyed by the same id strings used as each mode's id.
     */
    private lateinit var notificationRepository: NotificationRepository
    private lateinit var workHoursSwitch: Switch
    private lateinit var workStartTime: Button
    private lateinit var workEndTime: Button
    private lateinit var sleepModeSwitch: Switch
    private lateinit var sleepStartTime: Button
    private lateinit var sleepEndTime: Button
    private lateinit var focusTimeSwitch: Switch
    private lateinit var focusDuration: Spinner
    private lateinit var startFocusSession: Button
    private lateinit var weekendModeSwitch: Switch
    private lateinit var saveButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_smart_scheduling)

        notificationRepository = NotificationRepository(this)

        // The order matters: loadSettings and setupClickListeners touch the lateinit views, which
        // throw UninitializedPropertyAccessException until setupViews has assigned them.
        setupViews()
        loadSettings()
        setupClickListeners()
    }

    private fun setupViews() {
        workHoursSwitch = findViewById(R.id.work_hours_switch)
        workStartTime = findViewById(R.id.work_start_time)
        workEndTime = findViewById(R.id.work_end_time)
        sleepModeSwitch = findViewById(R.id.sleep_mode_switch)
        sleepStartTime = findViewById(R.id.sleep_start_time)
        sleepEndTime = findViewById(R.id.sleep_end_time)
        focusTimeSwitch = findViewById(R.id.focus_time_switch)
        focusDuration = findViewById(R.id.focus_duration)
        startFocusSession = findViewById(R.id.start_focus_session)
        weekendModeSwitch = findViewById(R.id.weekend_mode_switch)
        saveButton = findViewById(R.id.save_smart_schedules)

        // Setup focus duration spinner
        val focusDurations = arrayOf("15 min", "30 min", "1 hour", "2 hours", "4 hours")
        // These labels must match the strings in the when of startFocusSession exactly, because
        // the chosen duration is recovered from its text; any label not listed there falls to the
        // 30-minute default.
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, focusDurations)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        focusDuration.adapter = adapter
    }

    private fun loadSettings() {
        // Load work hours settings
        val workHours = notificationRepository.getSmartScheduleMode("work_hours")
        // A mode the repository returns as null shows as switched off with default times, so a
        // first run shows 09:00 to 17:00 for work.
        workHoursSwitch.isChecked = workHours?.isEnabled ?: false
        workStartTime.text = workHours?.startTime ?: "09:00"
        workEndTime.text = workHours?.endTime ?: "17:00"

        // Load sleep mode settings
        val sleepMode = notificationRepository.getSmartScheduleMode("sleep_mode")
        sleepModeSwitch.isChecked = sleepMode?.isEnabled ?: false
        sleepStartTime.text = sleepMode?.startTime ?: "22:00"
        // The default sleep window crosses midnight, with its end earlier than its start.
        sleepEndTime.text = sleepMode?.endTime ?: "07:00"

        // Load focus time settings
        val focusTime = notificationRepository.getSmartScheduleMode("focus_time")
        // Only the switch state is restored for focus and weekend modes; the spinner selection is
        // not stored, and the weekend times are fixed at save.
        focusTimeSwitch.isChecked = focusTime?.isEnabled ?: false

        // Load weekend mode settings
        val weekendMode = notificationRepository.getSmartScheduleMode("weekend_mode")
        weekendModeSwitch.isChecked = weekendMode?.isEnabled ?: false
    }

    private fun setupClickListeners() {
        // Each time button writes the picked value straight into its own text, which is the only
        // place the chosen time lives until save.
        workStartTime.setOnClickListener {
            showTimePicker { time -> workStartTime.text = time }
        }

        workEndTime.setOnClickListener {
            showTimePicker { time -> workEndTime.text = time }
        }

        sleepStartTime.setOnClickListener {
            showTimePicker { time -> sleepStartTime.text = time }
        }

        sleepEndTime.setOnClickListener {
            showTimePicker { time -> sleepEndTime.text = time }
        }

        startFocusSession.setOnClickListener {
            startFocusSession()
        }

        saveButton.setOnClickListener {
            saveSmartSchedules()
        }
    }

    private fun showTimePicker(onTimeSelected: (String) -> Unit) {
        val calendar = Calendar.getInstance()
        // The picker opens at the current time in 24-hour mode and zero-pads both fields, so 9:05
        // becomes "09:05", the same shape that loadSettings shows.
        val timePickerDialog = TimePickerDialog(this, { _, hourOfDay, minute ->
            val time = String.format("%02d:%02d", hourOfDay, minute)
            onTimeSelected(time)
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true)
        timePickerDialog.show()
    }

    private fun startFocusSession() {
        // This checks the on-screen switch rather than the saved focus_time mode, so toggling it
        // without saving is enough to allow a session.
        if (!focusTimeSwitch.isChecked) {
            Toast.makeText(this, "Please enable Focus Time first", Toast.LENGTH_SHORT).show()
            return
        }

        val selectedDuration = focusDuration.selectedItem.toString()
        // The label is mapped back to minutes, for example "2 hours" gives 120.
        val durationMinutes = when (selectedDuration) {
            "15 min" -> 15
            "30 min" -> 30
            "1 hour" -> 60
            "2 hours" -> 120
            "4 hours" -> 240
            else -> 30
        }

        // Create a temporary focus session
        val focusMode = SmartScheduleMode(
            id = "focus_session",
            name = "Focus Session",
            description = "Active focus session",
            type = "focus",
            isEnabled = true,
            startTime = getCurrentTime(),
            endTime = getTimeAfterMinutes(durationMinutes),
            days = listOf(1, 2, 3, 4, 5, 6, 7), // All days
            blockedApps = getSocialMediaApps()
        )

        // Written immediately under its own key, apart from the four modes that saveSmartSchedules
        // writes.
        notificationRepository.setSmartScheduleMode("focus_session", focusMode)

        Toast.makeText(this, "Focus session started for $selectedDuration", Toast.LENGTH_SHORT).show()
    }

    private fun saveSmartSchedules() {
        // Save work hours schedule
        val workHours = SmartScheduleMode(
            id = "work_hours",
            name = "Work Hours",
            description = "Block non-essential notifications during work",
            type = "work",
            isEnabled = workHoursSwitch.isChecked,
            startTime = workStartTime.text.toString(),
            endTime = workEndTime.text.toString(),
            days = listOf(1, 2, 3, 4, 5), // Monday to Friday
            blockedApps = getSocialMediaApps()
        )
        notificationRepository.setSmartScheduleMode("work_hours", workHours)

        // Save sleep mode schedule
        val sleepMode = SmartScheduleMode(
            id = "sleep_mode",
            name = "Sleep Mode",
            description = "Block all notifications during sleep",
            type = "sleep",
            isEnabled = sleepModeSwitch.isChecked,
            startTime = sleepStartTime.text.toString(),
            endTime = sleepEndTime.text.toString(),
            days = listOf(1, 2, 3, 4, 5, 6, 7), // All days
            blockedApps = emptyList()
        )
        notificationRepository.setSmartScheduleMode("sleep_mode", sleepMode)

        // Save focus time, the switch that allows focus sessions; it has no times of its own.
        val focusTime = SmartScheduleMode(
            id = "focus_time",
            name = "Focus Time",
            description = "Allow focus sessions",
            type = "focus",
            isEnabled = focusTimeSwitch.isChecked,
            startTime = "",
            endTime = "",
            days = emptyList(),
            blockedApps = emptyList()
        )
        notificationRepository.setSmartScheduleMode("focus_time", focusTime)

        // Save weekend mode schedule
        val weekendMode = SmartScheduleMode(
            id = "weekend_mode",
            name = "Weekend Mode",
            description = "Relaxed notification schedule for weekends",
            type = "weekend",
            isEnabled = weekendModeSwitch.isChecked,
            startTime = "09:00",
            endTime = "23:00",
            days = listOf(6, 7), // Saturday and Sunday
            blockedApps = emptyList()
        )
        notificationRepository.setSmartScheduleMode("weekend_mode", weekendMode)

        Toast.makeText(this, "Smart schedules saved successfully!", Toast.LENGTH_SHORT).show()
        // The screen closes only after all four modes have been written.
        finish()
    }

    private fun getCurrentTime(): String {
        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        return String.format("%02d:%02d", hour, minute)
    }

    /**
     * Adding minutes to a Calendar rolls over midnight, so at 23:30 a 60-minute session ends at
     * "00:30", earlier than its start. Only the clock time is kept, not the date.
     */
    private fun getTimeAfterMinutes(minutes: Int): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MINUTE, minutes)
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        return String.format("%02d:%02d", hour, minute)
    }

    /**
     * Returns a fixed list of seven package names, used as the blocked apps for work hours and for
     * focus sessions; the sleep and weekend modes get an empty list instead.
     */
    private fun getSocialMediaApps(): List<String> {
        // Common social media apps
        return listOf(
            "com.facebook.katana",
            "com.instagram.android",
            "com.twitter.android",
            "com.snapchat.android",
            "com.whatsapp",
            "com.spotify.music",
            "com.netflix.mediaclient"
        )
    }
}
