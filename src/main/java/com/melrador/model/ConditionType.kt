package com.melrador.model

/**
 * Append new types at the end, since inserting one shifts the ordinal of every later constant.
 */
enum class ConditionType {
    TIME_OF_DAY,             // Tid på dagen
    DAY_OF_WEEK,             // Veckodag
    APP_NAME,                // App-namn
    NOTIFICATION_TITLE,      // Notifieringens titel
    NOTIFICATION_TEXT,       // Notifieringens innehåll
    NOTIFICATION_COUNT,      // Antal notifieringer
    BATTERY_LEVEL,           // Batterinivå
    LOCATION,                // Plats
    CALENDAR_EVENT           // Kalenderaktivitet
}
