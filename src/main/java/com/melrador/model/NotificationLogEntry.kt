package com.melrador.model

import java.util.UUID

/**
 * Represents a notification log entry
 */
data class NotificationLogEntry(
    val id: String = UUID.randomUUID().toString(),
    val timestamp: Long = System.currentTimeMillis(),
    val packageName: String,
    val appName: String,
    val notificationTitle: String?,
    val notificationText: String?,
    val action: NotificationAction,
    val reason: String? = null
)
