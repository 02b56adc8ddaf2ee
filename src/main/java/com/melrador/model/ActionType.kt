package com.melrador.model

/**
 * Constant order fixes each ordinal, so inserting or reordering shifts values of later actions.
 */
enum class ActionType {
    BLOCK_NOTIFICATION,      // Blockera notifiering
    DELAY_NOTIFICATION,      // Fördröj till en viss tid
    ALLOW_NOTIFICATION,      // Tillåt
    SEND_TO_QUIET_HOURS,     // Skicka till Quiet Hours schema
    SEND_TO_FOCUS_TIME,      // Skicka till Focus Time
    SEND_CUSTOM_REPLY,       // Skicka ett anpassat svar
    LOG_AND_BLOCK,           // Logga och blockera
    PRIORITIZE_NOTIFICATION  // Sätt hög prioritet
}
