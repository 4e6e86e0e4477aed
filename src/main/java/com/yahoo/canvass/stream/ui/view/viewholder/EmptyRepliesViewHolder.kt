/*
 * Shows or hides the empty-replies row: bind converts one flag with toVisibleOrGone and applies
 * the result to both the row and its text view, so the two always change together.
 */
package com.yahoo.canvass.stream.ui.view.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.R
import com.yahoo.canvass.userprofile.utils.toVisibleOrGone

class EmptyRepliesViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {
    private val emptyRepliesTextView: View = containerView.findViewById(R.id.empty_replies_text_view)

    fun bind(shouldShow: Boolean) {
        containerView.visibility = shouldShow.toVisibleOrGone()
        emptyRepliesTextView.visibility = shouldShow.toVisibleOrGone()
    }
}
