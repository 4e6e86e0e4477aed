/*
 * Binds a row-title cell, using a single-line or multiline layout that multiLine picks once when
 * the holder is built. Both bindTo overloads set the title text and the font. Only the RowTitle
 * overload also sets a start margin, so any margin a view gets stays until a RowTitle bind writes
 * it again.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.core.view.updateLayoutParams

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder

internal class QspTableRowTitleViewHolder(
    parent: ViewGroup,
    multiLine: Boolean = false
) : TableViewHolder(
    parent,
    if (multiLine) R.layout.layout_table_view_row_header_multiline else R.layout.layout_table_view_row_header_single_line
) {

    private val cornerTv = itemView as TextView

    fun bindTo(data: QspTableDataType.RowTitle) {
        cornerTv.text = data.title
        // getFont may return null, so the elvis falls back to a system typeface for the same
        // choice, DEFAULT for Regular and DEFAULT_BOLD for Medium.
        cornerTv.typeface = when (data.font) {
            QspTableDataFont.Regular -> ResourcesCompat.getFont(
                itemView.context,
                R.font.yahoo_sans_financial_regular
            )
            QspTableDataFont.Medium -> ResourcesCompat.getFont(
                itemView.context,
                R.font.yahoo_sans_financial_medium
            )
        } ?: when (data.font) {
            QspTableDataFont.Regular -> Typeface.DEFAULT
            QspTableDataFont.Medium -> Typeface.DEFAULT_BOLD
        }
        // The margin is written on every bind, zero included, so a recycled row drops an earlier
        // indent. updateLayoutParams casts the params to MarginLayoutParams and throws if the
        // parent gives another type.
        cornerTv.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            marginStart = data.extraMarginStart
        }
    }

    fun bindTo(data: QspTableDataType.MultiLineRowTitle) {
        cornerTv.text = data.title
        cornerTv.typeface = when (data.font) {
            QspTableDataFont.Regular -> ResourcesCompat.getFont(
                itemView.context,
                R.font.yahoo_sans_financial_regular
            )
            QspTableDataFont.Medium -> ResourcesCompat.getFont(
                itemView.context,
                R.font.yahoo_sans_financial_medium
            )
        } ?: when (data.font) {
            QspTableDataFont.Regular -> Typeface.DEFAULT
            QspTableDataFont.Medium -> Typeface.DEFAULT_BOLD
        }
    }
}
