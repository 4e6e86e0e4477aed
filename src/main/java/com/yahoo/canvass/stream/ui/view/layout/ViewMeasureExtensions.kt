package com.yahoo.canvass.stream.ui.view.layout

import android.view.View
import android.view.ViewGroup

/**
 * The measured width plus the view's left and right margins.
 */
internal fun View.getMeasuredWidthWithMargins(): Int {
    val params = layoutParams as? ViewGroup.MarginLayoutParams
    return measuredWidth + (params?.leftMargin ?: 0) + (params?.rightMargin ?: 0)
}

/**
 * The measured height plus the view's top and bottom margins.
 */
internal fun View.getMeasuredHeightWithMargins(): Int {
    val params = layoutParams as? ViewGroup.MarginLayoutParams
    return measuredHeight + (params?.topMargin ?: 0) + (params?.bottomMargin ?: 0)
}
