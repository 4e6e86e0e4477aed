package com.yahoo.canvass.stream.ui.view.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps around the cells of a grid: half of each gap on every side of a cell, so two cells
 * are a whole gap apart.
 */
class GridSpaceItemDecoration private constructor(
    private val horizontalSpace: Int,
    private val verticalSpace: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(horizontalSpace / 2, verticalSpace / 2, horizontalSpace / 2, verticalSpace / 2)
    }

    companion object {
        @JvmStatic
        fun fromPixels(horizontalSpace: Int, verticalSpace: Int) = GridSpaceItemDecoration(horizontalSpace, verticalSpace)
    }
}
