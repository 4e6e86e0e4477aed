/*
 * Spotlights a target view and places a speech-bubble container above it. showToolTip attaches a
 * layout-change listener to the target, and each layout of the target runs repositionTooltip,
 * which centres the spotlight hole on it, aligns the container's arrow with its centre and makes
 * this layout visible. A click on the layout calls dismiss, which hides it, detaches the listener,
 * clears the content and runs the dismiss callback. The spotlight and container are added as
 * children in onFinishInflate.
 */
package com.valsatec.article.ui.widgets

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.MarginLayoutParamsCompat
import com.valsatec.article.ui.R
import kotlin.math.min

/**
 * [ToolTipLayout] is a [FrameLayout] have [SpotlightView] as the bottom view,
 * with a speech bubble style and [tooltipView] as the container top view.
 *
 */
class ToolTipLayout @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null,
                                              defStyleAttr: Int = 0,
                                              defStyleRes: Int = 0) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * The tooltip view to be shown on [showToolTip]
     */
    @get:JvmName("getTooltipContentView")
    var tooltipView: View? = null
        set(value) {
            // Replacing the content empties the container first, so it holds at most one child;
            // null just leaves it empty.
            field = value
            container.removeAllViews()
            if (value != null) {
                container.addView(value)
            }
        }

    /**
     * A callback will be called when the tooltip is dismissed
     */
    private var dismissCallback: () -> Unit = {}

    /**
     * Kept together so the listener can later be removed from the same view it was added to.
     */
    private var layoutTarget: View? = null
    private var layoutListener: View.OnLayoutChangeListener? = null

    /**
     * [SpotlightView] for with a transparent hole
     */
    private val spotlight: SpotlightView = SpotlightView(context, attrs, defStyleAttr, defStyleRes).apply {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        visibility = View.VISIBLE
    }

    /**
     * Top container
     */
    private val container: FrameLayout = FrameLayout(context, attrs, defStyleAttr, defStyleRes).apply {
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        visibility = View.VISIBLE
    }

    init {
        // Clicks that no child consumes, including those on the dimmed area, dismiss the tooltip.
        setOnClickListener {
            onDismissClick(it)
        }
    }

    private fun onDismissClick(view: View) {
        dismiss()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        addView(spotlight)
        addView(container)
    }

    fun setDismissListener(callback: () -> Unit) {
        dismissCallback = callback
    }

    /**
     * Reposition tooltip relative to the tool tip point
     */
    private fun repositionTooltip(tooltipView: View,
                                  view: View,
                                  left: Int, top: Int, right: Int, bottom: Int,
                                  oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // The parameter named tooltipView receives the target view from showToolTip; nothing is
        // repositioned while no content is set.
        if (this.tooltipView != null) {
            val globalRect = Rect()
            tooltipView.getGlobalVisibleRect(globalRect)

            val spotlightViewRect = Rect()
            spotlight.getGlobalVisibleRect(spotlightViewRect)

            // Target centre in the spotlight's coordinates: a target spanning 100 to 200 with the
            // spotlight at left 0 gives centerX 150.
            val centerX = (globalRect.left + globalRect.right) / 2 - spotlightViewRect.left
            val centerY = (globalRect.top + globalRect.bottom) / 2 - spotlightViewRect.top

            // The smaller dimension minus DRAW_PADDING; a 100 by 60 target gives radius 46.
            val radius = min(globalRect.right - globalRect.left - DRAW_PADDING
                    , globalRect.bottom - globalRect.top - DRAW_PADDING)

            spotlight.updateTarget(SpotlightView.SpotlightTarget(centerX, centerY,radius))

            val lp = (container.layoutParams as LayoutParams)

            // The content must contain a view with id arrow.
            val arrow = container.findViewById<View>(R.id.arrow)
            val arrowLP = arrow.layoutParams

            // The left margin puts the arrow centre at centerX; with height 1000, centerY 500 and
            // radius 46 the bottom margin is 500 + 92 - 36 = 556, so the container's bottom sits
            // 556px above the layout's bottom.
            lp.setMargins(centerX -
                    (arrow.measuredWidth / 2 +
                            if (arrowLP is ViewGroup.MarginLayoutParams)
                                MarginLayoutParamsCompat.getMarginStart(arrowLP) else 0)
                    , 0, 0, height - centerY + (radius * 2) - TOOLTIP_VIEW_BOTTOM_SPACE)
            lp.gravity = Gravity.START or Gravity.BOTTOM
            parent.requestLayout()
            container.layoutParams = lp
            // showToolTip itself doesn't change visibility; the layout appears here, on the
            // target's next layout change.
            visibility = View.VISIBLE
            invalidate()
        }
    }

    /**
     * Dismiss the tooltip view
     */
    fun dismiss() {
        // The listener is removed before its references are cleared; setting tooltipView to null
        // also empties the container, and the callback runs last.
        visibility = View.GONE
        layoutTarget?.removeOnLayoutChangeListener(layoutListener)
        layoutTarget = null
        layoutListener = null
        tooltipView = null
        dismissCallback.invoke()
    }

    /**
     * Show the tooltip on the given [targetView]
     */
    fun showToolTip(targetView: View) {
        // Detaches any earlier listener so only the newest target drives repositioning; the
        // dismiss callback isn't run.
        layoutTarget?.removeOnLayoutChangeListener(layoutListener)
        val listener = View.OnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            repositionTooltip(targetView, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        }
        targetView.addOnLayoutChangeListener(listener)
        layoutTarget = targetView
        layoutListener = listener
    }

    companion object {
        /**
         * Raw pixel offsets, applied to margins and radius without density scaling.
         */
        private const val TOOLTIP_VIEW_BOTTOM_SPACE = 36
        private const val DRAW_PADDING = 14
    }
}
