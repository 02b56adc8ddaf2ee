package com.melrador.model

/**
 * Represents a user-defined rule for complex notification handling
 */
data class CustomRule(
    val id: String,
    val name: String,
    val description: String,
    val isEnabled: Boolean = true,
    val priority: Int = 0,
    val conditions: List<RuleCondition>,
    val actions: List<RuleAction>,
    val createdAt: Long = System.currentTimeMillis(),
    val lastTriggered: Long = 0L
)
