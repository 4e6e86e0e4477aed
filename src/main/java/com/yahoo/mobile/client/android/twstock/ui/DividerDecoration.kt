/*
 * Draws horizontal dividers, inset from both sides, under each RecyclerView item that a predicate
 * accepts. getItemOffsets reserves dividerHeight below each accepted item, and onDraw paints into
 * that gap for visible accepted children, so both use the same predicate. By default, every item
 * except the last gets a divider.
 */
package com.yahoo.mobile.client.android.twstock.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorInt
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp

@StabilityInferred(parameters = 0)
class DividerDecoration(
    @ColorInt dividerColor: Int = color(R.color.divider_inkwell),
    private val dividerHeight: Float = getDp(1),
    private val paddingStart: Float = getDp(20),
    private val paddingEnd: Float = getDp(20),
    private val drawDividerPredicate: (View, RecyclerView) -> Boolean = middleOnlyPredicate
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply {
        color = dividerColor
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (drawDividerPredicate.invoke(view, parent)) {
            // The height is truncated to whole pixels, so a 1.5px divider reserves 1px while
            // onDraw still paints 1.5px.
            outRect.set(0, 0, 0, dividerHeight.toInt())
        } else {
            outRect.set(0, 0, 0, 0)
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        canvas.save()
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight

        if (parent.clipToPadding) {
            // With clipToPadding on, dividers are not drawn over the parent's padding while items
            // scroll beneath it.
            canvas.clipRect(left, parent.paddingTop, right, parent.height - parent.paddingBottom)
        }

        val children = (0 until parent.childCount).mapNotNull { parent.getChildAt(it) }

        children.filter { child -> drawDividerPredicate.invoke(child, parent) }.forEach {
            // Adding translationY keeps the divider with a moving item: bottom 300 with
            // translationY -20 draws from 280.
            val top = it.bottom + it.translationY
            val bottom = top + dividerHeight
            canvas.drawRect(left + paddingStart, top, right - paddingEnd, bottom, paint)
        }

        canvas.restore()
    }

    companion object {
        val middleOnlyPredicate: (View, RecyclerView) -> Boolean = { child: View, parent: RecyclerView ->
            parent.getChildAdapterPosition(child).let { position ->
                val itemCount = parent.adapter?.itemCount ?: 0
                // With 5 items, positions 0 to 3 pass and 4 fails; a child with position -1 or a
                // missing adapter also fails.
                position >= 0 && position < itemCount - 1
            }
        }
    }
}
