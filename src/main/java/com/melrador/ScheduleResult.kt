/*
 * Pairs a notification action with its reason and optional scheduled time.
 */
package com.melrador

import com.melrador.model.NotificationAction

data class ScheduleResult(
    val action: NotificationAction,
    val reason: String,
    val scheduledTime: String? = null
)
