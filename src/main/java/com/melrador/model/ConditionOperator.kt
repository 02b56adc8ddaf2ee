/*
 * Eight comparison operators, for text and numbers, each marked with its symbol or a Swedish
 * description.
 */
package com.melrador.model

enum class ConditionOperator {
    EQUALS,                  // =
    CONTAINS,                // innehåller
    STARTS_WITH,             // börjar med
    ENDS_WITH,               // slutar med
    GREATER_THAN,            // >
    LESS_THAN,               // <
    BETWEEN,                 // mellan
    NOT_EQUALS               // !=
}
