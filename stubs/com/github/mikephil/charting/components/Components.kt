// Stand-in for MPAndroidChart's chart components (see charts/Charts.kt): settings kept. Only the
// x axis formatter is drawn, as the labels under line and bar charts; description and legend are not.
package com.github.mikephil.charting.components

import com.github.mikephil.charting.formatter.ValueFormatter

open class ComponentBase {
    var isEnabled = true
}

class Description : ComponentBase()

class Legend : ComponentBase()

class XAxis : ComponentBase() {
    enum class XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    var position = XAxisPosition.TOP
    var valueFormatter: ValueFormatter? = null
}
