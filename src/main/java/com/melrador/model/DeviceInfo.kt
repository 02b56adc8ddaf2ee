package com.melrador.model

/**
 * Device information
 */
data class DeviceInfo(
    val deviceModel: String,
    val androidVersion: String,
    val appVersion: String
)
