package com.melrador

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.Executor

/** Helpers that the tests and the start share. */
object TestSupport {
    val context: Context get() = RuntimeEnvironment.getApplication()

    /**
     * Robolectric gives each test a new Application, but AndroidX keeps static state of the last:
     * the view model factory with its Application, and the activities that a night mode change
     * recreates. A real process has only one Application; this drops both, as a new process would.
     * The lists' diffing also runs on the main thread here, so [idle] sees its result.
     */
    fun newProcess() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates")
            .apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
        AsyncDifferConfig.Builder::class.java.getDeclaredField("sDiffExecutor")
            .apply { isAccessible = true }.set(null, Executor { it.run() })
    }

    /** What the system's notification access screen stores when the user switches the app on. */
    fun grantListenerAccess() {
        Settings.Secure.putString(
            context.contentResolver, "enabled_notification_listeners",
            ComponentName(context, NotificationAccessService::class.java).flattenToString()
        )
    }

    /** Answers the activity's last permission request as the system's dialog would. */
    fun answerPermission(activity: Activity, granted: Boolean) {
        val shadow = shadowOf(activity)
        shadow.nextStartedActivityForResult // the system's permission dialog
        val request = shadow.lastRequestedPermission
        if (granted) shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { result })
    }

    fun installApp(packageName: String, label: String, flags: Int = 0) {
        val info = PackageInfo().apply {
            this.packageName = packageName
            applicationInfo = ApplicationInfo().apply {
                this.packageName = packageName
                nonLocalizedLabel = label
                this.flags = flags
            }
        }
        shadowOf(context.packageManager).installPackage(info)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /** Lays the list out and gives its row at [position]. */
    fun row(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The dialog of the schedule dialog fragment shown under [tag]. */
    fun openDialog(activity: AppCompatActivity, tag: String): Dialog {
        idle()
        return (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!
    }

    fun nextStarted(activity: Activity): Intent = shadowOf(activity).nextStartedActivity
}
