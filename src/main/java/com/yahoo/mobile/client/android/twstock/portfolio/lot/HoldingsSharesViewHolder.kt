/*
 * Shows how many shares a holding has, or a prompt to create a lot, and uses the text colour to
 * show whether the cell acts as a link. Click handling is registered once, when the holder is
 * built, by passing the whole item view to eventHub. bindTo only chooses the text and the colour.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.lot

import android.view.ViewGroup
import android.widget.TextView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder
import com.yahoo.mobile.client.android.twstock.util.StringUtils

class HoldingsSharesViewHolder(parent: ViewGroup) : TableViewHolder(parent, R.layout.layout_holding_row_item_shares) {

    private val textView: TextView = itemView.findViewById(R.id.tv_holding_row_shares)

    init {
        eventHub {
            setClickableViews(itemView)
        }
    }

    fun bindTo(data: HoldingsDataType.Shares) {
        // A missing holding, null shares or an INDEX holding skips the branch and falls back to
        // the empty-data string in the primary colour.
        val (text, colorAttr) = data.holding.takeIf { it?.shares != null && it.holdingType != "INDEX" }
                ?.let { holdingData ->
                    when (Pair(holdingData.lotCount, data.isClickable)) {
                        Pair(0, false) -> {
                            string(R.string.data_empty) to R.attr.ysTextPrimary
                        }
                        Pair(0, true) -> {
                            string(R.string.holdings_create_lot) to R.attr.ysTextLink
                        }
                        else -> {
                            // The !! cannot fail here, because the takeIf above already required
                            // shares to be non-null.
                            StringUtils.addThousandSeparators(holdingData.shares!!) to when (data.isClickable) {
                                true -> R.attr.ysTextLink
                                else -> R.attr.ysTextPrimary
                            }
                        }
                    }
                } ?: (string(R.string.data_empty) to R.attr.ysTextPrimary)

        textView.text = text
        textView.setTextColor(textView.context.getStyledAttrs().getColor(colorAttr))

    }
}
