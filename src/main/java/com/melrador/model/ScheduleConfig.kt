package com.melrador.model

/**
 * An app's delivery schedule: "HH:mm" times to deliver at, a recurring pull interval in minutes
 * (0 for none) and blackout windows. The empty default means no schedule.
 */
data class ScheduleConfig(
    val specificTimes: List<String> = emptyList(),
    val recurringMinutes: Int = 0,
    val blackoutWindows: List<BlackoutWindow> = emptyList()
)
