// Stand-in for MPAndroidChart's value formatters (see charts/Charts.kt).
package com.github.mikephil.charting.formatter

abstract class ValueFormatter {
    open fun getFormattedValue(value: Float): String = value.toString()
}

/** Labels an axis value by the entry at its index; values outside the list get no label. */
class IndexAxisValueFormatter(private val values: List<String>) : ValueFormatter() {
    override fun getFormattedValue(value: Float): String = values.getOrElse(value.toInt()) { "" }
}
