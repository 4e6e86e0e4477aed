/*
 * Adds empty space around RecyclerView items by filling in their offsets and draws nothing. In
 * dividerPosition, START adds space before the first item, MIDDLE adds it after every item except
 * the last, and END adds it after the last item. extraBoundaryMargin is always added at both ends
 * of the list, whatever the flags are.
 */
package com.yahoo.mobile.client.android.twstock.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

class SpaceDividerItemDecoration(private val dividerSize: Int = getDpInt(1),
                                 private val extraBoundaryMargin: Int = 0,
                                 private val dividerPosition: Int = MIDDLE,
                                 private val orientation: Int = RecyclerView.VERTICAL): RecyclerView.ItemDecoration() {
    /**
     * Each flag is its own bit, so flags can be OR-ed together; ALL is 7.
     */
    companion object {
        const val END = 1
        const val MIDDLE = 1 shl 1
        const val START = 1 shl 2
        const val ALL = END or START or MIDDLE
    }
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        var isFirst = parent.getChildAdapterPosition(view) == 0
        var isLast = parent.getChildAdapterPosition(view) == state.itemCount - 1
        if (orientation == RecyclerView.VERTICAL) {
            // A single item is both first and last, so it gets both boundary offsets. For example,
            // with dividerSize 2, margin 8 and START|END, top and bottom are both 10.
            if (isFirst && isLast) {
                outRect.set(0,
                        extraBoundaryMargin + if ((dividerPosition and START) > 0) dividerSize else 0,
                        0,
                        extraBoundaryMargin + if ((dividerPosition and END) > 0) dividerSize else 0)
            } else if (isFirst) {
                // The middle gap goes only on the bottom of each item, so each gap between two
                // items is counted once. With MIDDLE only, the first and middle items get bottom =
                // dividerSize and the last item gets 0.
                outRect.set(0,
                        extraBoundaryMargin + if ((dividerPosition and START) > 0) dividerSize else 0,
                        0,
                        if ((dividerPosition and MIDDLE) > 0) dividerSize else 0)
            } else if (isLast){
                outRect.set(0, 0, 0, extraBoundaryMargin + if ((dividerPosition and END) > 0) dividerSize else 0)
            } else {
                outRect.set(0, 0, 0, if ((dividerPosition and MIDDLE) > 0) dividerSize else 0)
            }
        } else {
            // Mirrors the vertical branch, using left and right offsets instead of top and bottom.
            if (isFirst && isLast) {
                outRect.set(extraBoundaryMargin + if ((dividerPosition and START) > 0) dividerSize else 0,
                        0,
                        extraBoundaryMargin + if ((dividerPosition and END) > 0) dividerSize else 0,
                        0)
            } else if (isFirst) {
                outRect.set(extraBoundaryMargin + if ((dividerPosition and START) > 0) dividerSize else 0,
                        0,
                        if ((dividerPosition and MIDDLE) > 0) dividerSize else 0,
                        0)
            } else if (isLast){
                outRect.set(0, 0, extraBoundaryMargin + if ((dividerPosition and END) > 0) dividerSize else 0, 0)
            } else {
                outRect.set(0, 0, if ((dividerPosition and MIDDLE) > 0) dividerSize else 0, 0)
            }
        }
    }
}
