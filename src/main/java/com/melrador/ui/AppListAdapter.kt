/*
 * Shows rows of apps, each with an icon, a name, a notification switch and a schedule summary. It
 * also has a selection mode, in which tapping a row toggles its package in a set. Rows are diffed
 * by package name. Each change of mode or selection rebinds all rows with notifyDataSetChanged,
 * because the background, the click handling and the visibility of the controls depend on them.
 * The owner learns of user actions only through the three constructor callbacks, and each row
 * fades in the first time its position is bound.
 */
package com.melrador.ui

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.melrador.R
import com.melrador.model.AppInfo
import com.melrador.model.ScheduleConfig

/**
 * onSelectionChanged is given selectedItems itself, so a receiver that keeps it sees later
 * changes; getSelectedItems returns a copy.
 */
class AppListAdapter(
    private val onAppToggle: (AppInfo) -> Unit,
    private val onScheduleClick: (AppInfo) -> Unit,
    private val onSelectionChanged: (Set<String>) -> Unit
) : ListAdapter<AppInfo, AppListAdapter.AppViewHolder>(AppDiffCallback()) {
    
    private var isSelectionMode = false
    /**
     * Keyed by package name, the same identity that AppDiffCallback uses.
     */
    private val selectedItems = mutableSetOf<String>() // packageName set
    // The furthest position shown so far, and the first position of the layout under way
    private var lastAnimatedPosition = -1
    private var firstOfLayout = -1
    /**
     * Uses the main looper so the posted reset runs after the bind calls of the current layout
     * pass have returned.
     */
    private val handler = Handler(Looper.getMainLooper())
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_app_list, parent, false)
        return AppViewHolder(view)
    }
    
    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val app = getItem(position)
        holder.bind(app, isSelectionMode, selectedItems.contains(app.packageName))
        
        // A row fades in the first time it is shown; rebinding a shown row, as the full refreshes
        // below do, leaves it as it is.
        if (position <= lastAnimatedPosition) return
        lastAnimatedPosition = position
        // Rows that one layout brings in are staggered from the first of them: the first screen
        // row by row, a row that scrolling brings in at once.
        if (firstOfLayout < 0) {
            firstOfLayout = position
            // Example: the first layout binds positions 0 to 7, so firstOfLayout is 0 and the
            // delays run 0, 50 up to 350 ms; when a later scroll binds 8 alone, it becomes 8 and
            // the delay is 0.
            handler.post { firstOfLayout = -1 }
        }
        
        // Animate item appearance
        holder.itemView.apply {
            // The start state is set before animating, so the row begins hidden and lower; a
            // recycled view gets the same reset.
            alpha = 0f
            translationY = 50f
            animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(300)
                .setStartDelay(((position - firstOfLayout) * 50).toLong())
                .setInterpolator(AccelerateDecelerateInterpolator())
                .start()
        }
    }
    
    /**
     * Leaving the mode clears the selection and reports the empty set; entering it keeps any
     * selection already made.
     */
    fun setSelectionMode(enabled: Boolean) {
        isSelectionMode = enabled
        if (!enabled) {
            selectedItems.clear()
            onSelectionChanged(selectedItems)
        }
        notifyDataSetChanged()
    }
    
    fun toggleSelection(packageName: String) {
        if (selectedItems.contains(packageName)) {
            selectedItems.remove(packageName)
        } else {
            selectedItems.add(packageName)
        }
        onSelectionChanged(selectedItems)
        notifyDataSetChanged()
    }
    
    fun getSelectedItems(): Set<String> = selectedItems.toSet()
    
    /**
     * Replaces the selection with every package in the current list, using itemCount from that
     * list.
     */
    fun selectAll() {
        selectedItems.clear()
        for (i in 0 until itemCount) {
            selectedItems.add(getItem(i).packageName)
        }
        onSelectionChanged(selectedItems)
        notifyDataSetChanged()
    }
    
    fun clearSelection() {
        selectedItems.clear()
        onSelectionChanged(selectedItems)
        notifyDataSetChanged()
    }
    
    /**
     * Joins only the parts that are set. A config with no times, no recurrence above zero and no
     * blackouts gives an empty string, which bind uses to hide the schedule line. recurringMinutes
     * of 15 alone gives "Recurring: 15min".
     */
    private fun getScheduleSummary(config: ScheduleConfig): String {
        val parts = mutableListOf<String>()
        if (config.specificTimes.isNotEmpty()) {
            parts.add("Times: ${config.specificTimes.sorted().joinToString()}")
        }
        if (config.recurringMinutes > 0) {
            parts.add("Recurring: ${config.recurringMinutes}min")
        }
        if (config.blackoutWindows.isNotEmpty()) {
            parts.add("Blackouts: ${config.blackoutWindows.joinToString { "${it.start}-${it.end}" }}")
        }
        return parts.joinToString("; ")
    }
    
    /**
     * Inner, so a row click can call the adapter's toggleSelection and getScheduleSummary.
     */
    inner class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val appIcon: ImageView = itemView.findViewById(R.id.app_icon)
        private val appName: TextView = itemView.findViewById(R.id.app_name)
        private val packageName: TextView = itemView.findViewById(R.id.package_name)
        private val notificationSwitch: Switch = itemView.findViewById(R.id.notification_switch)
        private val scheduledTime: TextView = itemView.findViewById(R.id.scheduled_time)
        private val scheduleButton: TextView = itemView.findViewById(R.id.schedule_button)
        
        fun bind(appInfo: AppInfo, isSelectionMode: Boolean, isSelected: Boolean) {
            appIcon.setImageDrawable(appInfo.icon)
            appName.text = appInfo.appName
            packageName.text = appInfo.packageName
            // Drop the listener of a previously bound item before changing the state
            notificationSwitch.setOnCheckedChangeListener(null)
            notificationSwitch.isChecked = appInfo.isNotificationEnabled
            
            val summary = getScheduleSummary(appInfo.scheduleConfig)
            if (summary.isNotEmpty()) {
                scheduledTime.text = "Scheduled: $summary"
                scheduledTime.visibility = View.VISIBLE
                scheduleButton.text = "Change Schedule"
            } else {
                scheduledTime.visibility = View.GONE
                scheduleButton.text = "Set Schedule"
            }
            
            if (isSelectionMode) {
                // Selected rows get a tinted background and the others a transparent one.
                itemView.setBackgroundColor(if (isSelected) 0x1A6750A4.toInt() else Color.TRANSPARENT)
                itemView.setOnClickListener {
                    toggleSelection(appInfo.packageName)
                }
                notificationSwitch.visibility = View.GONE
                scheduleButton.visibility = View.GONE
            } else {
                itemView.setBackgroundColor(Color.TRANSPARENT)
                // Clears the selection click handler that a recycled row may still carry from
                // selection mode.
                itemView.setOnClickListener(null)
                notificationSwitch.visibility = View.VISIBLE
                scheduleButton.visibility = View.VISIBLE
                
                // Handle toggle changes
                notificationSwitch.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked != appInfo.isNotificationEnabled) {
                        onAppToggle(appInfo)
                    }
                }
                
                // Handle schedule button
                scheduleButton.setOnClickListener {
                    onScheduleClick(appInfo)
                }
            }
        }
    }
    
    /**
     * Two rows are the same item when the package name matches, and unchanged when AppInfo's
     * equals holds, so only rows whose data changed are rebound.
     */
    class AppDiffCallback : DiffUtil.ItemCallback<AppInfo>() {
        override fun areItemsTheSame(oldItem: AppInfo, newItem: AppInfo): Boolean {
            return oldItem.packageName == newItem.packageName
        }
        
        override fun areContentsTheSame(oldItem: AppInfo, newItem: AppInfo): Boolean {
            return oldItem == newItem
        }
    }
}
