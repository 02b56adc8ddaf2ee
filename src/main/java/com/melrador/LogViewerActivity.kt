/*
 * Displays the stored notification log as a list that can be narrowed by two spinners, one for
 * action type and one for app name, above three counters taken from repository statistics.
 * onCreate binds the views, attaches the list adapter and spinner listeners, then calls loadData.
 * loadData reads every log and the stats, rebuilds the app spinner from the apps found and runs
 * applyFilters. applyFilters narrows allLogs by the selected spinner labels and passes the result
 * to updateRecyclerView, which switches between the list and the empty-state text.
 */
package com.melrador

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melrador.model.NotificationAction
import com.melrador.model.NotificationLogEntry
import com.melrador.repository.NotificationLogRepository
import com.melrador.ui.LogEntryAdapter

class LogViewerActivity : AppCompatActivity() {
    
    private lateinit var logRepository: NotificationLogRepository
    private lateinit var logAdapter: LogEntryAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyState: TextView
    private lateinit var actionFilter: Spinner
    private lateinit var appFilter: Spinner
    private lateinit var blockedTodayCount: TextView
    private lateinit var deliveredTodayCount: TextView
    private lateinit var totalBlockedCount: TextView
    
    /**
     * allLogs is the full result of the last load and filteredLogs the subset on screen; both are
     * replaced with new lists rather than changed in place.
     */
    private var allLogs = listOf<NotificationLogEntry>()
    private var filteredLogs = listOf<NotificationLogEntry>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_log_viewer)
        
        logRepository = NotificationLogRepository(this)
        
        // The order matters: the later steps read the lateinit views bound here, and applyFilters
        // reads selectedItem from both spinners, so both need adapters before loadData runs.
        setupViews()
        setupRecyclerView()
        setupFilters()
        loadData()
    }
    
    private fun setupViews() {
        recyclerView = findViewById(R.id.log_recycler_view)
        emptyState = findViewById(R.id.empty_state)
        actionFilter = findViewById(R.id.action_filter)
        appFilter = findViewById(R.id.app_filter)
        blockedTodayCount = findViewById(R.id.blocked_today_count)
        deliveredTodayCount = findViewById(R.id.delivered_today_count)
        totalBlockedCount = findViewById(R.id.total_blocked_count)
    }
    
    private fun setupRecyclerView() {
        logAdapter = LogEntryAdapter()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = logAdapter
    }
    
    private fun setupFilters() {
        // Setup action filter
        val actionItems = listOf(
            "All Actions",
            "Blocked",
            "Delivered", 
            "Scheduled",
            "Cancelled"
        )
        val actionAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, actionItems)
        actionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        actionFilter.adapter = actionAdapter
        actionFilter.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                applyFilters()
            }
            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
        
        // Setup app filter - will be populated when data loads
        val appItems = mutableListOf("All Apps")
        // This runs before loadData, while allLogs is still the empty default, so this spinner
        // holds only "All Apps" until loadData replaces its adapter.
        val uniqueApps = allLogs.map { it.appName }.distinct().sorted()
        appItems.addAll(uniqueApps)
        val appAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, appItems)
        appAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        appFilter.adapter = appAdapter
        appFilter.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                applyFilters()
            }
            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }
    
    private fun loadData() {
        allLogs = logRepository.getAllLogs()
        filteredLogs = allLogs
        
        val stats = logRepository.getNotificationStats()
        blockedTodayCount.text = stats.blockedToday.toString()
        deliveredTodayCount.text = stats.deliveredToday.toString()
        // The third counter shows blocked plus scheduled, so 5 blocked and 2 scheduled display as
        // 7.
        totalBlockedCount.text = (stats.totalBlocked + stats.totalScheduled).toString()
        
        // Update app filter options
        val appItems = mutableListOf("All Apps")
        val uniqueApps = allLogs.map { it.appName }.distinct().sorted()
        appItems.addAll(uniqueApps)
        val appAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, appItems)
        appAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // Swapping in a fresh adapter puts the app spinner back at its first entry, "All Apps".
        // The listener set in setupFilters stays on the spinner and keeps working.
        appFilter.adapter = appAdapter
        
        // Called directly so the list and the empty state are correct straight after loading,
        // without waiting for a spinner callback.
        applyFilters()
    }
    
    private fun applyFilters() {
        var filtered = allLogs
        
        // Apply action filter
        val selectedAction = actionFilter.selectedItem as String
        if (selectedAction != "All Actions") {
            val action = when (selectedAction) {
                "Blocked" -> NotificationAction.BLOCKED
                "Delivered" -> NotificationAction.DELIVERED
                "Scheduled" -> NotificationAction.SCHEDULED
                "Cancelled" -> NotificationAction.CANCELLED
                else -> null
            }
            if (action != null) {
                filtered = filtered.filter { it.action == action }
            }
        }
        
        // Apply app filter
        val selectedApp = appFilter.selectedItem as String
        if (selectedApp != "All Apps") {
            // The two filters combine as AND: "Blocked" plus one app keeps only that app's entries
            // whose action is BLOCKED.
            filtered = filtered.filter { it.appName == selectedApp }
        }
        
        filteredLogs = filtered
        updateRecyclerView()
    }
    
    private fun updateRecyclerView() {
        logAdapter.submitList(filteredLogs)
        // When no entry passes the filters, the list is hidden and the empty-state text is shown
        // in its place; otherwise the reverse.
        if (filteredLogs.isEmpty()) {
            emptyState.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            emptyState.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }
    }
}
