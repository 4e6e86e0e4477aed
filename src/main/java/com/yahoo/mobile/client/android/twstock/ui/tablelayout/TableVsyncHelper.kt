/*
 * Keeps the sideways scroll of many row RecyclerViews and an optional header in step. Each view is
 * registered under its row position, and all of them share one touch listener and one scroll
 * listener. A finger down on a view makes it the tracked view. While that view scrolls, its dx and
 * dy are replayed with scrollBy on the header and on the rows that rowsLayoutManager reports as
 * visible. The tracked view stays set until its scroll goes idle, so a fling keeps spreading after
 * the finger lifts.
 */
package com.yahoo.mobile.client.android.twstock.ui.tablelayout

import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class TableVsyncHelper {
    private val positionToRecyclerViews = mutableMapOf<Int, RecyclerView>() // LinkedHashMap
    /**
     * Layout manager of the outer list of rows. While it is null, onScrolled returns early and no
     * view is synced.
     */
    var rowsLayoutManager: LinearLayoutManager? = null

    /**
     * This is the view under the finger from down until up or cancel. While it is set, a down on
     * any other registered view is intercepted.
     */
    private var touchingRecyclerView: RecyclerView? = null
    /**
     * This is the only view whose scroll offsets are copied to the others. It can outlive
     * touchingRecyclerView until its scroll state turns idle.
     */
    private var trackingRecyclerView: RecyclerView? = null

    private val onItemTouchListener = object : RecyclerView.OnItemTouchListener {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            when (e.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchingRecyclerView?.let {
                        // Intercepting sends the rest of the gesture to the empty onTouchEvent
                        // below, so a second view cannot start scrolling while another is held.
                        if (it !== rv) return true
                    }
                    // Stops a fling still running on the previous tracked view, so two views never
                    // drive the others at once.
                    trackingRecyclerView?.stopScroll()
                    touchingRecyclerView = rv
                    trackingRecyclerView = rv
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    if (touchingRecyclerView === rv) {
                        touchingRecyclerView = null
                    }
                }
            }
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) = Unit

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) = Unit
    }

    fun register(position: Int, recyclerView: RecyclerView) {
        // The earliest entry still registered, in insertion order, is the source for
        // syncScrollingStateTo. With an empty map, the new view is added without syncing.
        positionToRecyclerViews.values.firstOrNull()?.let {
            it.syncScrollingStateTo(recyclerView)
        }

        positionToRecyclerViews[position] = recyclerView

        recyclerView.addOnScrollListener(onScrollListener)
        recyclerView.addOnItemTouchListener(onItemTouchListener)
    }

    fun registerHeader(recyclerView: RecyclerView) {
        register(HEADER_POSITION, recyclerView)
    }

    fun unregister(position: Int, recyclerView: RecyclerView) {
        positionToRecyclerViews.remove(position)
        recyclerView.removeOnScrollListener(onScrollListener)
        recyclerView.removeOnItemTouchListener(onItemTouchListener)
    }

    fun unregisterHeader(recyclerView: RecyclerView) {
        unregister(HEADER_POSITION, recyclerView)
    }

    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Views moved by scrollBy below also receive onScrolled. This check keeps them from
            // echoing the offset back.
            if (recyclerView !== trackingRecyclerView) {
                return
            }
            val layoutManager = rowsLayoutManager ?: return
            val firstShownRow = layoutManager.findFirstVisibleItemPosition()
            val lastShowRow = layoutManager.findLastVisibleItemPosition()

            positionToRecyclerViews.forEach { (position, rv) ->
                if (recyclerView === rv) return@forEach
                // Example: with rows 3 to 7 visible, the header and rows 3 to 7 move, while a
                // registered row 9 is skipped.
                if (position == HEADER_POSITION || firstShownRow <= position && position <= lastShowRow) {
                    rv.scrollBy(dx, dy)
                }
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    if (recyclerView === trackingRecyclerView) {
                        trackingRecyclerView = null
                    }
                }
            }
        }
    }

    companion object {
        const val HEADER_POSITION = -1
    }
}
