/*
 * A table row holder that shows a star icon. The row background uses the highlight colour for
 * highlighted items and the level-1 colour otherwise, and the star's selected state follows
 * isAdded. The init block hands the whole row to eventHub's setClickableViews once, when the
 * holder is created.
 */
package com.yahoo.mobile.client.android.twstock.qsp.compare

import android.view.ViewGroup
import android.widget.ImageView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.twstock.model.TickerTableDataType
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder

class SectorCompareStarViewHolder(parent: ViewGroup) :
        TableViewHolder(parent, R.layout.layout_tickers_table_row_item_star) {

    init {
        eventHub {
            setClickableViews(itemView)
        }
    }

    private val starIv = itemView.findViewById<ImageView>(R.id.iv_etf_ranking_star)

    /**
     * Background and selected state are both written on every bind, so a recycled row never keeps
     * the previous item's highlight or star state.
     */
    fun bindTo(data: TickerTableDataType.Star) {

        val backgroundColor = itemView.context.getStyledAttrs().getColor(
                if (data.isHighLightItem) {
                    R.attr.ysBackgroundTableHighlight
                } else {
                    R.attr.ysBackgroundLevel1
                }
        )
        itemView.setBackgroundColor(backgroundColor)
        starIv.isSelected = data.isAdded
    }
}
