/*
 * Drives the main screen: it shows the installed-app list from MainViewModel, filters it by a
 * search query, keeps summary counts, and lets the user change notification and schedule settings
 * for one app or for a bulk selection. Control starts in onCreate, which wires the ViewModel
 * observers, the adapter callbacks and the button listeners, then checks notification-listener
 * access. LiveData emissions fill allApps; applyFilter and updateAppCounts both read that shared
 * list. Bulk mode keeps its state in isBulkMode and selectedApps, and every bulk action ends by
 * calling toggleBulkMode, which hides the bar and empties the selection.
 */
package com.melrador

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.BounceInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.melrador.databinding.ActivityMainBinding
import com.melrador.model.AppInfo
import com.melrador.ui.AppListAdapter
import com.melrador.ui.ScheduleDialog
import com.melrador.viewmodel.MainViewModel

class MainActivity : AppCompatActivity() {
    
    private lateinit var binding: ActivityMainBinding
    private lateinit var viewModel: MainViewModel
    private lateinit var appListAdapter: AppListAdapter
    /**
     * The last full list from the ViewModel. Filtering and the counters always read this list,
     * never the adapter's filtered list.
     */
    private var allApps: List<AppInfo> = emptyList()
    /**
     * Already trimmed. An empty value means no filter is applied.
     */
    private var currentQuery: String = ""
    
    // Bulk mode properties
    private var isBulkMode = false
    /**
     * Package names, not AppInfo objects. The adapter's selection callback replaces the whole set
     * each time, so it always mirrors the adapter's selection.
     */
    private val selectedApps = mutableSetOf<String>()
    
    /**
     * On API 33 and above this asks for the runtime permission first. A grant continues to
     * setupNotificationAccess, which still opens the listener settings if listener access is
     * missing.
     */
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            setupNotificationAccess()
        } else {
            showPermissionDeniedMessage()
        }
    }
    
    /**
     * The result code is ignored. Access is checked again from the enabled-listener package list,
     * because that list shows the user's choice in system settings. If access is still missing,
     * nothing happens.
     */
    private val notificationAccessLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (isNotificationAccessGranted()) {
            viewModel.onNotificationAccessGranted()
            Toast.makeText(this, "Notification access granted!", Toast.LENGTH_SHORT).show()
        }
    }
    
    /**
     * setupViewModel must run before checkPermissions, because checkPermissions can call
     * viewModel. The list observer uses appListAdapter, which is safe here because LiveData only
     * delivers once the activity is started, after setupRecyclerView has run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        setupViewModel()
        setupRecyclerView()
        setupClickListeners()
        checkPermissions()
        
        // Start the notification access service if permission is granted
        startNotificationService()
    }
    
    private fun setupViewModel() {
        viewModel = ViewModelProvider(this)[MainViewModel::class.java]
        
        // Each emission replaces allApps and re-applies the current query, so a search the user
        // typed survives list updates.
        viewModel.appList.observe(this) { apps ->
            allApps = apps
            applyFilter()
            updateAppCounts()
            binding.progressBar.visibility = View.GONE
            binding.recyclerView.visibility = View.VISIBLE
        }
        
        // The permission card and the main content are mutually exclusive: exactly one of them is
        // visible at a time.
        viewModel.isNotificationAccessEnabled.observe(this) { isEnabled ->
            if (isEnabled) {
                binding.permissionCard.visibility = View.GONE
                binding.mainContent.visibility = View.VISIBLE
            } else {
                binding.permissionCard.visibility = View.VISIBLE
                binding.mainContent.visibility = View.GONE
            }
        }
    }
    
    private fun setupRecyclerView() {
        // The toggle callback recounts right away, and the counts are read from allApps as it
        // stands at that moment.
        appListAdapter = AppListAdapter(
            onAppToggle = { appInfo ->
                viewModel.toggleAppNotificationSettings(appInfo)
                updateAppCounts()
            },
            onScheduleClick = { appInfo ->
                showScheduleDialog(appInfo)
            },
            onSelectionChanged = { selectedItems ->
                selectedApps.clear()
                selectedApps.addAll(selectedItems)
                updateBulkActionsBar()
            }
        )
        
        binding.recyclerView.apply {
            // Uses this@MainActivity because a plain this inside apply would refer to the
            // RecyclerView.
            layoutManager = LinearLayoutManager(this@MainActivity)
            adapter = appListAdapter
        }
    }
    
    private fun setupClickListeners() {
        binding.btnGrantPermission.setOnClickListener {
            requestNotificationPermission()
        }
        
        binding.btnOpenSettings.setOnClickListener {
            openNotificationAccessSettings()
        }
        
        binding.fabSettings.setOnClickListener {
            openSettings()
        }
        
        binding.fabLogs.setOnClickListener {
            openLogViewer()
        }
        
        binding.fabAnalytics.setOnClickListener {
            // The pulse runs on the content root before the next screen is started, and the same
            // applies to the other feature buttons below.
            animateSuccessFeedback()
            openAnalytics()
        }
        
        binding.fabBulkMode.setOnClickListener {
            animateSuccessFeedback()
            toggleBulkMode()
        }
        
        binding.fabSmartScheduling.setOnClickListener {
            animateSuccessFeedback()
            openSmartScheduling()
        }
        
        binding.fabRuleBuilder.setOnClickListener {
            animateSuccessFeedback()
            openRulesManager()
        }
        
        binding.fabExportImport.setOnClickListener {
            animateSuccessFeedback()
            openExportImport()
        }
        
        // Search listener
        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Only the final text matters, so the other two callbacks are left empty. Each edit
            // re-filters the full list.
            override fun afterTextChanged(s: Editable?) {
                currentQuery = s?.toString()?.trim() ?: ""
                applyFilter()
            }
        })
    }
    
    /**
     * Runs once at startup. Without access, it starts the same permission chain as the grant
     * button.
     */
    private fun checkPermissions() {
        if (isNotificationAccessGranted()) {
            viewModel.onNotificationAccessGranted()
        } else {
            requestNotificationPermission()
        }
    }
    
    private fun requestNotificationPermission() {
        // POST_NOTIFICATIONS exists as a runtime permission only from API 33. Older versions go
        // straight to the listener-access check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            setupNotificationAccess()
        }
    }
    
    private fun setupNotificationAccess() {
        if (!isNotificationAccessGranted()) {
            openNotificationAccessSettings()
        } else {
            viewModel.onNotificationAccessGranted()
        }
    }
    
    private fun isNotificationAccessGranted(): Boolean {
        // Listener access is granted when this app's package name appears among the enabled
        // listener packages.
        return NotificationManagerCompat.getEnabledListenerPackages(this).contains(packageName)
    }
    
    private fun toggleBulkMode() {
        // The flag must flip before animateBulkActionsBar runs, because that method reads
        // isBulkMode to choose between showing and hiding the bar.
        isBulkMode = !isBulkMode
        appListAdapter.setSelectionMode(isBulkMode)
        animateBulkActionsBar()
        
        // Leaving bulk mode clears the selection and resets the count. Entering keeps whatever set
        // is already held, and gives the bar's buttons their listeners before anything is selected.
        if (!isBulkMode) {
            selectedApps.clear()
        }
        updateBulkActionsBar()
    }
    
    private fun updateBulkActionsBar() {
        // Called on every selection change. setOnClickListener replaces the previous listener, so
        // assigning them again each time does not stack them.
        binding.selectedCount.text = "${selectedApps.size} selected"
        
        binding.bulkEnableBtn.setOnClickListener {
            bulkEnableNotifications()
        }
        
        binding.bulkDisableBtn.setOnClickListener {
            bulkDisableNotifications()
        }
        
        binding.bulkScheduleBtn.setOnClickListener {
            // Handle bulk schedule creation
            bulkSetSchedule()
        }
        
        binding.bulkCancelBtn.setOnClickListener {
            toggleBulkMode()
        }
    }
    
    /**
     * The toast reports the size of the selection, not the number of apps changed. For example,
     * with 3 selected and 1 already enabled, 2 toggles happen but the toast says 3. The toast must
     * come before toggleBulkMode, which empties the set.
     */
    private fun bulkEnableNotifications() {
        try {
            // A selected package that is missing from allApps is skipped without any message.
            selectedApps.forEach { packageName ->
                val appInfo = allApps.find { it.packageName == packageName }
                // Only flip apps that are currently disabled
                appInfo?.takeIf { !it.isNotificationEnabled }?.let { viewModel.toggleAppNotificationSettings(it) }
            }
            
            Toast.makeText(this, "Enabled notifications for ${selectedApps.size} apps", Toast.LENGTH_SHORT).show()
            updateAppCounts()
            toggleBulkMode() // Exit bulk mode after operation
        } catch (e: Exception) {
            Toast.makeText(this, "Error enabling notifications: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
    
    /**
     * Mirrors bulkEnableNotifications: only apps that are currently enabled get toggled, and the
     * toast count is again the full selection size.
     */
    private fun bulkDisableNotifications() {
        try {
            selectedApps.forEach { packageName ->
                val appInfo = allApps.find { it.packageName == packageName }
                // Only flip apps that are currently enabled
                appInfo?.takeIf { it.isNotificationEnabled }?.let { viewModel.toggleAppNotificationSettings(it) }
            }
            
            Toast.makeText(this, "Disabled notifications for ${selectedApps.size} apps", Toast.LENGTH_SHORT).show()
            updateAppCounts()
            toggleBulkMode() // Exit bulk mode after operation
        } catch (e: Exception) {
            Toast.makeText(this, "Error disabling notifications: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
    
    private fun bulkSetSchedule() {
        // Show bulk schedule dialog
        if (selectedApps.isNotEmpty()) {
            try {
                // Passing null gives the dialog no existing config to preload. The callback reads
                // selectedApps when the user confirms, not when the dialog opens.
                val dialog = ScheduleDialog.newInstance(null) { scheduleConfig ->
                    // Apply the same schedule to all selected apps
                    selectedApps.forEach { packageName ->
                        viewModel.setScheduleConfig(packageName, scheduleConfig)
                    }
                    updateAppCounts()
                // Must come before toggleBulkMode so that the count is still the size of the
                // selection.
                Toast.makeText(this, "Set schedule for ${selectedApps.size} apps", Toast.LENGTH_SHORT).show()
                    toggleBulkMode() // Exit bulk mode after operation
                }
                dialog.show(supportFragmentManager, "bulk_schedule_dialog")
            } catch (e: Exception) {
                Toast.makeText(this, "Error setting schedule: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }
    
    private fun openNotificationAccessSettings() {
        // Opened through the launcher rather than startActivity, so returning from settings
        // triggers the access re-check.
        val intent = Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
        notificationAccessLauncher.launch(intent)
    }
    
    private fun openSettings() {
        val intent = Intent(this, SettingsActivity::class.java)
        startActivity(intent)
    }
    
    private fun openLogViewer() {
        val intent = Intent(this, LogViewerActivity::class.java)
        startActivity(intent)
    }
    
    private fun openAnalytics() {
        val intent = Intent(this, AnalyticsActivity::class.java)
        startActivity(intent)
    }
    
    private fun openSmartScheduling() {
        val intent = Intent(this, SmartSchedulingActivity::class.java)
        startActivity(intent)
    }
    
    private fun openRulesManager() {
        val intent = Intent(this, RulesManagerActivity::class.java)
        startActivity(intent)
    }
    
    private fun openExportImport() {
        val intent = Intent(this, ExportImportActivity::class.java)
        startActivity(intent)
    }
    
    private fun startNotificationService() {
        // Starts the listener service only when access is already granted. Otherwise it only tells
        // the user.
        if (isNotificationAccessGranted()) {
            val intent = Intent(this, NotificationAccessService::class.java)
            startService(intent)
        } else {
            Toast.makeText(this, "Please grant notification access to use this app", Toast.LENGTH_LONG).show()
        }
    }
    
    private fun showPermissionDeniedMessage() {
        Toast.makeText(this, "Notification permission is required for this app to function properly", Toast.LENGTH_LONG).show()
    }
    
    private fun showScheduleDialog(appInfo: AppInfo) {
        try {
            // Preloads the app's current schedule so the dialog edits the existing config instead
            // of starting blank.
            val existingConfig = viewModel.getScheduleConfigFor(appInfo.packageName)
            val dialog = ScheduleDialog.newInstance(existingConfig) { scheduleConfig ->
            viewModel.setScheduleConfig(appInfo.packageName, scheduleConfig)
                // The callback stores the config under the package name captured when the dialog
                // opened.
                updateAppCounts()
                Toast.makeText(this, "Schedule updated for ${appInfo.appName}", Toast.LENGTH_SHORT).show()
        }
            dialog.show(supportFragmentManager, "schedule_dialog")
        } catch (e: Exception) {
            Toast.makeText(this, "Error opening schedule dialog: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    private fun applyFilter() {
        // An empty query shows every app. Otherwise matching is a case-insensitive substring test
        // on either the display name or the package name. For example, "Mail" becomes "mail" and
        // matches a package ending in ".mail".
        if (currentQuery.isEmpty()) {
            appListAdapter.submitList(allApps)
        } else {
            val q = currentQuery.lowercase()
            val filtered = allApps.filter { app ->
                app.appName.lowercase().contains(q) || app.packageName.lowercase().contains(q)
            }
            appListAdapter.submitList(filtered)
        }
        updateAppCounts()
    }

    private fun updateAppCounts() {
        val totalApps = allApps.size
        // An app counts as scheduled if any one of the three schedule parts is set. For example,
        // an app with no specific times, zero recurring minutes and one blackout window still
        // counts. The counts cover all apps, not just the filtered ones.
        val scheduled = allApps.count { 
            it.scheduleConfig.specificTimes.isNotEmpty() || 
            it.scheduleConfig.recurringMinutes > 0 || 
            it.scheduleConfig.blackoutWindows.isNotEmpty()
        }
        val disabled = allApps.count { !it.isNotificationEnabled }
        
        binding.totalAppsCount.text = "Total: $totalApps"
        binding.scheduledAppsCount.text = "Scheduled: $scheduled"
        binding.disabledAppsCount.text = "Disabled: $disabled"
    }
    
    // Animation helper methods
    private fun animateFabAppearance(fab: View) {
        // The FAB starts invisible at zero scale and grows to full size. Overshoot tension 1.2
        // makes it pass full size briefly before settling.
        fab.alpha = 0f
        fab.scaleX = 0f
        fab.scaleY = 0f
        fab.animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(300)
            .setInterpolator(OvershootInterpolator(1.2f))
            .start()
    }
    
    private fun animateCardAppearance(card: View, delay: Long = 0) {
        // The card starts 50 px below its final position and fades in while moving up. The delay
        // lets several cards be staggered.
        card.alpha = 0f
        card.translationY = 50f
        card.animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(400)
            .setStartDelay(delay)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()
    }
    
    private fun animateSearchExpansion() {
        val searchLayout = binding.searchInput
        // Only the horizontal scale is animated, so the field widens from 80% while fading in.
        searchLayout.alpha = 0f
        searchLayout.scaleX = 0.8f
        searchLayout.animate()
            .alpha(1f)
            .scaleX(1f)
            .setDuration(300)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()
    }
    
    private fun animateBulkActionsBar() {
        val bulkBar = binding.bulkActionsBar
        if (isBulkMode) {
            bulkBar.alpha = 0f
            // The bar starts one bar-height above its place. If the bar has not been laid out yet,
            // its height is 0, so it only fades in.
            bulkBar.translationY = -bulkBar.height.toFloat()
            bulkBar.visibility = View.VISIBLE
            // The animator keeps its listener between animations, so the hiding one's is dropped
            // here; it would set the bar back to GONE.
            bulkBar.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(300)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setListener(null)
                .start()
        } else {
            // The listener sets the bar to GONE only once the slide-out ends, so the bar stays
            // visible while it animates away.
            bulkBar.animate()
                .alpha(0f)
                .translationY(-bulkBar.height.toFloat())
                .setDuration(300)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        bulkBar.visibility = View.GONE
                    }
                })
                .start()
        }
    }
    
    /**
     * Only the item views currently attached are animated. Each index adds 50 ms of delay, so the
     * item at index 3 starts after 150 ms.
     */
    private fun animateRecyclerViewItems() {
        val recyclerView = binding.recyclerView
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
        layoutManager?.let { lm ->
            for (i in 0 until lm.childCount) {
                lm.getChildAt(i)?.let { child ->
                    child.alpha = 0f
                    child.translationX = 100f
                    child.animate()
                        .alpha(1f)
                        .translationX(0f)
                        .setDuration(300)
                        .setStartDelay(i * 50L)
                        .setInterpolator(AccelerateDecelerateInterpolator())
                        .start()
                }
            }
        }
    }
    
    private fun animateSuccessFeedback() {
        val rootView = findViewById<View>(android.R.id.content)
        // Only scaleX changes, so the screen stretches sideways to 105% and then returns.
        val pulseAnimator = ObjectAnimator.ofFloat(rootView, "scaleX", 1f, 1.05f, 1f)
        pulseAnimator.duration = 200
        // repeatCount 1 plays the pulse twice, taking about 400 ms in total.
        pulseAnimator.repeatCount = 1
        pulseAnimator.interpolator = BounceInterpolator()
        pulseAnimator.start()
    }
}
