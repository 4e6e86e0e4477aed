/*
 * A focusable popup that lists every constant of an enum type as a row and highlights the current
 * selection. newInstance builds a vertical LinearLayout container. init then inflates one row per
 * constant into it, with text taken from delegate.getTitle. Tapping any row dismisses the popup,
 * and delegate.onItemSelected is called only when a different constant is tapped. showAsDropDown
 * measures the content first so the popup can be placed using its own width.
 */
package com.yahoo.mobile.client.android.twstock.ui

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

class SelectionPopupWindow<T : Enum<T>>(
    contentView: View,
    private val selectedItem: T,
    private val delegate: Delegate<T>?
) : PopupWindow(
    contentView,
    LinearLayout.LayoutParams.WRAP_CONTENT,
    LinearLayout.LayoutParams.WRAP_CONTENT,
    true
) {

    interface Delegate<T> {
        val getTitle: (T) -> String
        fun onItemSelected(item: T)
    }

    companion object {
        /**
         * A helper function to create a single-selection-popup window
         *
         * @param delegate delegate from user to this pop up view to handle selection and get title
         */
        fun <T : Enum<T>> newInstance(context: Context, selectedItem: T, delegate: Delegate<T>): SelectionPopupWindow<T> {
            val containerLayout = LinearLayout(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                orientation = LinearLayout.VERTICAL
                setBackgroundColor(context.getStyledAttrs().getColor(R.attr.ysBackgroundLevel4))
            }
            return SelectionPopupWindow(containerLayout, selectedItem, delegate)
        }
    }

    init {
        // declaringJavaClass gives the enum class even for constants with bodies. If enumConstants
        // is null, only the selected item is listed.
        val all = selectedItem.declaringJavaClass.enumConstants?.toList()
            ?: listOf(selectedItem)

        for (item in all) {
            // This cast requires the content view to be a ViewGroup. The row is inflated without
            // attaching, then added explicitly at the end of the loop.
            val itemView = LayoutInflater.from(contentView.context)
                .inflate(R.layout.popupitem_selection, contentView as ViewGroup, false) as ViewGroup

            with (itemView) {
                // Pick the item background based upon the state of selection
                setBackgroundColor(context.getStyledAttrs().getColor(if (selectedItem == item) R.attr.ysBackgroundLevel3 else R.attr.ysBackgroundLevel4))

                // Assign the item text
                findViewById<TextView>(R.id.tv_popupitem_selection).text =
                    delegate?.getTitle(item) ?: ""

                // Assign item touch action
                setOnClickListener {
                    if (selectedItem != item) {
                        delegate?.onItemSelected(item)
                    }
                    dismiss()
                }
            }

            contentView.addView(itemView)
        }
    }

    /**
     * Measures the content first so the popup can be offset by its own width.
     */
    override fun showAsDropDown(anchor: View?) {
        // The popup is not yet shown, so this measure is needed to give measuredWidth a value.
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // The y offset of 12dp minus the anchor height moves the popup up from the anchor's
        // bottom, so its top is 12dp below the anchor's top. The x offset shifts it left by its
        // own width plus 20dp.
        super.showAsDropDown(anchor, -contentView.measuredWidth - getDpInt(20), getDpInt(12) - (anchor?.height ?: 0), Gravity.END)
    }
}
