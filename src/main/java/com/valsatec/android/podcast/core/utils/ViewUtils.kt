package com.valsatec.android.podcast.core.utils

import android.content.Context
import android.util.TypedValue

object ViewUtils {
    /**
     * Converts dp to whole pixels on the context's display.
     */
    fun toPixels(context: Context, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()
}
