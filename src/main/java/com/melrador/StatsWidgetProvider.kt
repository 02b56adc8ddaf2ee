/*
 * Shows today's blocked and delivered notification counts in each home-screen stats widget and
 * makes a tap open the main activity. The system passes the ids to refresh to onUpdate, which
 * hands each one to updateAppWidget. That method reads the stats from a new repository, fills a
 * RemoteViews and pushes it to the manager.
 */
package com.melrador

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent

import com.melrador.repository.NotificationLogRepository

class StatsWidgetProvider : AppWidgetProvider() {
    
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        for (appWidgetId in appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }
    
    override fun onEnabled(context: Context) {
        // Widget först tillagd på hemskärmen
    }
    
    override fun onDisabled(context: Context) {
        // Sista widgeten borttagen
    }
    
    companion object {
        fun updateAppWidget(
            context: Context,
            appWidgetManager: AppWidgetManager,
            appWidgetId: Int
        ) {
            val repository = NotificationLogRepository(context)
            // Stats are fetched anew for every widget id, so several widgets mean several
            // repository reads.
            val stats = repository.getNotificationStats()
            
            val views = android.widget.RemoteViews(context.packageName, R.layout.widget_stats)
            
            // Uppdatera statistik
            views.setTextViewText(R.id.widget_blocked_count, stats.blockedToday.toString())
            views.setTextViewText(R.id.widget_delivered_count, stats.deliveredToday.toString())
            
            // Klicka på widget öppnar appen
            val intent = Intent(context, MainActivity::class.java)
            // Request code 0 with an equal intent yields one shared PendingIntent, and
            // FLAG_IMMUTABLE stops its holder from changing the intent.
            val pendingIntent = PendingIntent.getActivity(
                context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            views.setOnClickPendingIntent(R.id.widget_open_app, pendingIntent)
            
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }
}
