/*
 * Holds one installed app's identity, icon and notification schedule settings.
 */
package com.melrador.model

import android.graphics.drawable.Drawable

data class AppInfo(
    val packageName: String,
    val appName: String,
    val icon: Drawable,
    val isNotificationEnabled: Boolean = true,
    val scheduleConfig: ScheduleConfig = ScheduleConfig()
)
