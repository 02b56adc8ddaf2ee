package com.melrador.model

/**
 * Aggregated notification statistics
 */
data class NotificationStats(
    val totalBlocked: Int = 0,
    val totalDelivered: Int = 0,
    val totalScheduled: Int = 0,
    val totalCancelled: Int = 0,
    val blockedToday: Int = 0,
    val deliveredToday: Int = 0,
    val appStats: Map<String, AppNotificationStats> = emptyMap()
)
