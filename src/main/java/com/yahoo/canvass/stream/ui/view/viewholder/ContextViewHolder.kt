/*
 * Holds a RecyclerView row for context content; bind accepts a listener, tags and stream
 * parameters but has an empty body, so binding never changes the view.
 */
package com.yahoo.canvass.stream.ui.view.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.canvass.stream.ui.view.listener.ActionIconsClickedListener

@Suppress("LongParameterList")
open class ContextViewHolder constructor(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    fun bind(
        listener: ActionIconsClickedListener,
        tags: List<String>,
        canvassParams: CanvassParams
    ) {}

    companion object {
        const val VIEW_TYPE: Int = 100
        const val DEFAULT_VIEW_TYPE: Int = 200
    }
}
