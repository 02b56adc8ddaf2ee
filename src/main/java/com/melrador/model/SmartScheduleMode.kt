package com.melrador.model

/**
 * A stored schedule mode (work hours, sleep, weekend, focus session). Days run from 1 (Monday) to
 * 7 (Sunday).
 */
data class SmartScheduleMode(
    val id: String,
    val name: String,
    val description: String,
    val type: String,
    val isEnabled: Boolean,
    val startTime: String,
    val endTime: String,
    val days: List<Int>,
    val blockedApps: List<String>
)
