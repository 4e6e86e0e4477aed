/*
 * Pins a copy of the section row that governs the top of a RecyclerView in a separate FrameLayout
 * above the list. attach inflates one section holder into that container and registers a data
 * observer and a scroll listener. Both call updateStickyHeader, which finds the nearest section at
 * or above the first visible item. It rebinds the pinned holder only when that section changes,
 * and otherwise slides it up as the next section approaches. attach must run before any other
 * call.
 */
package com.yahoo.mobile.client.android.twstock.ui.tablelayout

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

class TableStickyHeaderHelper {

    private lateinit var recyclerView: RecyclerView

    private lateinit var containerView: FrameLayout

    private lateinit var viewHolderFactory: TableViewHolderFactory

    /**
     * Only written here, by attach and detach.
     */
    var isAttached: Boolean = false

    private val onAdapterDataChanged = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            // Clearing the cached position makes the next display rebind even when the section
            // stays at the same position, so changed data reaches the header.
            lastSectionAdapterPosition = RecyclerView.NO_POSITION
            updateStickyHeader()
        }
    }

    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            updateStickyHeader()
        }
    }

    private lateinit var layoutManager: LinearLayoutManager

    private lateinit var sectionHolder: TableViewHolder
    /**
     * Adapter position currently bound into sectionHolder, or NO_POSITION when nothing is bound;
     * it lets scroll updates skip rebinding.
     */
    private var lastSectionAdapterPosition = RecyclerView.NO_POSITION

    // Pushes the sticky header up while the next section scrolls into its place.
    private fun applyStickyHeaderOffset(nextSectionPosition: Int) {
        if (::sectionHolder.isInitialized.not()) {
            return
        }
        val nextSectionHolder = recyclerView.findViewHolderForAdapterPosition(nextSectionPosition)
        // No offset change when the next section has no view holder, for example when it is not
        // laid out.
        nextSectionHolder ?: return
        val sectionViewHeight = sectionHolder.itemView.height
        val nextSectionItemViewTop = nextSectionHolder.itemView.top
        // Example: with a header height of 40 and the next section's top at 25, translationY is
        // -15, so the header's bottom meets the next section's top; at a top of 40 or more the
        // header sits at 0.
        if (nextSectionItemViewTop < sectionViewHeight) {
            val translationY = nextSectionItemViewTop - sectionViewHeight
            sectionHolder.itemView.translationY = translationY.toFloat()
        } else {
            sectionHolder.itemView.translationY = 0f
        }
    }

    private fun displaySectionAsStickyHeader(sectionPosition: Int) {
        // Same section as last time, so only the offset needs updating, not the bound content.
        if (sectionPosition == lastSectionAdapterPosition) {
            val possibleNextPosition = findNextSectionAdapterPosition()
            if (possibleNextPosition != RecyclerView.NO_POSITION) {
                applyStickyHeaderOffset(possibleNextPosition)
            }
            return
        }
        val adapter = recyclerView.adapter as? TableAdapter
        adapter ?: return
        viewHolderFactory.bindViewHolder(sectionHolder, sectionPosition, adapter[sectionPosition])
        lastSectionAdapterPosition = sectionPosition
        // A newly bound header starts unshifted; the next scroll applies any offset.
        sectionHolder.itemView.translationY = 0f
    }

    private fun findCurrentSectionAdapterPosition(): Int {
        // findFirstVisibleItemPosition gives NO_POSITION (-1) when nothing is visible, so max
        // clamps the scan start to 0.
        val startPosition = max(0, layoutManager.findFirstVisibleItemPosition())
        val adapter = recyclerView.adapter as? TableAdapter
            ?: return RecyclerView.NO_POSITION
        val sectionViewType = viewHolderFactory.sectionViewType
        // Rows above the first section yield NO_POSITION, and the header then keeps its previous
        // content.
        for (position in startPosition downTo 0) {
            val itemViewType = adapter.getItemViewType(position)
            if (itemViewType == sectionViewType) {
                return position
            }
        }
        return RecyclerView.NO_POSITION
    }

    private fun findNextSectionAdapterPosition(): Int {
        if (lastSectionAdapterPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION
        }
        val adapter = recyclerView.adapter as? TableAdapter
            ?: return RecyclerView.NO_POSITION
        // Searches only past the bound section; for example, with a bound section at 3 and
        // sections at 3 and 8, this returns 8.
        val startPosition = lastSectionAdapterPosition + 1
        val endPosition = adapter.itemCount
        val sectionViewType = viewHolderFactory.sectionViewType
        for (position in startPosition until endPosition) {
            val itemViewType = adapter.getItemViewType(position)
            if (itemViewType == sectionViewType) {
                return position
            }
        }
        return RecyclerView.NO_POSITION
    }

    private fun updateStickyHeader() {
        val adapter = recyclerView.adapter as? TableAdapter
            ?: return
        // An empty table hides the header container, and any later non-empty update shows it
        // again.
        if (adapter.itemCount == 0) {
            containerView.visibility = View.GONE
            return
        }
        containerView.visibility = View.VISIBLE
        val currentSectionPosition = findCurrentSectionAdapterPosition()
        if (currentSectionPosition != RecyclerView.NO_POSITION) {
            displaySectionAsStickyHeader(currentSectionPosition)
        }
    }

    fun attach(recyclerView: RecyclerView, containerView: FrameLayout, uiSpec: TableUiSpec) {
        isAttached = true

        this.recyclerView = recyclerView

        this.containerView = containerView

        this.viewHolderFactory = uiSpec.viewHolderFactory
        // The holder is inflated with the container as parent and then added to it, replacing any
        // views left from an earlier attach.
        sectionHolder = viewHolderFactory.createViewHolder(containerView,
                viewHolderFactory.sectionViewType)
        lastSectionAdapterPosition = RecyclerView.NO_POSITION
        with(containerView) {
            removeAllViews()
            addView(sectionHolder.itemView)
        }

        // Section lookup relies on findFirstVisibleItemPosition, so only a LinearLayoutManager or
        // a subclass is accepted.
        layoutManager = recyclerView.layoutManager as? LinearLayoutManager
            ?: throw IllegalStateException("Not a LinearLayoutManager")

        // No update runs here, so the header is first bound on the next data change or scroll.
        recyclerView.adapter?.registerAdapterDataObserver(onAdapterDataChanged)
        recyclerView.addOnScrollListener(onScrollListener)
    }

    fun detach() {
        isAttached = false

        recyclerView.adapter?.unregisterAdapterDataObserver(onAdapterDataChanged)
        recyclerView.removeOnScrollListener(onScrollListener)
    }
}
