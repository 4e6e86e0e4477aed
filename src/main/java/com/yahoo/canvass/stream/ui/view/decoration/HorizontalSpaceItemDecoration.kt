package com.yahoo.canvass.stream.ui.view.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Horizontal gaps for a row of items: firstLeft before the first item, othersLeft before each other
 * item and lastRight after the last one. With one value, every item gets it on its left.
 */
class HorizontalSpaceItemDecoration @JvmOverloads constructor(
    private val firstLeft: Int,
    private val othersLeft: Int = firstLeft,
    private val lastRight: Int = 0
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        outRect.left = if (position == 0) firstLeft else othersLeft
        outRect.right = if (position == state.itemCount - 1) lastRight else 0
    }
}
