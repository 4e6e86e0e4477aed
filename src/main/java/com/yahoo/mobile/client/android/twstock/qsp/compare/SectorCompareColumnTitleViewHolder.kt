/*
 * Draws a table column header as a single spannable text: the title is followed by a tinted
 * down-arrow image. Both are coloured by whether the column is the current sort target. Clicks on
 * the whole header view are registered once with the event hub at construction, so bindTo only
 * rebuilds the text.
 */
package com.yahoo.mobile.client.android.twstock.qsp.compare

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.twstock.model.TickerTableDataType
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder
import com.yahoo.mobile.client.android.twstock.util.tint

class SectorCompareColumnTitleViewHolder(
    parent: ViewGroup
) : TableViewHolder(parent, R.layout.layout_table_view_column_header) {

    private val titleTv: TextView = itemView as TextView

    init {
        eventHub {
            setClickableViews(itemView)
        }
    }

    @SuppressLint("PrivateResource")
    fun bindTo(data: TickerTableDataType.ColumnTitle) {
        val color = itemView.context
            .getStyledAttrs()
            .getColor(
                if (data.isSortTarget) {
                    R.attr.ysTextLink
                } else {
                    R.attr.ysTextSecondary
                }
            )

        val arrowDrawable = ContextCompat
            .getDrawable(itemView.context, R.drawable.ic_arrow_greendown)
            ?.apply {
                tint(color)
                // ImageSpan draws the drawable within its bounds, so without explicit bounds the
                // arrow would have no size and not appear.
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            }

        val imageSpan = arrowDrawable?.let {
            ImageSpan(it, ImageSpan.ALIGN_BASELINE)
        }

        titleTv.text = SpannableStringBuilder().apply {
            val start = length
            append("${data.title} ")
            // The builder starts empty, so start is 0 and the colour covers the title plus its
            // trailing space.
            setSpan(ForegroundColorSpan(color), start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            if (imageSpan != null) {
                val imageSpanStart = length
                if (data.title.isNotEmpty()) {
                    // An ImageSpan replaces the characters it covers, so this extra space is the
                    // slot the arrow is drawn into.
                    append(" ")
                }
                setSpan(imageSpan, imageSpanStart, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
    }
}
