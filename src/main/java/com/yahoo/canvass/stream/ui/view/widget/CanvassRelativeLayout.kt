package com.yahoo.canvass.stream.ui.view.widget

import android.content.Context
import android.graphics.Insets
import android.os.Build
import android.util.AttributeSet
import android.view.WindowInsets
import android.widget.RelativeLayout


import kotlin.jvm.JvmOverloads

/**
 * Custom relative layout that applies the left, right and bottom system window insets as padding
 * and passes only the top inset on.
 */

class CanvassRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * The left, right and bottom insets become this view's padding; top padding is always 0. The
     * returned insets keep only the top value, so whatever handles them next still sees the top
     * edge.
     */
    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets? {
        val version = Build.VERSION.SDK_INT
        setPadding(insets.systemWindowInsetLeft, 0, insets.systemWindowInsetRight, insets.systemWindowInsetBottom)
        // From Q on, the top-only insets are built through WindowInsets.Builder. Older versions get the same
        // top-only shape from the deprecated replace call.
        return if (version >= Build.VERSION_CODES.Q) {
            WindowInsets.Builder(insets).setSystemWindowInsets(Insets.of(0, insets.systemWindowInsetTop, 0, 0)).build()
        } else {
            @Suppress("DEPRECATION")
            insets.replaceSystemWindowInsets(0, insets.systemWindowInsetTop, 0, 0)
        }
    }
}
