/*
 * Shows and edits app settings stored through NotificationRepository: whether the global schedule
 * is on, its stored summary text, and the theme preference. onCreate fills the views from storage
 * before it attaches listeners, so setting their starting state saves nothing and shows no toast.
 * The schedule button opens ScheduleDialog on the stored config, and its callback saves that
 * config plus a summary built from it. Theme choices are saved first and then read back by
 * applyTheme, which sets AppCompat's app-wide night mode.
 */
package com.melrador

import android.os.Bundle
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.melrador.repository.NotificationRepository
import com.melrador.ui.ScheduleDialog

class SettingsActivity : AppCompatActivity() {

    private lateinit var notificationRepository: NotificationRepository
    private lateinit var globalScheduleSwitch: Switch
    private lateinit var globalScheduleTime: TextView
    private lateinit var setGlobalScheduleButton: Button
    private lateinit var themeRadioGroup: RadioGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        notificationRepository = NotificationRepository(this)
        setupViews()
        // Must run before setupClickListeners; with listeners already attached, restoring the
        // switch and radio state would write the same values back and show the enabled or disabled
        // toast.
        loadSettings()
        setupClickListeners()
        // Runs on every creation, so the saved theme takes effect even when the user never touches
        // the radio group.
        applyTheme()
    }

    private fun setupViews() {
        globalScheduleSwitch = findViewById(R.id.global_schedule_switch)
        globalScheduleTime = findViewById(R.id.global_schedule_time)
        setGlobalScheduleButton = findViewById(R.id.set_global_schedule_button)
        themeRadioGroup = findViewById(R.id.theme_radio_group)
    }

    private fun loadSettings() {
        globalScheduleSwitch.isChecked = notificationRepository.getGlobalScheduleEnabled()
        val globalTime = notificationRepository.getGlobalScheduleTime()
        if (globalTime != null) {
            // The stored time is the summary string saved by the dialog callback below, not a
            // parsed time.
            globalScheduleTime.text = "Global Schedule: $globalTime"
        } else {
            globalScheduleTime.text = "No global schedule set"
        }
        loadThemePreference()
    }

    private fun setupClickListeners() {
        // Only user changes reach here, because loadSettings set the starting state before this
        // listener existed.
        globalScheduleSwitch.setOnCheckedChangeListener { _, isChecked ->
            notificationRepository.setGlobalScheduleEnabled(isChecked)
            if (isChecked) {
                Toast.makeText(this, "Global schedule enabled", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, "Global schedule disabled", Toast.LENGTH_SHORT).show()
            }
        }

        setGlobalScheduleButton.setOnClickListener {
            // The dialog opens on the saved global schedule, or empty when none is saved.
            val initialConfig = notificationRepository.getGlobalScheduleConfig()
            val dialog = ScheduleDialog.newInstance(initialConfig) { config ->
                // Build a human-readable summary
                val summary = buildString {
                    // Only non-empty parts are added, and trim removes just the trailing space, so
                    // recurringMinutes 30 alone gives "Recurring: 30min;" while an empty config
                    // gives "" and becomes "None".
                    if (config.specificTimes.isNotEmpty()) append("Times: ${config.specificTimes.sorted().joinToString()}; ")
                    if (config.recurringMinutes > 0) append("Recurring: ${config.recurringMinutes}min; ")
                    if (config.blackoutWindows.isNotEmpty()) append("Blackouts: ${config.blackoutWindows.joinToString { "${it.start}-${it.end}" }}")
                }.trim().ifBlank { "None" }
                // The config itself is what export carries and what the dialog reopens on; the
                // summary is kept for display.
                notificationRepository.setGlobalScheduleConfig(config)
                // Kept so loadSettings can show the same text next time without rebuilding it from
                // the config.
                notificationRepository.setGlobalScheduleTime(summary)
                globalScheduleTime.text = "Global Schedule: $summary"
                Toast.makeText(this, "Global schedule updated", Toast.LENGTH_SHORT).show()
            }
            dialog.show(supportFragmentManager, "schedule_dialog")
        }

        // Ids outside the three theme buttons, such as -1 when the group is cleared, match no
        // branch and change nothing.
        themeRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.theme_system -> {
                    saveThemePreference("system")
                    applyTheme()
                }
                R.id.theme_light -> {
                    saveThemePreference("light")
                    applyTheme()
                }
                R.id.theme_dark -> {
                    saveThemePreference("dark")
                    applyTheme()
                }
            }
        }
    }

    /**
     * Any stored value other than "light" or "dark", including no value at all, follows the system
     * setting.
     */
    private fun applyTheme() {
        val themePreference = notificationRepository.getThemePreference()
        when (themePreference) {
            "light" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            "dark" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            else -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }
    }

    private fun saveThemePreference(theme: String) {
        // Stored where export and import read and write it. apply() writes in the background, but
        // the following applyTheme() call still reads the new value.
        notificationRepository.setThemePreference(theme)
    }

    /**
     * A stored value that matches none of the three leaves every button unchecked, while
     * applyTheme still follows the system.
     */
    private fun loadThemePreference() {
        val themePreference = notificationRepository.getThemePreference()
        when (themePreference) {
            "system" -> findViewById<RadioButton>(R.id.theme_system).isChecked = true
            "light" -> findViewById<RadioButton>(R.id.theme_light).isChecked = true
            "dark" -> findViewById<RadioButton>(R.id.theme_dark).isChecked = true
        }
    }
}
