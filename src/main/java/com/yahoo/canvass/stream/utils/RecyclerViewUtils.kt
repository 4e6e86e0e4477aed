package com.yahoo.canvass.stream.utils

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.yahoo.canvass.stream.ui.view.viewholder.MessageViewHolderFactory
import java.util.HashSet

/**
 * This is a util class for the RecyclerView.
 */
object RecyclerViewUtils {

    // View types of the comment view holders
    private val viewTypeIds = arrayOf(
        MessageViewHolderFactory.TEXT_MESSAGE_VIEWHOLDER_VIEW_TYPE,
        MessageViewHolderFactory.LINK_MESSAGE_VIEWHOLDER_VIEW_TYPE,
        MessageViewHolderFactory.IMAGE_MESSAGE_VIEWHOLDER_VIEW_TYPE,
        MessageViewHolderFactory.ARTICLE_MESSAGE_VIEWHOLDER_VIEW_TYPE,
        MessageViewHolderFactory.UNPOSTED_MESSAGE_VIEWHOLDER_VIEW_TYPE
    )

    /**
     * This method identifies if a non-comment item is the first completely visible item on the RV.
     *
     * @param layoutManager The [LinearLayoutManager] representing the RecyclerView to be used
     * @return Returns if the first completely visible view is not a comment
     */
    fun hasReachedTop(layoutManager: LinearLayoutManager?): Boolean {
        // A null manager means no list to inspect, so it never counts as the top.
        if (layoutManager == null) {
            return false
        }
        val firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
        // A null view, such as when no item is fully visible, falls through to false.
        val firstView = layoutManager.findViewByPosition(firstCompletelyVisibleItemPosition)

        // Anything whose view type is not one of the comment types (0 to 4) counts as the top.
        firstView?.let {
            val viewType = layoutManager.getItemViewType(it)
            return !viewTypeIdSet.contains(viewType)
        }

        return false
    }

    /**
     * This methods return the index of the first comment view holder on the screen for the
     * provided RecyclerView
     *
     * @param layoutManager The [LinearLayoutManager] representing the RecyclerView to be used
     * @return Returns the index of the first comment view holder
     */
    fun getFirstCommentIndex(layoutManager: LinearLayoutManager?): Int {
        if (layoutManager == null) {
            return -1
        }

        val count = layoutManager.childCount
        for (i in 0 until count) {
            // i is a child index below childCount, not an adapter position, so the non-null
            // assertion relies on the child being attached.
            val view: View = layoutManager.getChildAt(i)!!
            val viewType = layoutManager.getItemViewType(view)

            if (viewTypeIdSet.contains(viewType)) {
                return i
            }
        }
        return -1
    }

    /**
     * Must stay declared after viewTypeIds, because object properties are initialized top to
     * bottom.
     */
    private val viewTypeIdSet = HashSet(viewTypeIds.toList())

    /**
     * Identifies if the RV has reached the bottom of comments stream
     *
     * @param linearLayoutManager The [LinearLayoutManager] representing the RecyclerView to be used
     * @return TRUE if RV has reached the bottom of the stream
     */
    fun hasReachedStreamBottom(linearLayoutManager: LinearLayoutManager?): Boolean {
        if (linearLayoutManager == null) {
            return false
        }

        val visibleItemCount = linearLayoutManager.childCount
        val totalItemCount = linearLayoutManager.itemCount
        val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()

        // The bottom is reached within 5 items of the end: 10 visible from position 30 of 45 gives
        // 40 >= 40, so true. A first position of -1 (nothing visible) gives false.
        return visibleItemCount + firstVisibleItemPosition >= totalItemCount - 5
                && firstVisibleItemPosition >= 0
                && totalItemCount >= 0
    }
}
