package com.yahoo.mobile.client.android.twstock.util

import android.graphics.Typeface
import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry

object ChartUtils {

    /**
     * If the font can't be loaded, the system default is used.
     */
    val typeFace: Typeface = ResourcesCompat.getFont(
        ContextRegistry.getApplicationContext(),
        R.font.yahoo_sans_financial_regular
    ) ?: Typeface.DEFAULT

    // Fewer items per group on wider screens (width in dp)
    val groupItemCount: Int by lazy {
        // Computed once, so later width changes such as rotation don't update it.
        val displayMetrics = ContextRegistry.getApplicationContext().resources.displayMetrics
        // For example, 1080 px / 2.625 density gives about 411 dp, which yields 3.
        val screenWidthDp = displayMetrics.widthPixels / displayMetrics.density
        when {
            screenWidthDp < 360f -> 4
            screenWidthDp < 427f -> 3
            else -> 2
        }
    }

    @AttrRes
    @JvmField
    val gridColorAttr = R.attr.ysDividerPrimary

    @AttrRes
    @JvmField
    val axisLabelTextColorAttr = R.attr.ysTextSecondary

    @AttrRes
    @JvmField
    val emptyTextColorAttr = R.attr.ysTextSecondary

    @StringRes
    @JvmField
    val emptyTextRes = R.string.chart_no_data

    const val fillAlpha = 178

    const val singleBarWidth = 0.65f

    /**
     * With two bars per group: 0.3 + 2 × (0.05 + 0.3) = 1.0.
     */
    const val groupSpace = 0.3f
    const val barSpace = 0.05f
    const val groupBarWidth = 0.3f
    const val groupBarFromX = -0.5f

}
