/*
 * Shows notification analytics on one screen. It reads the stats and the full log list from
 * NotificationLogRepository once, then fills three counters, an hourly line chart for today, a pie
 * of the five busiest apps, a Monday-to-Sunday bar chart for the last seven days, and a list of
 * text insights. Each chart method builds its own counts from the same log list and redraws its
 * chart.
 */
package com.melrador

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.melrador.model.NotificationStats
import com.melrador.repository.NotificationLogRepository
import java.util.Calendar

class AnalyticsActivity : AppCompatActivity() {

    /**
     * Made in onCreate before loadAnalytics, which is the only reader.
     */
    private lateinit var logRepository: NotificationLogRepository
    private lateinit var todayBlockedCount: TextView
    private lateinit var todayDeliveredCount: TextView
    private lateinit var todayTotalCount: TextView
    private lateinit var hourlyChart: LineChart
    private lateinit var appDistributionChart: PieChart
    private lateinit var weeklyTrendChart: BarChart
    private lateinit var insightsText: TextView

    /**
     * setupViews must run before loadAnalytics: the view fields are lateinit, and writing to one
     * before it is assigned throws UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_analytics)

        logRepository = NotificationLogRepository(this)

        setupViews()
        loadAnalytics()
    }

    private fun setupViews() {
        todayBlockedCount = findViewById(R.id.today_blocked_count)
        todayDeliveredCount = findViewById(R.id.today_delivered_count)
        todayTotalCount = findViewById(R.id.today_total_count)
        hourlyChart = findViewById(R.id.hourly_chart)
        appDistributionChart = findViewById(R.id.app_distribution_chart)
        weeklyTrendChart = findViewById(R.id.weekly_trend_chart)
        insightsText = findViewById(R.id.insights_text)
    }

    /**
     * Runs once per onCreate, so the screen shows the data as it was when the activity was
     * created.
     */
    private fun loadAnalytics() {
        val stats = logRepository.getNotificationStats()
        val allLogs = logRepository.getAllLogs()

        todayBlockedCount.text = stats.blockedToday.toString()
        todayDeliveredCount.text = stats.deliveredToday.toString()
        // The total is the sum of the two counters shown above it, so the three numbers always
        // agree.
        todayTotalCount.text = (stats.blockedToday + stats.deliveredToday).toString()

        setupHourlyChart(allLogs)
        setupAppDistributionChart(allLogs)
        setupWeeklyTrendChart(allLogs)
        generateInsights(stats, allLogs)
    }

    private fun setupHourlyChart(logs: List<com.melrador.model.NotificationLogEntry>) {
        val hourlyData = mutableMapOf<Int, Int>()
        // Every hour starts at zero, so each of the 24 hours gets a point and hours with no logs
        // plot as zero.
        for (hour in 0..23) hourlyData[hour] = 0

        val today = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis

        // Only a lower bound is applied, so any log stamped at or after today's midnight is
        // counted.
        logs.filter { it.timestamp >= today }.forEach { log ->
            val hour = Calendar.getInstance().apply { timeInMillis = log.timestamp }
                .get(Calendar.HOUR_OF_DAY)
            // HOUR_OF_DAY is always 0..23, so the key was seeded above and the !! finds a value.
            hourlyData[hour] = hourlyData[hour]!! + 1
        }

        // The map has no guaranteed order, so entries are sorted by x before the line chart gets
        // them.
        val entries = hourlyData.map { (hour, count) ->
            Entry(hour.toFloat(), count.toFloat())
        }.sortedBy { it.x }

        val dataSet = LineDataSet(entries, "Notifications")
        dataSet.color = Color.parseColor("#6750A4")
        dataSet.setCircleColor(Color.parseColor("#6750A4"))
        dataSet.lineWidth = 2f
        dataSet.circleRadius = 4f
        dataSet.setDrawFilled(true)
        dataSet.fillColor = Color.parseColor("#EADDFF")

        val data = LineData(dataSet)
        hourlyChart.data = data
        hourlyChart.description.isEnabled = false
        hourlyChart.legend.isEnabled = false
        hourlyChart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        // Labels each x value as an hour, so 13.0 shows as "13:00".
        hourlyChart.xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return "${value.toInt()}:00"
            }
        }
        hourlyChart.invalidate()
    }

    private fun setupAppDistributionChart(logs: List<com.melrador.model.NotificationLogEntry>) {
        // Counts logs per app name, sorts by count from most to least, and keeps at most five.
        // Equal counts keep the order in which the apps first appear in the logs.
        val appCounts = logs.groupBy { it.appName }
            .mapValues { (_, logs) -> logs.size }
            .toList()
            .sortedByDescending { (_, count) -> count }
            .take(5)

        // With no logs the chart keeps whatever data it had before, which here is none.
        if (appCounts.isEmpty()) return

        val entries = appCounts.map { (app, count) ->
            PieEntry(count.toFloat(), app)
        }

        val dataSet = PieDataSet(entries, "")
        // Five colours are listed, one for each slice that take(5) can produce.
        dataSet.colors = listOf(
            Color.parseColor("#6750A4"),
            Color.parseColor("#625B71"),
            Color.parseColor("#7D5260"),
            Color.parseColor("#BA1A1A"),
            Color.parseColor("#4CAF50")
        )
        dataSet.valueTextSize = 12f
        dataSet.valueTextColor = Color.WHITE

        val data = PieData(dataSet)
        appDistributionChart.data = data
        appDistributionChart.description.isEnabled = false
        appDistributionChart.legend.isEnabled = false
        // Slices show a share of the top five apps only. For example, counts of 6, 3 and 1 show as
        // 60%, 30% and 10%.
        appDistributionChart.setUsePercentValues(true)
        appDistributionChart.invalidate()
    }

    private fun setupWeeklyTrendChart(logs: List<com.melrador.model.NotificationLogEntry>) {
        val days = listOf("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun")
        val weeklyData = mutableMapOf<String, Int>()
        days.forEach { weeklyData[it] = 0 }

        // The last seven calendar days: from midnight six days back, so each weekday's bar holds
        // one day.
        val lastWeek = Calendar.getInstance().apply {
            // Go back six days, then move to midnight. For example, Thursday 15:00 gives the
            // previous Friday at 00:00, so the window is Friday to Thursday and holds each weekday
            // once.
            add(Calendar.DATE, -6)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis

        logs.filter { it.timestamp >= lastWeek }.forEach { log ->
            val cal = Calendar.getInstance().apply { timeInMillis = log.timestamp }
            // DAY_OF_WEEK is always one of the seven constants listed, so the else branch is never
            // taken.
            val dayOfWeek = cal.get(Calendar.DAY_OF_WEEK)
            val dayName = when (dayOfWeek) {
                Calendar.MONDAY -> "Mon"
                Calendar.TUESDAY -> "Tue"
                Calendar.WEDNESDAY -> "Wed"
                Calendar.THURSDAY -> "Thu"
                Calendar.FRIDAY -> "Fri"
                Calendar.SATURDAY -> "Sat"
                Calendar.SUNDAY -> "Sun"
                else -> "Unknown"
            }
            weeklyData[dayName] = weeklyData[dayName]!! + 1
        }

        // Bars keep Monday-to-Sunday order, not date order. The x value is the index in days, so a
        // Wednesday log lands on bar 2, and IndexAxisValueFormatter turns that index back into
        // "Wed".
        val entries = days.map { day ->
            BarEntry(days.indexOf(day).toFloat(), weeklyData[day]!!.toFloat())
        }

        val dataSet = BarDataSet(entries, "Notifications")
        dataSet.color = Color.parseColor("#6750A4")
        dataSet.valueTextSize = 12f

        val data = BarData(dataSet)
        weeklyTrendChart.data = data
        weeklyTrendChart.description.isEnabled = false
        weeklyTrendChart.legend.isEnabled = false
        weeklyTrendChart.xAxis.valueFormatter = IndexAxisValueFormatter(days)
        weeklyTrendChart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        weeklyTrendChart.invalidate()
    }

    private fun generateInsights(stats: NotificationStats, logs: List<com.melrador.model.NotificationLogEntry>) {
        val insights = mutableListOf<String>()

        // Today's blocking rate
        val totalToday = stats.blockedToday + stats.deliveredToday
        if (totalToday > 0) {
            // toFloat comes before the division. Integer division would turn 2/3 into 0, while
            // this turns it into 66.67, and toInt then truncates that to 66.
            val blockingRate = (stats.blockedToday.toFloat() / totalToday * 100).toInt()
            insights.add("• You blocked $blockingRate% of notifications today")
        }

        // Most active app
        val mostActiveApp = logs.groupBy { it.appName }
            .maxByOrNull { it.value.size }
        
        mostActiveApp?.let {
            insights.add("• ${it.key} sent the most notifications (${it.value.size})")
        }

        // Peak hour
        val hourlyCounts = logs.groupBy { 
            // Groups all logs by hour of day across every date, so the peak is the busiest clock
            // hour over the whole history.
            Calendar.getInstance().apply { timeInMillis = it.timestamp }
                .get(Calendar.HOUR_OF_DAY)
        }.mapValues { it.value.size }
        
        hourlyCounts.maxByOrNull { it.value }?.let {
            insights.add("• Peak notification time: ${it.key}:00 (${it.value} notifications)")
        }

        // Today vs yesterday: the logs since today's midnight against those of the calendar day
        // before it
        val today = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val todayStart = today.timeInMillis
        // apply changes today in place, so todayStart has to be read on the line before this one.
        val yesterdayStart = today.apply { add(Calendar.DATE, -1) }.timeInMillis
        
        val todayLogs = logs.count { log -> log.timestamp >= todayStart }
        
        // Half-open range: a log stamped exactly at today's midnight counts for today only.
        val yesterdayLogs = logs.count { log -> log.timestamp in yesterdayStart until todayStart }
        
        // Equal counts add no line.
        if (todayLogs > yesterdayLogs) {
            insights.add("• Notifications increased by ${todayLogs - yesterdayLogs} compared to yesterday")
        } else if (todayLogs < yesterdayLogs) {
            insights.add("• Notifications decreased by ${yesterdayLogs - todayLogs} compared to yesterday")
        }

        // With no logs and no counts today, the list is empty and the text is set to an empty
        // string.
        insightsText.text = insights.joinToString("\n")
    }
}
