/*
 * Bundles a table's row-title and column widths, divider styling, view holder factory and optional
 * item decoration. It also builds the divider as a solid rectangle of dividerColor, dividerSize on
 * each side.
 */
package com.yahoo.mobile.client.android.twstock.ui.tablelayout

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.recyclerview.widget.RecyclerView

data class TableUiSpec(
        val rowTitleWidth: Int,

        val columnWidth: List<Int>,

        val dividerColor: Int,

        val dividerSize: Int,

        val viewHolderFactory: TableViewHolderFactory,

        val itemDecoration: RecyclerView.ItemDecoration? = null
) {

    fun createDividerDrawable(): Drawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(dividerColor)
            setSize(dividerSize, dividerSize)
        }
    }
}
