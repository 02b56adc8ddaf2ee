package com.melrador.model

// Data klass för export
data class AppDataExport(
    val version: String = "1.0",
    val exportDate: Long = System.currentTimeMillis(),
    val deviceInfo: DeviceInfo,
    val appSettings: AppSettings,
    val smartSchedules: List<SmartScheduleMode>,
    val customRules: List<CustomRule>,
    val notificationLogs: List<NotificationLogEntry>,
    val appSchedules: Map<String, ScheduleConfig>
)
