// Stand-in for MPAndroidChart's charts, which no reachable registry serves: only the members that
// AnalyticsActivity calls. A chart is a plain View that keeps the data and settings it is given and
// draws its data sets, scaled to the view, in their colours: a line chart a line through its
// entries in x order, a bar chart one bar per entry, a pie chart one labelled slice per entry. Line
// and bar charts write the x axis formatter's labels under their entries. With no data, or only
// zeros, nothing is drawn.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.ChartData
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.PieData
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

abstract class Chart<T : ChartData<*>>(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var data: T? = null
    val description = Description()
    val legend = Legend()

    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    protected fun dp(value: Float) = value * resources.displayMetrics.density
}

abstract class BarLineChartBase<T : ChartData<*>>(context: Context, attrs: AttributeSet?) : Chart<T>(context, attrs) {
    val xAxis = XAxis()

    /** The theme's secondary text colour, so that axis labels read on light and dark screens. */
    private val labelColor = context.obtainStyledAttributes(intArrayOf(android.R.attr.textColorSecondary))
        .run { getColor(0, Color.GRAY).also { recycle() } }

    /** Draws the data sets; each entry's x sits in the middle of a slot [slotWidth] wide. */
    protected abstract fun drawData(canvas: Canvas, xOf: (Float) -> Float, yOf: (Float) -> Float, slotWidth: Float)

    override fun onDraw(canvas: Canvas) {
        val entries = data?.dataSets.orEmpty().flatMap { it.entries }
        val maxY = entries.maxOfOrNull { it.y } ?: 0f
        if (maxY <= 0f) return
        val minX = entries.minOf { it.x }
        val formatter = xAxis.valueFormatter
        paint.textSize = dp(10f)
        val labelHeight = if (formatter == null) 0f else paint.fontSpacing
        val plot = RectF(dp(8f), dp(8f), width - dp(8f), height - dp(8f) - labelHeight)
        val slotWidth = plot.width() / (entries.maxOf { it.x } - minX + 1)
        val xOf = { x: Float -> plot.left + (x - minX + 0.5f) * slotWidth }
        drawData(canvas, xOf, { y -> plot.bottom - y / maxY * plot.height() }, slotWidth)

        if (formatter == null) return
        // Labels that would run into each other are thinned out to every step-th x value.
        val xs = entries.map { it.x }.distinct().sorted()
        val labels = xs.map { formatter.getFormattedValue(it) }
        val widest = labels.maxOf { paint.measureText(it) }
        val step = ceil((widest + dp(4f)) / slotWidth).toInt().coerceAtLeast(1)
        paint.style = Paint.Style.FILL
        paint.color = labelColor
        paint.textAlign = Paint.Align.CENTER
        for (i in xs.indices step step) {
            canvas.drawText(labels[i], xOf(xs[i]), height - dp(4f) - paint.descent(), paint)
        }
    }
}

class LineChart(context: Context, attrs: AttributeSet? = null) : BarLineChartBase<LineData>(context, attrs) {
    override fun drawData(canvas: Canvas, xOf: (Float) -> Float, yOf: (Float) -> Float, slotWidth: Float) {
        for (set in data!!.dataSets) {
            val points = set.entries.sortedBy { it.x }.map { xOf(it.x) to yOf(it.y) }
            if (points.isEmpty()) continue
            val line = Path().apply {
                moveTo(points[0].first, points[0].second)
                points.drop(1).forEach { (x, y) -> lineTo(x, y) }
            }
            if (set.isDrawFilledEnabled) {
                val fill = Path(line).apply {
                    lineTo(points.last().first, yOf(0f))
                    lineTo(points[0].first, yOf(0f))
                    close()
                }
                paint.style = Paint.Style.FILL
                paint.color = set.fillColor
                canvas.drawPath(fill, paint)
            }
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = dp(set.lineWidth)
            paint.color = set.color
            canvas.drawPath(line, paint)
            paint.style = Paint.Style.FILL
            points.forEachIndexed { i, (x, y) ->
                paint.color = set.circleColors[i % set.circleColors.size]
                canvas.drawCircle(x, y, dp(set.circleRadius), paint)
            }
        }
    }
}

class BarChart(context: Context, attrs: AttributeSet? = null) : BarLineChartBase<BarData>(context, attrs) {
    override fun drawData(canvas: Canvas, xOf: (Float) -> Float, yOf: (Float) -> Float, slotWidth: Float) {
        paint.style = Paint.Style.FILL
        for (set in data!!.dataSets) {
            set.entries.forEachIndexed { i, entry ->
                paint.color = set.colors[i % set.colors.size]
                val x = xOf(entry.x)
                canvas.drawRect(x - slotWidth * 0.4f, yOf(entry.y), x + slotWidth * 0.4f, yOf(0f), paint)
            }
        }
    }
}

class PieChart(context: Context, attrs: AttributeSet? = null) : Chart<PieData>(context, attrs) {
    var isUsePercentValuesEnabled = false
        private set

    fun setUsePercentValues(enabled: Boolean) {
        isUsePercentValuesEnabled = enabled
    }

    override fun onDraw(canvas: Canvas) {
        val set = data?.dataSets?.firstOrNull() ?: return
        val total = set.entries.sumOf { it.value.toDouble() }.toFloat()
        if (total <= 0f) return
        val radius = min(width, height) / 2f - dp(4f)
        val (cx, cy) = width / 2f to height / 2f
        val oval = RectF(cx - radius, cy - radius, cx + radius, cy + radius)
        // Slices run clockwise from twelve o'clock; each one's middle angle places its label.
        var start = -90f
        val middles = set.entries.mapIndexed { i, entry ->
            val sweep = entry.value / total * 360f
            paint.color = set.colors[i % set.colors.size]
            canvas.drawArc(oval, start, sweep, true, paint)
            Math.toRadians((start + sweep / 2).toDouble()).also { start += sweep }
        }
        paint.color = set.valueTextColor
        paint.textSize = dp(set.valueTextSize)
        paint.textAlign = Paint.Align.CENTER
        set.entries.forEachIndexed { i, entry ->
            val x = cx + cos(middles[i]).toFloat() * radius * 0.6f
            val y = cy + sin(middles[i]).toFloat() * radius * 0.6f
            val value = if (isUsePercentValuesEnabled) "${(entry.value / total * 100).roundToInt()}%"
            else entry.value.toString().removeSuffix(".0")
            canvas.drawText(entry.label, x, y, paint)
            canvas.drawText(value, x, y + paint.fontSpacing, paint)
        }
    }
}
