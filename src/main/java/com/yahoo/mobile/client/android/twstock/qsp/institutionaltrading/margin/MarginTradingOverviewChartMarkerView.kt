/*
 * Draws the chart's highlight marker as a coloured dot. setMarkerColor swaps in an oval background
 * in the given colour, and getOffset centres the view on the touched entry.
 */
package com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.margin

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils

import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.utils.MPPointF
import com.yahoo.mobile.client.android.TWStock.R

class MarginTradingOverviewChartMarkerView(context: Context) :
    MarkerView(context, R.layout.layout_margin_trading_overview_chart_marker) {

    /**
     * Builds a filled oval with a translucent ring whose stroke width is half the view's width at
     * the moment this runs.
     */
    private fun createDrawable(@ColorInt color: Int): Drawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
            setColor(color)
            // Translucent ring (about 30% alpha) around the solid dot
            setStroke(width / 2, ColorUtils.setAlphaComponent(color, 76))
        }
    }

    /**
     * Shifts the view by half its size each way so its centre sits on the point; a 20×20 view
     * gives (-10, -10).
     */
    override fun getOffset(): MPPointF {
        return MPPointF((-(width / 2)).toFloat(), (-(height / 2)).toFloat())
    }

    fun setMarkerColor(@ColorInt color: Int) {
        background = createDrawable(color)
    }
}
