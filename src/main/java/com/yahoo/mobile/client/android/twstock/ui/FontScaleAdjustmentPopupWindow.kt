/*
 * Wraps a FontScaleAdjustmentView in a focusable, content-sized popup window. newInstance builds
 * the view, stores the optional callback on it, applies the starting font scale, and passes the
 * view to the private constructor, which makes it the content.
 */
package com.yahoo.mobile.client.android.twstock.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
class FontScaleAdjustmentPopupWindow private constructor(
    fontScaleAdjustmentView: FontScaleAdjustmentView
) : PopupWindow() {

    init {
        contentView = fontScaleAdjustmentView
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // A focusable popup takes input focus, so the back key can close it instead of reaching
        // the screen below.
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    companion object {
        private val TAG = FontScaleAdjustmentPopupWindow::class.java.simpleName

        fun newInstance(
            context: Context,
            initFontScale: Float,
            fontSizeAdjustedCallback: ((Float) -> Unit)?
        ) =
            FontScaleAdjustmentPopupWindow(
                FontScaleAdjustmentView(context).apply {
                    this.fontScaleAdjustedCallback = fontSizeAdjustedCallback
                    setInitialTickPosition(initFontScale)
                }
            )
    }
}
