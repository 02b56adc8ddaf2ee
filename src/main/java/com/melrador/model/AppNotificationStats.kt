/*
 * Per-app notification totals, frequency and peak hours, where every metric defaults to zero or
 * empty.
 */
package com.melrador.model

data class AppNotificationStats(
    val packageName: String,
    val appName: String,
    val totalNotifications: Int = 0,
    val blockedCount: Int = 0,
    val deliveredCount: Int = 0,
    val averageFrequency: Double = 0.0,
    val peakHours: List<Int> = emptyList()
)
