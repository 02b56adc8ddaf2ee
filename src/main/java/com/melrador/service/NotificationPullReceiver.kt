/*
 * Handles the alarm broadcast set for one package: it reads the package name extra, asks the
 * package manager for that package, and shows a short toast, a pull message when the lookup
 * succeeds or an uninstalled message when it throws NameNotFoundException.
 */
package com.melrador.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.Toast

class NotificationPullReceiver : BroadcastReceiver() {
    
    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast without the package name extra is ignored.
        val packageName = intent.getStringExtra("package_name") ?: return
        
        // Check if the app is still installed
        try {
            context.packageManager.getPackageInfo(packageName, 0)
            
            // App is installed, pull notifications for it
            pullNotificationsForApp(context, packageName)
            
        } catch (e: PackageManager.NameNotFoundException) {
            // App is uninstalled
            Toast.makeText(
                context,
                "App $packageName has been uninstalled",
                Toast.LENGTH_SHORT
            ).show()
        }
    }
    
    private fun pullNotificationsForApp(context: Context, packageName: String) {
        Toast.makeText(
            context,
            "Scheduled notification pull for $packageName",
            Toast.LENGTH_SHORT
        ).show()
    }
}
