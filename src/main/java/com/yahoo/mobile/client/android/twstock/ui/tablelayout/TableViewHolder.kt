/*
 * Base table view holder that inflates its layout into the given parent and carries a rowPosition,
 * -1 until something assigns it.
 */
package com.yahoo.mobile.client.android.twstock.ui.tablelayout

import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView

abstract class TableViewHolder(
        parent: ViewGroup,
        @LayoutRes layoutResId: Int
) : RecyclerView.ViewHolder(inflateItemView(parent, layoutResId)) {

    var rowPosition: Int = -1
}
