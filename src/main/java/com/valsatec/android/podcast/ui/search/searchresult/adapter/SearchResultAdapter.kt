/*
 * Shows search results in a RecyclerView as a mix of header rows and podcast rows, choosing the
 * layout and holder from each model's class. submitList swaps in a new list and either notifies
 * the whole range or dispatches a DiffUtil result computed against the previous list. A click on a
 * podcast row is mapped back to its model at that moment and passed to the constructor callback.
 */
package com.valsatec.android.podcast.ui.search.searchresult.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.valsatec.android.podcast.core.error.DeveloperError
import com.valsatec.android.podcast.ui.R
import com.valsatec.android.podcast.ui.common.uimodel.PCTUIModel
import com.valsatec.android.podcast.ui.search.searchresult.uimodel.SearchHeaderUIModel
import com.valsatec.android.podcast.ui.search.searchresult.uimodel.SearchPodcastUIModel
import com.valsatec.android.podcast.ui.search.searchresult.viewholder.SearchHeaderViewHolder
import com.valsatec.android.podcast.ui.search.searchresult.viewholder.SearchPodcastViewHolder

class SearchResultAdapter(
    private val onPodcastItemClicked: (SearchPodcastUIModel) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until the first submitList call, so getItemCount reports 0 and getItemAt throws
     * through requireNotNull.
     */
    private var items: List<PCTUIModel>? = null
    private fun getItemAt(index: Int): PCTUIModel {
        return requireNotNull(items)[index]
    }

    override fun getItemCount() = items?.size ?: 0

    /**
     * Any PCTUIModel other than the two search models throws DeveloperError, so submitted lists
     * may hold only headers and podcasts.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItemAt(position)) {
            is SearchHeaderUIModel -> VIEW_TYPE_HEADER
            is SearchPodcastUIModel -> VIEW_TYPE_PODCAST
            else -> throw DeveloperError("adapter view type: not implement, pos $position")
        }
    }

    /**
     * The holder was created from this position's view type, so the casts match, and holders of
     * other types are left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SearchHeaderViewHolder -> holder.bind(getItemAt(position) as SearchHeaderUIModel)
            is SearchPodcastViewHolder -> holder.bind(getItemAt(position) as SearchPodcastUIModel)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.pct_ui_search_result_item_header, parent, false
                )
                SearchHeaderViewHolder(view)
            }
            VIEW_TYPE_PODCAST -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.pct_ui_search_result_item_podcast, parent, false
                )
                // The position is read when the click happens, not when the holder is created,
                // because a holder is reused for different positions.
                SearchPodcastViewHolder(view) {
                    val pos = it.adapterPosition
                    // NO_POSITION means the holder no longer maps to an item, so the click is
                    // dropped.
                    if (pos != RecyclerView.NO_POSITION) {
                        // Clicks on anything other than a podcast item are ignored
                        val model = getItemAt(pos) as? SearchPodcastUIModel
                        if (model != null) {
                            onPodcastItemClicked(model)
                        }
                    }
                }
            }
            else -> throw DeveloperError("onCreateViewHolder: not implement, type $viewType")
        }

    }

    fun submitList(list: List<PCTUIModel>) {
        // The first call, for example with 5 items, finds no old list and notifies the range 0 to
        // 5, while later calls diff against this previous list.
        val orgList = items
        items = list
        if (orgList == null) {
            this.notifyItemRangeChanged(0, items!!.size)
        } else {
            val diffResult = DiffUtil.calculateDiff(SearchResultDiffCallback(items!!, orgList))
            diffResult.dispatchUpdatesTo(this)
        }
    }

    companion object {
        const val VIEW_TYPE_HEADER = 0
        const val VIEW_TYPE_PODCAST = 1
    }

    private class SearchResultDiffCallback(
        private val newItems: List<PCTUIModel>,
        private val oldItems: List<PCTUIModel>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldItems.size

        override fun getNewListSize(): Int = newItems.size

        /**
         * Items match only when they are the same instance, so an equal model in a new object is
         * dispatched as a removal plus an insertion.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition] === newItems[newItemPosition]
        }

        /**
         * Data-class equality compares every constructor field, and a pair of mismatched types
         * always counts as changed.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldItems[oldItemPosition]
            val newItem = newItems[newItemPosition]
            return when {
                oldItem is SearchPodcastUIModel && newItem is SearchPodcastUIModel ->
                    oldItem == newItem
                oldItem is SearchHeaderUIModel && newItem is SearchHeaderUIModel ->
                    oldItem == newItem
                else -> false
            }
        }
    }

}
