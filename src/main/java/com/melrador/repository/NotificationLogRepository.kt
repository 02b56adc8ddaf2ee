/*
 * Keeps a per-day log of notification decisions in a private SharedPreferences file, with one JSON
 * array of entries for each calendar day, and derives totals and per-app statistics from it.
 * Writes go through logNotification, which reads the day's array, appends the new entry and
 * rewrites the whole array. Reads parse a day's array back into entries, newest first. getAllLogs
 * merges every day key, and the statistics and cleanup methods build on that same scan of "log_"
 * keys.
 */
package com.melrador.repository

import android.content.Context
import android.content.SharedPreferences
import com.melrador.model.AppNotificationStats
import com.melrador.model.NotificationAction
import com.melrador.model.NotificationLogEntry
import com.melrador.model.NotificationStats
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class NotificationLogRepository(private val context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("notification_logs", Context.MODE_PRIVATE)
    /**
     * Turns timestamps into the day part of each key using the default time zone, so an entry at
     * 23:30 local time is filed under that local day.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    fun logNotification(entry: NotificationLogEntry) {
        // Each day has one preferences key, "log_" plus the date, holding a JSON array of that
        // day's entries; an entry is filed under the day of its own timestamp, so an imported
        // entry keeps its day.
        val day = dateFormat.format(Date(entry.timestamp))
        val key = "log_$day"
        
        // This is a read-modify-write of the whole day's array. Because the parse returns an empty
        // list on any failure, an unreadable day is overwritten with just the new entry.
        val existingLogs = getLogsForDate(day).toMutableList()
        existingLogs.add(entry)
        
        val jsonArray = JSONArray()
        existingLogs.forEach { log ->
            val jsonObj = JSONObject().apply {
                put("id", log.id)
                put("timestamp", log.timestamp)
                put("packageName", log.packageName)
                put("appName", log.appName)
                // Null text is stored as an empty string. getLogsForDate maps empty strings back
                // to null, so an empty title also reads back as null.
                put("notificationTitle", log.notificationTitle ?: "")
                put("notificationText", log.notificationText ?: "")
                put("action", log.action.name)
                put("reason", log.reason ?: "")
            }
            jsonArray.put(jsonObj)
        }
        
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next read already sees the entry.
        prefs.edit().putString(key, jsonArray.toString()).apply()
    }

    fun getLogsForDate(date: String): List<NotificationLogEntry> {
        val key = "log_$date"
        val jsonString = prefs.getString(key, null) ?: return emptyList()
        
        return try {
            val jsonArray = JSONArray(jsonString)
            val logs = mutableListOf<NotificationLogEntry>()
            
            for (i in 0 until jsonArray.length()) {
                val jsonObj = jsonArray.getJSONObject(i)
                // getString, getLong and valueOf throw on a missing field or an unknown action
                // name. The catch below then makes the whole day read as empty, not just the bad
                // entry.
                logs.add(NotificationLogEntry(
                    id = jsonObj.getString("id"),
                    timestamp = jsonObj.getLong("timestamp"),
                    packageName = jsonObj.getString("packageName"),
                    appName = jsonObj.getString("appName"),
                    notificationTitle = jsonObj.optString("notificationTitle").takeIf { it.isNotEmpty() },
                    notificationText = jsonObj.optString("notificationText").takeIf { it.isNotEmpty() },
                    action = NotificationAction.valueOf(jsonObj.getString("action")),
                    reason = jsonObj.optString("reason").takeIf { it.isNotEmpty() }
                ))
            }
            logs.sortedByDescending { it.timestamp }
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun getLogsForToday(): List<NotificationLogEntry> {
        val today = dateFormat.format(Date())
        return getLogsForDate(today)
    }

    fun getAllLogs(): List<NotificationLogEntry> {
        val allLogs = mutableListOf<NotificationLogEntry>()
        // The keys of prefs.all come back in no set order, so the merged list is sorted again
        // after all days are read.
        val allKeys = prefs.all.keys.filter { it.startsWith("log_") }
        
        allKeys.forEach { key ->
            val date = key.removePrefix("log_")
            allLogs.addAll(getLogsForDate(date))
        }
        
        return allLogs.sortedByDescending { it.timestamp }
    }

    fun getNotificationStats(): NotificationStats {
        val allLogs = getAllLogs()
        val todayLogs = getLogsForToday()
        
        val totalBlocked = allLogs.count { it.action == NotificationAction.BLOCKED }
        val totalDelivered = allLogs.count { it.action == NotificationAction.DELIVERED }
        val totalScheduled = allLogs.count { it.action == NotificationAction.SCHEDULED }
        val totalCancelled = allLogs.count { it.action == NotificationAction.CANCELLED }
        
        val blockedToday = todayLogs.count { it.action == NotificationAction.BLOCKED }
        val scheduledToday = todayLogs.count { it.action == NotificationAction.SCHEDULED }
        val deliveredToday = todayLogs.count { it.action == NotificationAction.DELIVERED }
        
        // Calculate per-app stats
        val appStatsMap = mutableMapOf<String, AppNotificationStats>()
        allLogs.groupBy { it.packageName }.forEach { (packageName, logs) ->
            val appName = logs.firstOrNull()?.appName ?: packageName
            val totalNotifications = logs.size
            val blockedCount = logs.count { it.action == NotificationAction.BLOCKED }
            val deliveredCount = logs.count { it.action == NotificationAction.DELIVERED }
            
            // Calculate average frequency (notifications per hour)
            val timeSpanHours = if (logs.size > 1) {
                val oldestTime = logs.minOfOrNull { it.timestamp } ?: 0L
                val newestTime = logs.maxOfOrNull { it.timestamp } ?: 0L
                (newestTime - oldestTime) / (1000.0 * 60 * 60) // Convert to hours
            } else 1.0
            
            val averageFrequency = totalNotifications / timeSpanHours.coerceAtLeast(1.0)
            
            // Calculate peak hours
            val hourCounts = mutableMapOf<Int, Int>()
            logs.forEach { log ->
                val calendar = Calendar.getInstance().apply { timeInMillis = log.timestamp }
                // HOUR_OF_DAY runs from 0 to 23 in the default time zone.
                val hour = calendar.get(Calendar.HOUR_OF_DAY)
                hourCounts[hour] = hourCounts.getOrDefault(hour, 0) + 1
            }
            // This keeps up to three hours with the highest counts. The map keeps insertion order
            // and the sort is stable, so ties go to the hour seen first in the newest-first list.
            val peakHours = hourCounts.entries
                .sortedByDescending { it.value }
                .take(3)
                .map { it.key }
            
            appStatsMap[packageName] = AppNotificationStats(
                packageName = packageName,
                appName = appName,
                totalNotifications = totalNotifications,
                blockedCount = blockedCount,
                deliveredCount = deliveredCount,
                averageFrequency = averageFrequency,
                peakHours = peakHours
            )
        }
        
        // The reported blockedToday adds today's SCHEDULED entries to today's BLOCKED ones.
        return NotificationStats(
            totalBlocked = totalBlocked,
            totalDelivered = totalDelivered,
            totalScheduled = totalScheduled,
            totalCancelled = totalCancelled,
            blockedToday = blockedToday + scheduledToday,
            deliveredToday = deliveredToday,
            appStats = appStatsMap
        )
    }

    fun clearOldLogs(daysToKeep: Int = 30) {
        val cutoffDate = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_MONTH, -daysToKeep)
        }
        val cutoffString = dateFormat.format(cutoffDate.time)
        
        val allKeys = prefs.all.keys.filter { it.startsWith("log_") }
        allKeys.forEach { key ->
            val date = key.removePrefix("log_")
            // Day strings in yyyy-MM-dd form sort as text in date order. A day equal to the cutoff
            // day is kept, and only earlier days are removed.
            if (date < cutoffString) {
                prefs.edit().remove(key).apply()
            }
        }
    }

    fun clearAllLogs() {
        // Only the "log_" day keys are removed, so any other keys in the same preferences file
        // remain.
        val allKeys = prefs.all.keys.filter { it.startsWith("log_") }
        allKeys.forEach { key ->
            prefs.edit().remove(key).apply()
        }
    }
}
