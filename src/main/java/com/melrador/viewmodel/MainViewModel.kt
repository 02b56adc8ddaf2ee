package com.melrador.viewmodel

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melrador.model.AppInfo
import com.melrador.model.ScheduleConfig
import com.melrador.repository.AppRepository
import com.melrador.repository.NotificationRepository

/**
 * ViewModel for the main screen of the app
 */
class MainViewModel(application: Application) : AndroidViewModel(application) {

    private val appRepository = AppRepository(application)
    /**
     * Supplies each app's enabled flag and schedule config when the list is built, and persists
     * every change made through this class.
     */
    private val notificationRepository = NotificationRepository(application)

    /**
     * Every update goes through setValue, so the methods that change it must run on the main
     * thread.
     */
    private val _appList = MutableLiveData<List<AppInfo>>()
    val appList: LiveData<List<AppInfo>> = _appList

    /**
     * This stays null until onNotificationAccessGranted sets it to true, and nothing in this class
     * ever sets it to false.
     */
    private val _isNotificationAccessEnabled = MutableLiveData<Boolean>()
    val isNotificationAccessEnabled: LiveData<Boolean> = _isNotificationAccessEnabled

    /**
     * Loading happens synchronously during construction, so the list already holds a value before
     * any observer attaches.
     */
    init {
        // Initial load of installed apps
        loadInstalledApps()
    }

    fun onNotificationAccessGranted() {
        _isNotificationAccessEnabled.value = true
        loadInstalledApps() // Reload apps after permission granted
    }

    /**
     * Rebuilds the whole list from the package manager on the calling thread, reading each app's
     * label, icon, flag and schedule config.
     */
    private fun loadInstalledApps() {
        val pm = getApplication<Application>().packageManager
        // The first filter keeps user apps and updated system apps, and the second drops this
        // app's own package.
        val apps = pm.getInstalledApplications(PackageManager.GET_META_DATA)
            .filter { app ->
                // Keep non-system apps and system apps that have been updated
                (app.flags and ApplicationInfo.FLAG_SYSTEM) == 0 || (app.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
            }
            .filter { app ->
                // Filter out the app itself
                app.packageName != getApplication<Application>().packageName
            }
            .map { app ->
                AppInfo(
                    packageName = app.packageName,
                    appName = app.loadLabel(pm).toString(),
                    icon = app.loadIcon(pm),
                    isNotificationEnabled = notificationRepository.isAppNotificationEnabled(app.packageName),
                    scheduleConfig = notificationRepository.getScheduleConfig(app.packageName)
                )
            }
            .sortedBy { it.appName }

        // The list is sorted case-sensitively, so a label like "apple" sorts after "Zoo".
        _appList.value = apps
    }

    fun toggleAppNotificationSettings(appInfo: AppInfo) {
        // The new state is derived from the passed object, not from the stored list, so a stale
        // appInfo toggles from its own value.
        val newState = !appInfo.isNotificationEnabled
        notificationRepository.setAppNotificationEnabled(appInfo.packageName, newState)

        // Update the list with the new state
        val currentList = _appList.value?.toMutableList() ?: mutableListOf()
        val index = currentList.indexOfFirst { it.packageName == appInfo.packageName }
        // If the package is not in the list, the new state is still persisted but no update is
        // emitted.
        if (index != -1) {
            // The copy is built from the passed appInfo, so its other fields replace those of the
            // listed entry.
            currentList[index] = appInfo.copy(isNotificationEnabled = newState)
            _appList.value = currentList
        }
    }

    fun setScheduledTime(packageName: String, scheduledTime: String) {
        notificationRepository.setScheduledTime(packageName, scheduledTime)
        // Fold the single time into the schedule config as a specific time
        val cfg = notificationRepository.getScheduleConfig(packageName)
        // Adding a time that is already present is a no-op, so ["08:00"] plus "08:00" stays
        // ["08:00"], while plus "09:30" gives ["08:00", "09:30"].
        val merged = cfg.copy(specificTimes = (cfg.specificTimes + scheduledTime).distinct())
        notificationRepository.setScheduleConfig(packageName, merged)
        // Refreshing reloads every app rather than patching the single entry that changed.
        refreshAppList()
    }

    fun setScheduleConfig(packageName: String, config: ScheduleConfig) {
        notificationRepository.setScheduleConfig(packageName, config)
        // Refresh to show updated status
        refreshAppList()
    }

    fun getScheduleConfigFor(packageName: String): ScheduleConfig {
        // This reads the repository on each call rather than the cached list, so it returns the
        // saved config even when the list is stale.
        return notificationRepository.getScheduleConfig(packageName)
    }

    private fun summarizeConfig(config: ScheduleConfig): String? {
        val parts = mutableListOf<String>()
        if (config.specificTimes.isNotEmpty()) parts.add("Times: ${config.specificTimes.sorted().joinToString()}")
        if (config.recurringMinutes > 0) parts.add("Recurring: ${config.recurringMinutes}min")
        if (config.blackoutWindows.isNotEmpty()) {
            parts.add("Blackouts: ${config.blackoutWindows.joinToString { "${it.start}-${it.end}" }}")
        }
        return if (parts.isEmpty()) null else parts.joinToString("; ")
    }

    fun refreshAppList() {
        loadInstalledApps()
    }
}
