/*
 * Gives each adapter position a grid span width by view type. Type 1 takes one span, and every
 * other type takes two, including when no adapter is attached.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class QspOverviewSpanSizeLookup(
    private val recyclerView: RecyclerView,
) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        // viewType 與 spanCount 的對應表
        //
        // viewType | spanCount
        //        1 |   1
        //   others |   2
        return when (recyclerView.adapter?.getItemViewType(position)) {
            1 -> 1
            else -> 2
        }
    }
}
