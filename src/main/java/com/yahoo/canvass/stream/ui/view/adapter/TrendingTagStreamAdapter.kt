/*
 * Lists tag buttons for a RecyclerView, with a fixed add-new-tag entry from string resources
 * always added first in init. setTags appends tags after the entries already held. getItemViewType
 * gives position 0 the add-new layout and every other position the tag-button layout. Each holder
 * gets the shared click listener.
 */
package com.yahoo.canvass.stream.ui.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.ui.view.listener.TagClickListener
import com.yahoo.canvass.stream.ui.view.viewholder.TagViewHolder

class TrendingTagStreamAdapter(private val context: Context, private val clickListener: TagClickListener) : RecyclerView.Adapter<TagViewHolder>() {
    private val tags: MutableList<String> = mutableListOf()

    companion object {}

    init {
        val newTagLabel: String = context.resources.getString(R.string.canvass_add_new_tag)
        tags.add(newTagLabel)
    }

    override fun getItemCount(): Int {
        return tags.size
    }

    /**
     * Appends without removing duplicates and notifies only the new range; for example, with 1
     * entry and 3 new tags it inserts at 1 with a count of 3.
     */
    fun setTags(tags: List<String>) {
        this.tags.addAll(tags)
        notifyItemRangeInserted(this.tags.size - tags.size, tags.size)
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        holder.bind(tags[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val view: View = when (viewType) {
            // 8001 is the type getItemViewType gives position 0, and 8002 falls to the plain tag
            // layout.
            8001 -> LayoutInflater.from(context).inflate(R.layout.canvass_tag_add_new, parent, false)
            else -> LayoutInflater.from(context).inflate(R.layout.canvass_tag_button, parent, false)
        }
        return TagViewHolder(view, clickListener)
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            // The first item is the "add new tag" button
            0 -> 8001

            else -> 8002
        }
    }

    /**
     * Removes the first entry equal to tag and ignores tags that are not present.
     */
    fun removeTagFromAdapter(tag: String) {
        val index: Int = tags.indexOf(tag)
        if (index != -1) {
            tags.removeAt(index)
            notifyItemRemoved(index)
        }
    }
}
