package com.valsatec.article.ui.xray.ui

import android.graphics.Rect
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces a horizontal list: the first item starts and the last item ends startEndMargin from the
 * list's edges, and every other item starts itemMargin after the one before it. Start and end
 * follow the list's layout direction.
 */
internal class HorizontalMarginItemDecoration(
    private val startEndMargin: Int,
    private val itemMargin: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val start = if (position == 0) startEndMargin else itemMargin
        val end = if (position == state.itemCount - 1) startEndMargin else 0
        if (ViewCompat.getLayoutDirection(parent) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            outRect.set(end, 0, start, 0)
        } else {
            outRect.set(start, 0, end, 0)
        }
    }
}
