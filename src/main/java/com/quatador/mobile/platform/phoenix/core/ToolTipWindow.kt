/*
 * Shows a one-time tooltip bubble in a PopupWindow below an anchor view, and counts dismissals in
 * shared preferences under a fixed key prefix plus a view label. showToolTip only schedules the
 * popup while that label's count is below 1. Any dismissal, whether by the dismiss button, an
 * outside touch or dismiss(), fires onDismiss, which raises the count to 1, so that label is not
 * shown again. viewLabel is state shared between showToolTip, which sets it, and onDismiss, which
 * reads it, so a dismissal is counted against the label of the most recent show call.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.text.Spanned
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import com.daasuu.bl.ArrowDirection
import com.daasuu.bl.BubbleLayout
import com.daasuu.bl.BubblePopupHelper

open class ToolTipWindow(context: Context): View.OnClickListener, PopupWindow.OnDismissListener {

    companion object {
        /**
         * These are label values for callers; nothing in this class reads them.
         */
        const val EDIT = "Edit"
        const val REMOVE = "Remove"
    }

    @VisibleForTesting
    val bubbleLayout: BubbleLayout = LayoutInflater.from(context).inflate(R.layout.phoenix_tooltip_layout, null) as BubbleLayout
    @VisibleForTesting
    val popupWindow: PopupWindow = BubblePopupHelper.create(context, bubbleLayout)
    private val toolTipTextView: TextView = bubbleLayout.findViewById(R.id.tooltip_text)
    @VisibleForTesting
    val bubbleDismissButton: ImageButton = bubbleLayout.findViewById(R.id.tooltip_dismiss)
    @VisibleForTesting
    var viewLabel: String = ""

    @VisibleForTesting
    fun getToolTipCount(context: Context, viewLabel: String): Int {
        // A missing key reads as 0, meaning the tooltip for that label has not yet been dismissed.
        return Utils.SharedPreferenceUtils.getIntFromPhoenixSharedPreference(context, "YAHOO_ACCOUNT_SHARED_PREF_ToolTipWindow" + viewLabel, 0)
    }

    @VisibleForTesting
    fun incrementCount(context: Context, viewLabel: String) {
        val toolTipCount = getToolTipCount(context, viewLabel)
        // The count is capped at 1: another dismissal for a label that already holds 1 writes
        // nothing.
        if (toolTipCount < 1) {
            Utils.SharedPreferenceUtils.putIntToPhoenixSharedPreference(context, "YAHOO_ACCOUNT_SHARED_PREF_ToolTipWindow" + viewLabel, toolTipCount+1)
        }
    }

    /*
    * Check if anchorView is valid
    */
    internal fun isAnchorViewVisible(anchorView: View): Boolean =
            anchorView.run { windowToken != null && windowVisibility == View.VISIBLE }

    init {

        val attrValue = TypedValue()
        // The theme attribute supplies the bubble colour; resolveAttribute writes the resolved
        // value into attrValue.data, which is passed on as the colour.
        context.theme.resolveAttribute(R.attr.phoenixToolTipColor, attrValue, true)
        bubbleLayout.setBubbleColor(attrValue.data)

        // popup close logic
        bubbleDismissButton.setOnClickListener(this)

        popupWindow.isOutsideTouchable = true
        popupWindow.setOnDismissListener(this)
    }

    fun dismiss() {

        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }
    }

    override fun onClick(v: View) = when (v) {
        bubbleDismissButton -> dismiss()
        else -> {}
    }

    override fun onDismiss() {
        // The context is taken from the popup's content view, because the class keeps no context
        // field.
        incrementCount(popupWindow.contentView.context, viewLabel)
    }

    /**
     * Shows a tooltip on top of an anchor view with provided message and offset parameters (as needed).
     * @param anchorView  view on top of which tooltip is to be placed
     * @param viewLabel   label under which the number of shown tooltips is counted
     * @param toolTipText text to be displayed in the tooltip
     * @param offsetForArrowFromRight  offset to place arrow from the right end of the tooltip window
     */
    @JvmOverloads
    fun showToolTip(anchorView: View, viewLabel: String, toolTipText: Spanned, offsetForArrowFromRight: Int = 0) {

        val context = anchorView.context

        // The count is read when the call is made, before posting, so two calls for the same label
        // before either popup is dismissed both pass this check.
        if (getToolTipCount(context, viewLabel) < 1) {
            this.viewLabel = viewLabel
            // Posting defers the work to the UI thread's queue, so by then the anchor has normally
            // been laid out and its size and screen location are set.
            anchorView.post {
                val location = IntArray(2)
                anchorView.getLocationOnScreen(location)

                // We'll use the anchor view dimensions as reference, avoid wrapContent and matchParent for the tooltip
                bubbleLayout.setArrowDirection(ArrowDirection.TOP)
                val displayMetrics = anchorView.context.resources.displayMetrics

                // The width is summed from dimension resources: text width, plus the dismiss
                // button, plus padding on both sides. The popup is not sized from its content.
                val windowWidth = anchorView.context.resources.getDimensionPixelSize(R.dimen.phoenix_tooltip_width) +
                        anchorView.context.resources.getDimensionPixelSize(R.dimen.phoenix_tooltip_dismiss_button_size) +
                        2 * anchorView.context.resources.getDimensionPixelSize(R.dimen.phoenix_tooltip_padding)

                // An explicit offset is treated as dp and scaled by density; for example, 20 at
                // density 2.0 gives 40 px. Otherwise the arrow is placed at half of the anchor's
                // width minus its left padding, so a 100 px anchor with 10 px padding gives 45 px.
                val arrowTranslation = if (offsetForArrowFromRight > 0) {
                    (offsetForArrowFromRight * displayMetrics.density).toInt()
                } else {
                    (anchorView.width - anchorView.paddingLeft) / 2
                }

                // Turns the offset from the right into a position from the left edge; a 300 px
                // window with a 45 px translation gives 255.
                val arrowPosition = windowWidth - arrowTranslation

                bubbleLayout.setArrowPosition(arrowPosition)
                toolTipTextView.text = toolTipText

                val rightMargin = anchorView.context.resources.getDimensionPixelSize(R.dimen.phoenix_tooltip_margin_right)
                // The popup's top sits three quarters of the way down the anchor, 48 px below its
                // top for a 64 px tall anchor, so the upward arrow overlaps the anchor's lower
                // part.
                val verticalOffset = 3 * anchorView.height / 4

                // Checked inside the posted block because the anchor may have been detached or
                // hidden between the call and this run; in that case nothing is shown.
                if (isAnchorViewVisible(anchorView)) {
                    // x centres the window on the screen and then shifts it left by the margin;
                    // for example, a 1080 px screen, 300 px window and 16 px margin give 374. y is
                    // the anchor's screen top plus the vertical offset.
                    popupWindow.showAtLocation(anchorView, Gravity.TOP,
                            ((displayMetrics.widthPixels - windowWidth)/2 - rightMargin),
                            location[1] + verticalOffset)
                }
            }
        }
    }
}
