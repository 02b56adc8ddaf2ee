package com.melrador.model

/**
 * Represents a condition in a custom rule
 */
data class RuleCondition(
    val type: ConditionType,
    val operator: ConditionOperator,
    val value: String,
    val appPackage: String? = null
)
