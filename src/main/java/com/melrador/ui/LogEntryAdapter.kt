/*
 * Shows notification log entries as rows diffed by entry id. Each row holds the app name, the time
 * of day, the title and text with placeholders when they are missing, a colored badge for the
 * action taken on the notification, and an optional reason.
 */
package com.melrador.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.melrador.R
import com.melrador.model.NotificationAction
import com.melrador.model.NotificationLogEntry
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LogEntryAdapter : ListAdapter<NotificationLogEntry, LogEntryAdapter.LogViewHolder>(LogDiffCallback()) {
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_log_entry, parent, false)
        return LogViewHolder(view)
    }
    
    override fun onBindViewHolder(holder: LogViewHolder, position: Int) {
        val entry = getItem(position)
        holder.bind(entry)
    }
    
    /**
     * Looks up its views once when created; bind then writes every field on each call, so nothing
     * a recycled row showed is left over.
     */
    class LogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val appName: TextView = itemView.findViewById(R.id.app_name)
        private val timestamp: TextView = itemView.findViewById(R.id.timestamp)
        private val notificationTitle: TextView = itemView.findViewById(R.id.notification_title)
        private val notificationText: TextView = itemView.findViewById(R.id.notification_text)
        private val actionBadge: TextView = itemView.findViewById(R.id.action_badge)
        private val reason: TextView = itemView.findViewById(R.id.reason)
        
        /**
         * Shows only the time of day, in 12-hour form: an entry at 14:05 shows as 2:05 PM in an
         * English locale, with no date.
         */
        private val timeFormat = SimpleDateFormat("h:mm a", Locale.getDefault())
        
        fun bind(entry: NotificationLogEntry) {
            appName.text = entry.appName
            // Date reads entry.timestamp as milliseconds since the epoch.
            timestamp.text = timeFormat.format(Date(entry.timestamp))
            
            notificationTitle.text = entry.notificationTitle ?: "No title"
            notificationText.text = entry.notificationText ?: "No content"
            
            // Configure action badge based on action type
            when (entry.action) {
                NotificationAction.BLOCKED -> {
                    actionBadge.text = "BLOCKED"
                    actionBadge.setBackgroundColor(0xFFFF5722.toInt())
                }
                NotificationAction.DELIVERED -> {
                    actionBadge.text = "DELIVERED"
                    actionBadge.setBackgroundColor(0xFF4CAF50.toInt())
                }
                NotificationAction.SCHEDULED -> {
                    actionBadge.text = "SCHEDULED"
                    actionBadge.setBackgroundColor(0xFF2196F3.toInt())
                }
                NotificationAction.CANCELLED -> {
                    actionBadge.text = "CANCELLED"
                    actionBadge.setBackgroundColor(0xFF9E9E9E.toInt())
                }
            }
            
            // A null reason becomes an empty string, which clears any text a recycled row showed.
            reason.text = entry.reason ?: ""
        }
    }
    
    /**
     * Rows match by id and are rebound only when the entries are not equal.
     */
    class LogDiffCallback : DiffUtil.ItemCallback<NotificationLogEntry>() {
        override fun areItemsTheSame(oldItem: NotificationLogEntry, newItem: NotificationLogEntry): Boolean {
            return oldItem.id == newItem.id
        }
        
        override fun areContentsTheSame(oldItem: NotificationLogEntry, newItem: NotificationLogEntry): Boolean {
            return oldItem == newItem
        }
    }
}
