// Stand-in for MPAndroidChart's charts, which no reachable registry serves: only the members that
// AnalyticsActivity calls. A chart is a plain View that keeps the data and settings it is given;
// it draws nothing.
package com.github.mikephil.charting.charts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.ChartData
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.PieData

abstract class Chart<T : ChartData<*>>(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var data: T? = null
    val description = Description()
    val legend = Legend()
}

abstract class BarLineChartBase<T : ChartData<*>>(context: Context, attrs: AttributeSet?) : Chart<T>(context, attrs) {
    val xAxis = XAxis()
}

class LineChart(context: Context, attrs: AttributeSet? = null) : BarLineChartBase<LineData>(context, attrs)

class BarChart(context: Context, attrs: AttributeSet? = null) : BarLineChartBase<BarData>(context, attrs)

class PieChart(context: Context, attrs: AttributeSet? = null) : Chart<PieData>(context, attrs) {
    var isUsePercentValuesEnabled = false
        private set

    fun setUsePercentValues(enabled: Boolean) {
        isUsePercentValuesEnabled = enabled
    }
}
