// Stand-in for MPAndroidChart's chart data (see charts/Charts.kt): entries and styling kept as
// given, for the charts to draw.
package com.github.mikephil.charting.data

import android.graphics.Color

/**
 * Coordinates are read-only in this stub, unlike MPAndroidChart, whose Entry lets x and y be
 * changed after it is built.
 */
open class Entry(val x: Float, val y: Float)

class BarEntry(x: Float, y: Float) : Entry(x, y)

class PieEntry(value: Float, val label: String) : Entry(0f, value) {
    val value: Float get() = y
}

open class DataSet<E : Entry>(val entries: List<E>, val label: String) {
    var colors: List<Int> = listOf(Color.rgb(140, 234, 255))
    var color: Int
        get() = colors.first()
        set(value) { colors = listOf(value) }
    var valueTextSize = 17f
    var valueTextColor = Color.BLACK
}

class LineDataSet(entries: List<Entry>, label: String) : DataSet<Entry>(entries, label) {
    var circleColors: List<Int> = listOf(Color.rgb(140, 234, 255))
    var lineWidth = 2.5f
    var circleRadius = 8f
    var isDrawFilledEnabled = false
        private set
    var fillColor = Color.rgb(140, 234, 255)

    fun setCircleColor(color: Int) {
        circleColors = listOf(color)
    }

    fun setDrawFilled(filled: Boolean) {
        isDrawFilledEnabled = filled
    }
}

class BarDataSet(entries: List<BarEntry>, label: String) : DataSet<BarEntry>(entries, label)

class PieDataSet(entries: List<PieEntry>, label: String) : DataSet<PieEntry>(entries, label)

open class ChartData<T : DataSet<*>>(vararg dataSets: T) {
    val dataSets: List<T> = dataSets.toList()
}

class LineData(vararg dataSets: LineDataSet) : ChartData<LineDataSet>(*dataSets)

class BarData(vararg dataSets: BarDataSet) : ChartData<BarDataSet>(*dataSets)

class PieData(dataSet: PieDataSet) : ChartData<PieDataSet>(dataSet)
