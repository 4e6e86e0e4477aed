/*
 * Shows a message in a popup window over a parent view, either dropped from an anchor view or
 * placed at a gravity inside the parent, with an optional arrow and a close button. Builder
 * gathers the settings, and build copies them into a new Tooltip. The companion's show and dismiss
 * accept null and do nothing when the popup is already in the requested state. showPopup inflates
 * the layout, binds the message, arrow and close button, then creates a new PopupWindow and shows
 * it.
 */
package com.yahoo.canvass.widget.trendingtags.ui.view.views

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.widget.PopupWindowCompat
import com.yahoo.canvass.R
import com.yahoo.canvass.common.compat.TagPopupWindowCompat

@Suppress("MagicNumber") class Tooltip {

    private var parentView: ViewGroup? = null
    private var anchorView: View? = null
    private var gravity: Int = 0
    private var message: String? = null
    private var shouldShowArrow: Boolean = false
    private var dismissListener: PopupWindow.OnDismissListener? = null

    /**
     * Null until the first show; each show creates a new one.
     */
    private var popupWindow: PopupWindow? = null

    companion object {
        /**
         * Ignores null tooltips and tooltips already on screen.
         */
        fun show(tooltip: Tooltip?) {
            if (isShowing(tooltip)) {
                return
            }

            tooltip?.showPopup()
        }

        fun dismiss(tooltip: Tooltip?) {
            if (tooltip != null && tooltip.isPopupShowing()) {
                tooltip.dismissPopup()
            }
        }

        fun isShowing(tooltip: Tooltip?): Boolean {
            return tooltip != null && tooltip.isPopupShowing()
        }

        @SuppressWarnings("UnusedPrivateMember")
        private fun onCloseClicked(tooltip: Tooltip, view: View) {
            tooltip.popupWindow?.dismiss()
        }
    }

    private fun dismissPopup() {
        if (isPopupShowing()) {
            popupWindow?.also {
                it.dismiss()
            }
        }
    }

    /**
     * False before the first show.
     */
    private fun isPopupShowing() = popupWindow?.isShowing ?: false

    private fun bindLayout(layoutView: View) {
        layoutView.findViewById<TextView>(R.id.tooltip_msg_view)?.also {
            it.text = message
        }

        val tooltipArrowView = layoutView.findViewById<View>(R.id.tooltip_arrow)
        val arrowWidth =
            layoutView.resources.getDimensionPixelSize(R.dimen.canvass_default_tooltip_arrow_width)
        // The arrow is shown only when it is requested and the gravity is TOP; in every other case
        // it is hidden.
        if (shouldShowArrow && gravity == Gravity.TOP) {
            // Example: an arrow width of 20 gives an offset of 10. An anchor at x 100 puts the
            // arrow at x 110; with no anchor, a parent 400 pixels wide puts it at x 190.
            val offset = arrowWidth / 2
            if (anchorView != null) {
                // align arrow with anchorView's x position
                tooltipArrowView.x = anchorView!!.x + offset
            } else {
                // horizontally center to parentView
                tooltipArrowView.x = (parentView!!.width / 2) - offset.toFloat()
            }
        } else {
            tooltipArrowView.visibility = View.GONE
        }

        // The close button dismisses the popup through onCloseClicked.
        layoutView.findViewById<ImageView>(R.id.tooltip_close_button)?.also {
            it.setOnClickListener(View.OnClickListener {
                onCloseClicked(this, it)
            })
        }
    }

    private fun showPopup() {
        if (isPopupShowing()) {
            return
        }

        // Without a parent there is no context, so nothing is shown.
        val context = parentView?.context ?: return
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val tooltipLayout =
            inflater.inflate(R.layout.canvass_default_tag_tooltip_view, parentView, false)
        bindLayout(tooltipLayout)

        val maxHeight =
            context.resources.getDimensionPixelSize(R.dimen.canvass_default_tooltip_max_height)
        // The popup fills the parent's width at a fixed resource height and is not focusable.
        popupWindow = PopupWindow(
            tooltipLayout,
            ViewGroup.LayoutParams.MATCH_PARENT,
            maxHeight,
            false
        )
        // Touches outside the popup are allowed, so the popup does not block the content behind it
        // from receiving them.
        TagPopupWindowCompat.setOutsideTouchable(popupWindow!!, true)
        popupWindow?.isTouchable = true
        popupWindow?.isClippingEnabled = true
        popupWindow?.animationStyle = R.style.canvass_default_tooltip_animation
        popupWindow?.setOnDismissListener(dismissListener)

        // if anchorView is given, anchor PopupWindow to it, otherwise position at given gravity
        if (anchorView != null) {
            // showAsDropDown places the popup under the anchor, so for TOP the offset lifts it by
            // the anchor's height plus its own; e.g. anchor 48 and maxHeight 120 give -168,
            // putting it just above the anchor.
            val yOffset = if (gravity == Gravity.TOP) -anchorView!!.height - maxHeight else 0
            PopupWindowCompat.showAsDropDown(
                popupWindow!!,
                anchorView!!,
                0,
                yOffset,
                gravity
            )
        } else {
            // With no anchor, the gravity positions the popup inside the parent with no offset.
            popupWindow?.showAtLocation(parentView, gravity, 0, 0)
        }
    }

    /**
     * Collects settings, with gravity defaulting to TOP; build copies them into a new Tooltip, so
     * later changes to the builder do not affect tooltips already built.
     */
    class Builder(parentView: ViewGroup) {

        private val parent: ViewGroup
        private var anchorView: View? = null
        private var gravity: Int = Gravity.TOP
        private var message: String? = null
        private var shouldShowArrow: Boolean = false
        private var dismissListener: PopupWindow.OnDismissListener? = null

        init {
            this.parent = parentView
        }

        /**
         * A null anchor makes the tooltip show at the gravity inside the parent instead.
         */
        fun anchoredTo(anchorView: View?): Builder {
            this.anchorView = anchorView
            return this
        }

        fun build(): Tooltip {
            val tooltip = Tooltip()
            tooltip.parentView = this.parent
            tooltip.anchorView = this.anchorView
            tooltip.gravity = this.gravity
            tooltip.message = this.message
            tooltip.shouldShowArrow = this.shouldShowArrow
            tooltip.dismissListener = this.dismissListener
            return tooltip
        }

        fun gravity(gravity: Int): Builder {
            this.gravity = gravity
            return this
        }

        fun onDismissListener(onDismissListener: PopupWindow.OnDismissListener?): Builder {
            this.dismissListener = onDismissListener
            return this
        }

        fun shouldShowArrow(shouldShowArrow: Boolean): Builder {
            this.shouldShowArrow = shouldShowArrow
            return this
        }

        fun withMessage(message: String?): Builder {
            this.message = message
            return this
        }
    }
}
