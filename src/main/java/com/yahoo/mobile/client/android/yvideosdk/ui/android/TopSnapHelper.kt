/*
 * Snap helper that lines up the child nearest the list's start with the start, inside the padding.
 * findSnapView picks that child, and calculateDistanceToFinalSnap gives the scroll needed on each
 * axis.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.android

import android.view.View
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps the list so that the item nearest its start lines up with the start of the list.
 */
class TopSnapHelper : LinearSnapHelper() {

    /**
     * Returns [x, y]; an axis the layout manager cannot scroll stays 0.
     */
    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val distance = IntArray(2)
        if (layoutManager.canScrollHorizontally()) {
            distance[0] = distanceToStart(targetView, OrientationHelper.createHorizontalHelper(layoutManager))
        }
        if (layoutManager.canScrollVertically()) {
            // Example: a child whose top edge is at 120 in a list with 20 top padding needs 100
            // pixels of scrolling.
            distance[1] = distanceToStart(targetView, OrientationHelper.createVerticalHelper(layoutManager))
        }
        return distance
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        // If both axes can scroll, the vertical axis is measured.
        val helper = if (layoutManager.canScrollVertically()) OrientationHelper.createVerticalHelper(layoutManager)
            else OrientationHelper.createHorizontalHelper(layoutManager)
        // Picks the child with the smallest absolute offset from the start. A child partly above
        // the start has a negative offset and can still win. Returns null when there are no
        // children.
        return (0 until layoutManager.childCount).mapNotNull { layoutManager.getChildAt(it) }
            .minByOrNull { Math.abs(distanceToStart(it, helper)) }
    }

    /**
     * Uses the decorated start, so item decorations count toward the child's position.
     */
    private fun distanceToStart(view: View, helper: OrientationHelper) =
        helper.getDecoratedStart(view) - helper.startAfterPadding
}
