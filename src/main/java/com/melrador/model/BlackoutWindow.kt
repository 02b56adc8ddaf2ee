package com.melrador.model

/**
 * A daily window, "HH:mm" to "HH:mm", in which notifications are blocked; an end before the start
 * runs over midnight.
 */
data class BlackoutWindow(
    val start: String,
    val end: String
)
