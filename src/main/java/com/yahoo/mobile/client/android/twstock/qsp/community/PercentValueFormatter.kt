/*
 * Formats chart values as whole percentages. toInt truncates, so 42.9 shows as "42%".
 */
package com.yahoo.mobile.client.android.twstock.qsp.community

import com.github.mikephil.charting.formatter.ValueFormatter

internal class PercentValueFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String = "${value.toInt()}%"
}
