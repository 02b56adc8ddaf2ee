package com.melrador.model

/**
 * Represents an action to take in a custom rule
 */
data class RuleAction(
    val type: ActionType,
    val value: String? = null,
    val delayMinutes: Int = 0
)
