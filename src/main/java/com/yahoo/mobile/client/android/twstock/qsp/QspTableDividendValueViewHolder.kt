/*
 * Binds a dividend-value cell. It shows the value rounded to two decimals, or the empty-data
 * placeholder when the value is null, and shows or hides the upcoming marker. It also applies the
 * font the data asks for. Both text views are looked up once when the holder is built, and bindTo
 * only rewrites them, so a recycled holder can be rebound.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder
import com.yahoo.mobile.client.android.twstock.util.StringUtils

internal class QspTableDividendValueViewHolder(
    parent: ViewGroup
) : TableViewHolder(parent, R.layout.layout_table_view_dividend_value) {

    private val valueTv = itemView.findViewById<TextView>(R.id.tv_table_view_dividend_value)
    private val upcomingTv = itemView.findViewById<TextView>(R.id.tv_table_view_dividend_value_upcoming)

    fun bindTo(data: QspTableDataType.DividendValue) {
        valueTv.text = data.value?.let { StringUtils.roundTwoDecimal(it) } ?: string(R.string.data_empty)
        upcomingTv.isVisible = data.isUpcoming
        // ResourcesCompat.getFont can return null, so the elvis falls back to a system typeface
        // for the same choice: Regular maps to DEFAULT and Medium to DEFAULT_BOLD.
        valueTv.typeface = when (data.font) {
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
