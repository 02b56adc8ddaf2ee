/*
 * Filters notifications that other apps post, deciding per app whether each one is shown, dropped
 * or held for a later time, and records every decision. onNotificationPosted first checks the
 * app's enabled flag, then the app's ScheduleConfig through checkNotificationSchedule. That method
 * compares the current "HH:MM" time against blackout ranges and allowed times, using the minute
 * arithmetic in the helpers below it. A notification that is blocked or held is cancelled from the
 * status bar, and a held one is handed to a separate service with its key and target time. After
 * each decision the service refreshes an ongoing foreground notification that shows today's counts
 * from the log repository.
 */
package com.melrador

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.util.Log
import androidx.core.app.NotificationCompat
import com.melrador.model.BlackoutWindow
import com.melrador.model.NotificationAction
import com.melrador.model.NotificationLogEntry
import com.melrador.model.ScheduleConfig
import com.melrador.repository.NotificationLogRepository
import com.melrador.repository.NotificationRepository
import java.util.Calendar

/**
 * Runs as a notification listener, so the system calls onNotificationPosted for notifications
 * posted by any app once the user has granted notification access.
 */
class NotificationAccessService : NotificationListenerService() {
    companion object {
        /**
         * The same channel id is used to create the channel and by both notification builders, so
         * the ongoing notification always lands on the channel made in createNotificationChannel.
         */
        const val CHANNEL_ID = "notification_manager_channel"
    }
    
    /**
     * Both repositories are set in onCreate and used by every callback; the platform calls
     * onCreate before any listener callback, so they are ready when notifications arrive.
     */
    private lateinit var notificationRepository: NotificationRepository
    private lateinit var logRepository: NotificationLogRepository
    
    /**
     * The channel must exist before showPersistentNotification builds on CHANNEL_ID, and the
     * repositories must exist before it reads the stats, so these four steps keep this order.
     */
    override fun onCreate() {
        super.onCreate()
        notificationRepository = NotificationRepository(this)
        logRepository = NotificationLogRepository(this)
        createNotificationChannel()
        showPersistentNotification()
    }
    
    /**
     * Each posted notification gets exactly one log entry and at most one cancel, and the ongoing
     * notification is refreshed whichever branch runs.
     */
    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        super.onNotificationPosted(sbn)
        
        // A null notification is ignored with nothing logged; the early returns inside this block
        // leave only this lambda's handling of the notification.
        sbn?.let { notification ->
            val packageName = notification.packageName
            
            // Skip our own notifications
            if (packageName == this.packageName) return
            
            // Falls back to the package name when the label cannot be read, so the log always has
            // a non-null app name.
            val appName = getAppName(packageName)
            // Title and text are null when the posting app did not set them; they are stored as
            // they are.
            val title = notification.notification.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()
            val text = notification.notification.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()
            
            Log.d("NotificationService", "Received notification from $appName ($packageName): $title")
            
            // Check if notifications are enabled for this app
            if (!notificationRepository.isAppNotificationEnabled(packageName)) {
                // Log blocked notification
                logRepository.logNotification(
                    NotificationLogEntry(
                        packageName = packageName,
                        appName = appName,
                        notificationTitle = title,
                        notificationText = text,
                        action = NotificationAction.BLOCKED,
                        reason = "Notifications disabled for this app"
                    )
                )
                // The per-app switch takes priority over any schedule: a disabled app is cancelled
                // without its ScheduleConfig being read.
                cancelNotification(notification.key)
                updatePersistentNotification()
                return
            }
            
            val scheduleConfig = notificationRepository.getScheduleConfig(packageName)
            // For example, with allowed times ["12:00"] and a clock of 13:00, this gives SCHEDULED
            // with scheduledTime "12:00".
            val scheduleResult = checkNotificationSchedule(scheduleConfig)
            
            Log.d("NotificationService", "Schedule config for $appName: $scheduleConfig")
            Log.d("NotificationService", "Schedule result: $scheduleResult")
            
            // Only BLOCKED and SCHEDULED remove the notification from the status bar; DELIVERED
            // and every other action leave it where the app posted it.
            when (scheduleResult.action) {
                NotificationAction.BLOCKED -> {
                    logRepository.logNotification(
                        NotificationLogEntry(
                            packageName = packageName,
                            appName = appName,
                            notificationTitle = title,
                            notificationText = text,
                            action = NotificationAction.BLOCKED,
                            reason = scheduleResult.reason
                        )
                    )
                    cancelNotification(notification.key)
                }
                NotificationAction.SCHEDULED -> {
                    logRepository.logNotification(
                        NotificationLogEntry(
                            packageName = packageName,
                            appName = appName,
                            notificationTitle = title,
                            notificationText = text,
                            action = NotificationAction.SCHEDULED,
                            reason = scheduleResult.reason
                        )
                    )
                    // The notification is cancelled before the hand-off, so the later service gets
                    // only the package name, key and time string, not the notification's content.
                    cancelNotification(notification.key)
                    // Schedule for later delivery
                    scheduleResult.scheduledTime?.let { scheduledTime ->
                        scheduleNotificationForLater(notification, scheduledTime)
                    }
                }
                NotificationAction.DELIVERED -> {
                    logRepository.logNotification(
                        NotificationLogEntry(
                            packageName = packageName,
                            appName = appName,
                            notificationTitle = title,
                            notificationText = text,
                            action = NotificationAction.DELIVERED,
                            reason = scheduleResult.reason
                        )
                    )
                }
                else -> {
                    // For other actions, just deliver the notification
                    logRepository.logNotification(
                        NotificationLogEntry(
                            packageName = packageName,
                            appName = appName,
                            notificationTitle = title,
                            notificationText = text,
                            action = NotificationAction.DELIVERED,
                            reason = "No restrictions"
                        )
                    )
                }
            }
            
            // Update persistent notification with new stats
            updatePersistentNotification()
        }
    }
    
    override fun onNotificationRemoved(sbn: StatusBarNotification?) {
        super.onNotificationRemoved(sbn)
    }
    
    /**
     * Sends the held notification's identity to ScheduledNotificationService as three string
     * extras; the time is the "HH:MM" value from findNextScheduledTime, with no date attached.
     */
    private fun scheduleNotificationForLater(notification: StatusBarNotification, scheduledTime: String) {
        val intent = Intent(this, com.melrador.service.ScheduledNotificationService::class.java).apply {
            putExtra("package_name", notification.packageName)
            putExtra("notification_key", notification.key)
            putExtra("scheduled_time", scheduledTime)
        }
        
        // From Android O on, a service started with startForegroundService must call
        // startForeground shortly after it starts, or the system stops it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startForegroundService(intent)
        } else {
            startService(intent)
        }
    }
    
    /**
     * Notification channels exist only from Android O, so older versions skip this and the
     * builders' channel id is ignored there.
     */
    private fun createNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val channel = android.app.NotificationChannel(
                CHANNEL_ID,
                "Notification Manager",
                android.app.NotificationManager.IMPORTANCE_LOW
            ).apply {
                description = "Manages notification access for the Notification Manager app"
            }
            
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }
    
    /**
     * Reads today's counts, builds the ongoing notification and promotes this service to the
     * foreground with it.
     */
    private fun showPersistentNotification() {
        val stats = logRepository.getNotificationStats()
        val todayBlocked = stats.blockedToday
        val todayDelivered = stats.deliveredToday
        
        val intent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        
        // FLAG_IMMUTABLE is required on recent Android versions when creating a PendingIntent;
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent.
        val pendingIntent = PendingIntent.getActivity(
            this, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        
        val logIntent = Intent(this, LogViewerActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        
        val logPendingIntent = PendingIntent.getActivity(
            this, 1, logIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("Notification Manager Active")
            .setContentText("Blocked: $todayBlocked | Delivered: $todayDelivered")
            .setSmallIcon(android.R.drawable.ic_notification_overlay)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .addAction(
                android.R.drawable.ic_menu_info_details,
                "View Logs",
                logPendingIntent
            )
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText("Today's Stats:\n• Blocked/Scheduled: $todayBlocked\n• Delivered: $todayDelivered\n\nTap to open app or view detailed logs.")
            )
            .build()
        
        // Id 1 is the same id that updatePersistentNotification posts under, so each update
        // replaces this notification rather than adding a second one.
        startForeground(1, notification)
    }
    
    /**
     * Builds the same notification as showPersistentNotification with fresh counts, but posts it
     * through NotificationManager.notify on id 1 instead of calling startForeground again.
     */
    private fun updatePersistentNotification() {
        val stats = logRepository.getNotificationStats()
        val todayBlocked = stats.blockedToday
        val todayDelivered = stats.deliveredToday
        
        val intent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        
        val pendingIntent = PendingIntent.getActivity(
            this, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        
        val logIntent = Intent(this, LogViewerActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        
        val logPendingIntent = PendingIntent.getActivity(
            this, 1, logIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("Notification Manager Active")
            .setContentText("Blocked: $todayBlocked | Delivered: $todayDelivered")
            .setSmallIcon(android.R.drawable.ic_notification_overlay)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .addAction(
                android.R.drawable.ic_menu_info_details,
                "View Logs",
                logPendingIntent
            )
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText("Today's Stats:\n• Blocked/Scheduled: $todayBlocked\n• Delivered: $todayDelivered\n\nTap to open app or view detailed logs.")
            )
            .build()
        
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
        notificationManager.notify(1, notification)
    }
    
    /**
     * Returns BLOCKED, SCHEDULED or DELIVERED; SCHEDULED always carries the next allowed time as
     * its third value.
     */
    private fun checkNotificationSchedule(scheduleConfig: ScheduleConfig): ScheduleResult {
        // With no specific times, no recurring interval and no blackout window, nothing restricts
        // delivery.
        if (scheduleConfig.specificTimes.isEmpty() && scheduleConfig.recurringMinutes == 0 &&
            scheduleConfig.blackoutWindows.isEmpty()) {
            return ScheduleResult(NotificationAction.DELIVERED, "No schedule restrictions")
        }
        
        // The clock is reduced to minute precision as a zero-padded "HH:MM" string, so 7:05
        // becomes "07:05" and parseTime later turns it into 425.
        val currentTime = Calendar.getInstance()
        val currentHour = currentTime.get(Calendar.HOUR_OF_DAY)
        val currentMinute = currentTime.get(Calendar.MINUTE)
        val currentTimeString = String.format("%02d:%02d", currentHour, currentMinute)
        
        // Check blackout windows first
        if (isInBlackoutWindow(currentTimeString, scheduleConfig.blackoutWindows)) {
            // Blackout wins over allowed times: at 22:10 with a 22:00–06:00 blackout and an
            // allowed time of 22:00, the notification is blocked, not delivered.
            return ScheduleResult(NotificationAction.BLOCKED, "Currently in blackout window")
        }
        
        // Check if current time is within specific allowed times
        if (scheduleConfig.specificTimes.isNotEmpty()) {
            // Each allowed time opens a window of 15 minutes on either side, so "12:00" admits any
            // clock from 11:45 to 12:15 inclusive.
            val isInAllowedTime = scheduleConfig.specificTimes.any { allowedTime ->
                isTimeWithinWindow(currentTimeString, allowedTime, 15) // 15-minute window
            }
            if (isInAllowedTime) {
                return ScheduleResult(NotificationAction.DELIVERED, "Within scheduled time window")
            } else {
                // Calculate next scheduled time for later delivery
                val nextScheduledTime = findNextScheduledTime(currentTimeString, scheduleConfig.specificTimes)
                // With allowed times ["08:00", "18:00"], a clock of 14:20 gives "18:00", and a
                // clock of 19:00 gives "08:00", meaning the next morning.
                return ScheduleResult(NotificationAction.SCHEDULED, "Scheduled for $nextScheduledTime", nextScheduledTime)
            }
        }
        
        // Outside blackout windows, a schedule with no specific times always delivers; the
        // interval value itself is not used here.
        if (scheduleConfig.recurringMinutes == 0) {
            return ScheduleResult(NotificationAction.DELIVERED, "Outside blackout windows")
        }
        return ScheduleResult(NotificationAction.DELIVERED, "Recurring schedule allows delivery")
    }
    
    /**
     * Returns the first allowed time strictly later than now, or else the earliest allowed time,
     * which is read as tomorrow's first slot.
     */
    private fun findNextScheduledTime(currentTime: String, scheduledTimes: List<String>): String {
        val currentMinutes = parseTime(currentTime)
        // The list is sorted as strings, which gives time order for zero-padded "HH:MM" values
        // such as "08:00" before "18:00".
        val sortedTimes = scheduledTimes.sorted()
        
        // Find the next time today
        for (time in sortedTimes) {
            val timeMinutes = parseTime(time)
            if (timeMinutes > currentMinutes) {
                return time
            }
        }
        
        // If no time today, use the first time tomorrow
        return sortedTimes.firstOrNull() ?: "09:00"
    }
    
    /**
     * True if the clock falls inside any window; an empty list gives false.
     */
    private fun isInBlackoutWindow(currentTime: String, blackoutWindows: List<BlackoutWindow>): Boolean {
        return blackoutWindows.any { window ->
            isTimeInRange(currentTime, window.start, window.end)
        }
    }
    
    /**
     * Compares minutes since midnight, inclusive at both ends; when start equals end, the range is
     * that one minute.
     */
    private fun isTimeInRange(currentTime: String, startTime: String, endTime: String): Boolean {
        val current = parseTime(currentTime)
        val start = parseTime(startTime)
        val end = parseTime(endTime)
        
        // A start after the end means the range crosses midnight. For 22:00–06:00 (1320–360),
        // 23:30 (1410) and 05:00 (300) are inside, while 12:00 (720) is outside.
        return if (start <= end) {
            current in start..end
        } else {
            // Handle overnight ranges (e.g., 22:00 to 06:00)
            current >= start || current <= end
        }
    }
    
    /**
     * Inclusive at both edges; windowStart can go below 0 and windowEnd above 1439 when the target
     * is near midnight.
     */
    private fun isTimeWithinWindow(currentTime: String, targetTime: String, windowMinutes: Int): Boolean {
        val current = parseTime(currentTime)
        val target = parseTime(targetTime)
        // For a target of 23:50 (1430) and 15 minutes, the window is 1415..1445; a clock of 00:02
        // (2) matches through its shifted copy 2 + 1440 = 1442.
        val windowStart = target - windowMinutes
        val windowEnd = target + windowMinutes
        
        // The window runs over midnight: 23:55 is within 15 minutes of 00:05.
        return listOf(current - 24 * 60, current, current + 24 * 60).any { it in windowStart..windowEnd }
    }
    
    /**
     * Converts "H:M" into minutes since midnight, so "22:00" gives 1320. Only the first two
     * colon-separated parts are read; a string with no colon throws IndexOutOfBoundsException, and
     * non-digits throw NumberFormatException.
     */
    private fun parseTime(timeString: String): Int {
        val parts = timeString.split(":")
        return parts[0].toInt() * 60 + parts[1].toInt()
    }
    
    /**
     * Any failure, such as a package that cannot be looked up, yields the package name itself, so
     * this never throws.
     */
    private fun getAppName(packageName: String): String {
        return try {
            val pm = packageManager
            val appInfo = pm.getApplicationInfo(packageName, 0)
            pm.getApplicationLabel(appInfo).toString()
        } catch (e: Exception) {
            packageName
        }
    }
}
