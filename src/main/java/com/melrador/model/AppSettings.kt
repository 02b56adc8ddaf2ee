/*
 * App-wide settings: theme, two switches and an optional global schedule.
 */
package com.melrador.model

data class AppSettings(
    val theme: String,
    val globalSchedule: ScheduleConfig?,
    val notificationAccessEnabled: Boolean,
    val persistentNotificationEnabled: Boolean
)
