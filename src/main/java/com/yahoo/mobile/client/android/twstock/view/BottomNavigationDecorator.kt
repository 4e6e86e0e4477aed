/*
 * Adds and updates a count badge on a bottom navigation item. setRedBubbleStatus looks for a
 * TextView carrying the bubble tag. If none exists, it inflates one and attaches it to the item.
 * The tag lets later calls reuse that view rather than add another. The badge shows only for
 * positive counts.
 */
package com.yahoo.mobile.client.android.twstock.view

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.twstock.util.StringUtils

class BottomNavigationDecorator {

    companion object {
        private const val TAG_RED_BUBBLE = "red_bubble"
    }

    /**
     * The bubble starts hidden. With FrameLayout params and center gravity, the margins of 24dp/2
     * = 12dp left and -(12dp + 2dp) = -14dp top move it 12dp right and 14dp up from the item's
     * center.
     */
    private fun BottomNavigationItemView.initialRedBubble(): TextView {
        val redBubble = LayoutInflater.from(this.context)
                .inflate(R.layout.view_red_bubble, this, false) as TextView
        redBubble.also {
            it.tag = TAG_RED_BUBBLE
            it.visibility = View.GONE
            it.layoutParams.let { layoutParams ->
                if (layoutParams is FrameLayout.LayoutParams) {
                    layoutParams.setMargins(24.dpInt / 2, -(24.dpInt / 2 + 2.dpInt), 0, 0)
                    layoutParams.gravity = Gravity.CENTER
                }
                layoutParams as? FrameLayout.LayoutParams
            }.let { params ->
                addView(redBubble, params)
            }
        }
        return redBubble
    }

    fun setRedBubbleStatus(view: BottomNavigationItemView, count: Int) {
        val redBubble = view.findViewWithTag<TextView>(TAG_RED_BUBBLE)
                ?: view.initialRedBubble()
        redBubble ?: return
        redBubble.text = StringUtils.toBadgeCountText(count)
        redBubble.visibility = if (count > 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
