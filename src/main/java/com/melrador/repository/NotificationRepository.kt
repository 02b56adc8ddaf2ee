/*
 * Persists notification settings in one private SharedPreferences file named
 * notification_settings. Per-app values are keyed by the package name plus a suffix, and stored
 * records by a prefix plus an id. Per-app enable flags and scheduled times are written first and
 * then passed to ScheduledNotificationService, while schedule configs, smart modes, custom rules,
 * backup time and theme are only stored. Per-app configs are encoded by hand with org.json,
 * whereas smart modes, custom rules and the global config go through Gson, so each format is read
 * back only by its matching getter. The listing methods scan every key in the file and filter by
 * suffix or prefix.
 */
package com.melrador.repository

import android.content.Context
import android.content.SharedPreferences
import com.melrador.model.BlackoutWindow
import com.melrador.model.CustomRule
import com.melrador.model.ScheduleConfig
import com.melrador.model.SmartScheduleMode
import com.melrador.service.ScheduledNotificationService
import org.json.JSONArray
import org.json.JSONObject

class NotificationRepository(private val context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences("notification_settings", Context.MODE_PRIVATE)

    fun isAppNotificationEnabled(packageName: String): Boolean {
        // Unset packages count as enabled, so only an explicit false turns an app off.
        return prefs.getBoolean("${packageName}_enabled", true)
    }

    fun setAppNotificationEnabled(packageName: String, enabled: Boolean) {
        // The flag is stored before the service is called, and apply() makes the new value visible
        // to readers in this process at once while the disk write runs in the background.
        prefs.edit().putBoolean("${packageName}_enabled", enabled).apply()
        
        if (enabled) {
            ScheduledNotificationService.enableNotificationsForApp(context, packageName)
        } else {
            ScheduledNotificationService.disableNotificationsForApp(context, packageName)
        }
    }

    fun getScheduledTime(packageName: String): String? {
        return prefs.getString("${packageName}_scheduled_time", null)
    }

    fun setScheduledTime(packageName: String, scheduledTime: String) {
        prefs.edit().putString("${packageName}_scheduled_time", scheduledTime).apply()
        
        // Each call stores the time and then hands the same string to the service unchanged; no
        // format check happens here.
        ScheduledNotificationService.scheduleNotificationPull(context, packageName, scheduledTime)
    }

    fun getScheduleConfig(packageName: String): ScheduleConfig {
        val jsonString = prefs.getString("${packageName}_schedule_config", null)
            ?: return ScheduleConfig()
        
        // Any parsing failure, such as a blackout entry without a start or end, yields the default
        // config for the whole app rather than a partial one, while a missing array just becomes
        // empty.
        return try {
            val json = JSONObject(jsonString)
            val specificTimes = json.optJSONArray("specificTimes") ?: JSONArray()
            val times = mutableListOf<String>()
            for (i in 0 until specificTimes.length()) {
                times.add(specificTimes.getString(i))
            }
            
            val blackoutWindowsArray = json.optJSONArray("blackoutWindows") ?: JSONArray()
            val blackouts = mutableListOf<BlackoutWindow>()
            for (i in 0 until blackoutWindowsArray.length()) {
                val bw = blackoutWindowsArray.getJSONObject(i)
                blackouts.add(BlackoutWindow(
                    start = bw.getString("start"),
                    end = bw.getString("end")
                ))
            }
            
            ScheduleConfig(
                specificTimes = times,
                recurringMinutes = json.optInt("recurringMinutes", 0),
                blackoutWindows = blackouts
            )
        } catch (e: Exception) {
            ScheduleConfig()
        }
    }

    fun setScheduleConfig(packageName: String, config: ScheduleConfig) {
        // Writes the same three field names that getScheduleConfig reads, so the two must change
        // together.
        val json = JSONObject().apply {
            put("recurringMinutes", config.recurringMinutes)
            put("specificTimes", JSONArray(config.specificTimes))
            
            val blackoutWindowsArray = JSONArray()
            config.blackoutWindows.forEach { window ->
                blackoutWindowsArray.put(JSONObject().apply {
                    put("start", window.start)
                    put("end", window.end)
                })
            }
            put("blackoutWindows", blackoutWindowsArray)
        }
        
        // Unlike setScheduledTime, this only stores the config and does not call the service.
        prefs.edit().putString("${packageName}_schedule_config", json.toString()).apply()
    }

    fun getGlobalScheduleEnabled(): Boolean {
        return prefs.getBoolean("global_schedule_enabled", false)
    }

    fun setGlobalScheduleEnabled(enabled: Boolean) {
        prefs.edit().putBoolean("global_schedule_enabled", enabled).apply()
    }

    fun getGlobalScheduleTime(): String? {
        return prefs.getString("global_schedule_time", null)
    }

    fun setGlobalScheduleTime(time: String) {
        prefs.edit().putString("global_schedule_time", time).apply()
    }

    /**
     * Apps with a stored schedule config or scheduled time. "global_schedule_time" ends in
     * "_schedule_time" and "global_schedule_config" is left out, so the global setting is never
     * listed as an app.
     */
    fun getAllScheduledApps(): List<String> {
        val allPrefs = prefs.all
        // For the keys com.a_scheduled_time and com.a_schedule_config, com.a is produced twice and
        // distinct keeps one entry. Keys such as com.a_enabled map to null and drop out.
        return allPrefs.keys
            .filter { key -> key != "global_schedule_config" }
            .mapNotNull { key ->
                when {
                    key.endsWith("_scheduled_time") -> key.removeSuffix("_scheduled_time")
                    key.endsWith("_schedule_config") -> key.removeSuffix("_schedule_config")
                    else -> null
                }
            }
            .distinct()
    }

    // Smart Schedule Modes storage
    fun setSmartScheduleMode(modeId: String, mode: SmartScheduleMode) {
        val gson = com.google.gson.Gson()
        val json = gson.toJson(mode)
        // The id is part of the key, so saving with an existing id replaces the earlier mode.
        prefs.edit().putString("smart_schedule_$modeId", json).apply()
    }

    fun getSmartScheduleMode(modeId: String): SmartScheduleMode? {
        val json = prefs.getString("smart_schedule_$modeId", null) ?: return null
        val gson = com.google.gson.Gson()
        // A malformed stored string makes fromJson throw rather than return null.
        return gson.fromJson(json, SmartScheduleMode::class.java)
    }

    fun getAllSmartScheduleModes(): List<SmartScheduleMode> {
        val modes = mutableListOf<SmartScheduleMode>()
        val gson = com.google.gson.Gson()
        
        // Every key with the prefix is decoded in the order the preference map yields them, so the
        // list order is not fixed.
        prefs.all.keys
            .filter { it.startsWith("smart_schedule_") }
            .forEach { key ->
                val json = prefs.getString(key, null)
                if (json != null) {
                    modes.add(gson.fromJson(json, SmartScheduleMode::class.java))
                }
            }
        
        return modes
    }

    fun deleteSmartScheduleMode(modeId: String) {
        prefs.edit().remove("smart_schedule_$modeId").apply()
    }

    // Custom Rules storage
    fun saveCustomRule(rule: CustomRule) {
        val gson = com.google.gson.Gson()
        val json = gson.toJson(rule)
        prefs.edit().putString("custom_rule_${rule.id}", json).apply()
    }

    fun getCustomRule(ruleId: String): CustomRule? {
        val json = prefs.getString("custom_rule_$ruleId", null) ?: return null
        val gson = com.google.gson.Gson()
        return gson.fromJson(json, CustomRule::class.java)
    }

    fun getAllCustomRules(): List<CustomRule> {
        val rules = mutableListOf<CustomRule>()
        val gson = com.google.gson.Gson()
        
        prefs.all.keys
            .filter { it.startsWith("custom_rule_") }
            .forEach { key ->
                val json = prefs.getString(key, null)
                if (json != null) {
                    rules.add(gson.fromJson(json, CustomRule::class.java))
                }
            }
        
        // Higher priority comes first, and rules with equal priority keep the order in which they
        // were collected.
        return rules.sortedByDescending { it.priority }
    }

    fun deleteCustomRule(ruleId: String) {
        prefs.edit().remove("custom_rule_$ruleId").apply()
    }

    fun updateCustomRule(rule: CustomRule) {
        // The key depends only on rule.id, so this overwrites the stored rule with the same id.
        saveCustomRule(rule)
    }

    fun setLastBackupInfo(timestamp: Long) {
        prefs.edit().putLong("last_backup_timestamp", timestamp).apply()
    }

    fun getLastBackupInfo(): Long? {
        val timestamp = prefs.getLong("last_backup_timestamp", 0)
        // A stored 0 or negative value is reported as no backup, the same as when nothing was ever
        // saved.
        return if (timestamp > 0) timestamp else null
    }

    fun setThemePreference(theme: String) {
        prefs.edit().putString("theme_preference", theme).apply()
    }

    fun getThemePreference(): String {
        // A missing key already falls back to system, and the elvis operator covers the nullable
        // return type of getString.
        return prefs.getString("theme_preference", "system") ?: "system"
    }

    fun setGlobalScheduleConfig(scheduleConfig: ScheduleConfig) {
        val gson = com.google.gson.Gson()
        // This Gson output differs from the hand-built JSON of setScheduleConfig, and
        // getAllScheduledApps excludes this key.
        val json = gson.toJson(scheduleConfig)
        prefs.edit().putString("global_schedule_config", json).apply()
    }

    fun getGlobalScheduleConfig(): ScheduleConfig? {
        val json = prefs.getString("global_schedule_config", null) ?: return null
        val gson = com.google.gson.Gson()
        // Null is returned only when nothing is stored; malformed JSON throws instead.
        return gson.fromJson(json, ScheduleConfig::class.java)
    }
}
