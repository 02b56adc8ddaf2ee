/*
 * Sets and cancels a one-time alarm for a package. The companion helpers start this service with
 * the package name and a time string that parseTimeToMillis reads as HH:mm. onStartCommand then
 * sets an exact wake-up alarm aimed at NotificationPullReceiver, shows a foreground notification
 * and stops. The alarm's PendingIntent uses the package name's hashCode as its request code, so a
 * later schedule for the same package replaces it and disableNotificationsForApp can find it.
 */
package com.melrador.service

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.melrador.repository.NotificationRepository
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ScheduledNotificationService : Service() {
    
    private lateinit var notificationManager: NotificationManager
    
    companion object {
        /**
         * Shared by the channel created in onCreate and the foreground notification built in
         * onStartCommand, which must name an existing channel on Android O and later.
         */
        const val CHANNEL_ID = "scheduled_notifications_channel"
        
        /**
         * Reads the stored time for the package; when the repository has none, nothing is
         * scheduled.
         */
        fun enableNotificationsForApp(context: Context, packageName: String) {
            NotificationRepository(context).getScheduledTime(packageName)?.let {
                scheduleNotificationPull(context, packageName, it)
            }
        }
        
        fun disableNotificationsForApp(context: Context, packageName: String) {
            // Extras are not part of the match, so this finds the alarm's PendingIntent by receiver
            // and request code alone, or null when none is pending.
            PendingIntent.getBroadcast(
                context,
                packageName.hashCode(),
                Intent(context, NotificationPullReceiver::class.java),
                PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
            )?.let { (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(it) }
        }
        
        /**
         * Only hands the package name and time to the service as extras; on Android O and later it
         * starts a foreground service, which onStartCommand answers with startForeground.
         */
        fun scheduleNotificationPull(context: Context, packageName: String, scheduledTime: String) {
            val intent = Intent(context, ScheduledNotificationService::class.java).apply {
                putExtra("package_name", packageName)
                putExtra("scheduled_time", scheduledTime)
            }
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }
    }
    
    override fun onCreate() {
        super.onCreate()
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        createNotificationChannel()
    }
    
    /**
     * Handles each start by its startId: it first schedules the alarm, then promotes the service
     * to the foreground with a notification naming the package and time.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            val packageName = it.getStringExtra("package_name")
            val scheduledTime = it.getStringExtra("scheduled_time")
            
            if (packageName != null && scheduledTime != null) {
                scheduleNotificationPull(packageName, scheduledTime)
                // Id 2 keeps this apart from the listener's ongoing notification, which uses 1.
                startForeground(2, NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle("Scheduled notification pull")
                    .setContentText("$packageName at $scheduledTime")
                    .setSmallIcon(android.R.drawable.ic_notification_overlay)
                    .build())
            }
        }
        
        // The alarm is set, so the service has no more work and stops. Killed before that, the
        // system may restart it with a null intent; the null check above then does nothing.
        stopSelf(startId)
        return START_STICKY
    }
    
    override fun onBind(intent: Intent?): Nothing? = null
    
    /**
     * With the same request code and FLAG_UPDATE_CURRENT there is one PendingIntent per package,
     * so a new schedule replaces its extras and its alarm rather than adding a second alarm.
     */
    private fun scheduleNotificationPull(packageName: String, scheduledTime: String) {
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        
        val pullIntent = Intent(this, NotificationPullReceiver::class.java).apply {
            putExtra("package_name", packageName)
        }
        
        val pendingIntent = PendingIntent.getBroadcast(
            this,
            packageName.hashCode(),
            pullIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        
        val triggerTime = parseTimeToMillis(scheduledTime)
        val currentTime = System.currentTimeMillis()
        
        // No alarm is set unless the computed time lies after now.
        if (triggerTime > currentTime) {
            alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                triggerTime,
                pendingIntent
            )
        }
    }
    
    /**
     * Turns an HH:mm string into the next moment with that hour and minute, with seconds and
     * millis zeroed. At 09:00, "07:30" gives tomorrow at 07:30 and "10:15" gives today at 10:15; a
     * time equal to now also moves to tomorrow.
     */
    private fun parseTimeToMillis(timeString: String): Long {
        try {
            val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
            val time = sdf.parse(timeString)
            
            val calendar = Calendar.getInstance()
            // The parsed Date has no useful date part, so only its hour and minute are copied onto
            // a calendar set to now.
            calendar.time = time
            
            val today = Calendar.getInstance()
            today.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY))
            today.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE))
            today.set(Calendar.SECOND, 0)
            today.set(Calendar.MILLISECOND, 0)
            
            // If the time has already passed today, schedule for tomorrow
            if (today.timeInMillis <= System.currentTimeMillis()) {
                today.add(Calendar.DAY_OF_MONTH, 1)
            }
            
            return today.timeInMillis
        } catch (e: Exception) {
            // Any exception from parsing, such as a string not in HH:mm form, ends here.
            return System.currentTimeMillis() + 60000 // 1 minute from now as fallback
        }
    }
    
    /**
     * Channels exist only on Android O and later; re-creating one with an existing id in a later
     * onCreate does not reset what the user changed.
     */
    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "Scheduled Notifications",
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                description = "Manages scheduled notification pulling"
            }
            
            notificationManager.createNotificationChannel(channel)
        }
    }
}
