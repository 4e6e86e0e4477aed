/*
 * Puts one tag string into a RecyclerView row and forwards clicks to the optional
 * TagClickListener. The tag label reports its own text, while the add-new label always reports
 * "#".
 */
package com.yahoo.canvass.stream.ui.view.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.ui.view.listener.TagClickListener

class TagViewHolder(val containerView: View, private val listener: TagClickListener?) : RecyclerView.ViewHolder(containerView) {

    /**
     * Either view may be absent from the inflated layout, so both are nullable and every use in
     * bind is null-safe
     */
    private val tagText: TextView? = containerView.findViewById(R.id.canvass_tag)
    private val addNewTagText: TextView? = containerView.findViewById(R.id.canvass_tag_add_new)

    private fun onTagTextClicked(text: String, view: View) {
        val listener = this.listener
        listener?.onTagClicked(text)
    }

    private fun onAddNewTagClicked(view: View) {
        val listener = this.listener
        listener?.onTagClicked("#")
    }

    fun bind(text: String) {
        tagText?.text = text
        tagText?.setOnClickListener({ view -> onTagTextClicked(text, view) })
        addNewTagText?.text = text
        addNewTagText?.setOnClickListener({ view -> onAddNewTagClicked(view) })
    }
}
