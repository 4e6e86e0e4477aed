/*
 * Shows or hides the view-newer-replies link in a RecyclerView row and forwards its clicks to an
 * optional OnViewNewerRepliesClick. The card background is set once at construction. The text
 * color and click listener are applied on each bind that shows the link.
 */
package com.yahoo.canvass.stream.ui.view.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.ui.view.listener.OnViewNewerRepliesClick
import com.yahoo.canvass.stream.utils.ThemeUtils

class ViewNewerRepliesTextViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {

    private val viewNewerRepliesText: TextView = containerView.findViewById(R.id.view_newer_replies)
    private val context: Context = containerView.context

    init {
        containerView.setBackgroundColor(ThemeUtils.getCardBackgroundColor(context))
    }

    private fun notifyViewNewerRepliesClicked(click: OnViewNewerRepliesClick?, view: View) {
        click?.onViewNewerRepliesClicked()
    }

    fun bind(onViewNewerRepliesClick: OnViewNewerRepliesClick?, shouldShow: Boolean) {
        // A hidden row returns early, so its text color and click listener stay as an earlier bind
        // left them
        if (!shouldShow) {
            viewNewerRepliesText.visibility = View.GONE
            return
        }

        viewNewerRepliesText.visibility = View.VISIBLE
        viewNewerRepliesText.setTextColor(ThemeUtils.getViewNewerRepliesTextColor(context))
        viewNewerRepliesText.setOnClickListener({ view -> notifyViewNewerRepliesClicked(onViewNewerRepliesClick, view) })
    }
}
