/*
 * Gives grid items outer start and end margins and splits the internal gap between neighbouring
 * columns. It also paints a divider strip under the items that drawDividerPredicate chooses.
 * getItemOffsets reserves dividerHeight below each such item, and onDraw fills that strip using
 * the same predicate, so the two stay in step. Views whose layout params are not
 * GridLayoutManager.LayoutParams get no offsets at all.
 */
package com.yahoo.mobile.client.android.twstock.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp

/**
 * Item decoration for grid layouts that sets per-column margins and optionally draws a divider
 * below items.
 *
 * The default dimensions of this decoration are given in dp.
 */
class GridLayoutItemDecoration(
    private val spanCount: Int = 2,
    @ColorInt dividerColor: Int = color(R.color.divider_inkwell),
    private val dividerHeight: Float = getDp(1),
    private val marginInternal: Float = getDp(16),
    private val marginStart: Float = getDp(20),
    private val marginEnd: Float = getDp(20),
    private val drawDividerPredicate: (View, RecyclerView, Int) -> Boolean = { _, _, _ -> false }
) : RecyclerView.ItemDecoration() {

    private val paint: Paint = Paint().apply { color = dividerColor }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        (view.layoutParams as? GridLayoutManager.LayoutParams)?.let {
            // An item spanning every column gets only the outer margins on both sides.
            if (it.spanSize == spanCount) {
                // Full width item, use the decoration's own margins
                outRect.left = marginStart.toInt()
                outRect.right = marginEnd.toInt()
            } else {
                if (it.spanIndex == 0) {
                    // Left column
                    outRect.left = marginStart.toInt()
                    // Integer shares keep each gap equal to marginInternal. With 2 spans and 16,
                    // the left column gets right 8 and the right column gets left 8. With 3 spans,
                    // the shares are 11|5, 6|10, which sum to 16 per gap.
                    outRect.right = (marginInternal.toInt() - marginInternal.toInt() / spanCount)
                } else if (it.spanIndex == spanCount - 1) {
                    // Right column
                    outRect.left = (it.spanIndex * marginInternal.toInt() / spanCount)
                    outRect.right = marginEnd.toInt()
                } else {
                    // Middle column
                    outRect.left = (it.spanIndex * marginInternal.toInt() / spanCount)
                    outRect.right = (marginInternal.toInt() - (it.spanIndex + 1) * marginInternal.toInt() / spanCount)
                }
            }

            // The top offset is never set, so vertical space comes only from these divider gaps.
            outRect.bottom =
                if (drawDividerPredicate.invoke(view, parent, spanCount)) {
                    // Leave room for the divider below a view item
                    dividerHeight.toInt()
                } else {
                    0
                }
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Saving lets the optional padding clip below be undone by restore.
        canvas.save()

        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        // Without clipToPadding, dividers may draw into the padding area.
        if (parent.clipToPadding) {
            canvas.clipRect(left, parent.paddingTop, right, parent.height - parent.paddingBottom)
        }

        (0 until parent.childCount).mapNotNull {
            parent.getChildAt(it)
        }.filter {
            drawDividerPredicate.invoke(it, parent, spanCount)
        }.forEach {
            // Adding translationY keeps the divider attached to items that are moving or
            // animating.
            val top = it.bottom + it.translationY
            val bottom = top + dividerHeight
            // The divider spans only the item's own width, not the whole RecyclerView.
            canvas.drawRect(it.left.toFloat(), top, it.right.toFloat(), bottom, paint)
        }
        canvas.restore()
    }
}
