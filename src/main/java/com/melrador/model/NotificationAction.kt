package com.melrador.model

/**
 * Actions that can be taken on notifications
 */
enum class NotificationAction {
    /**
     * Each constant has a matching total counter in NotificationStats.
     */
    BLOCKED,        // Notification was blocked
    DELIVERED,      // Notification was allowed through
    SCHEDULED,      // Notification was scheduled for later
    CANCELLED       // Scheduled notification was cancelled
}
