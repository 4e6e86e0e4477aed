/*
 * Binds a plain text cell: the data's text, or the empty-data placeholder when it is null, in the
 * regular or medium financial font.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder

internal class QspTableTextDataViewHolder(
    parent: ViewGroup
) : TableViewHolder(parent, R.layout.layout_table_view_cell) {

    private val cellTv = itemView as TextView

    fun bindTo(data: QspTableDataType.TextData) {
        cellTv.text = data.text ?: string(R.string.data_empty)
        // ResourcesCompat.getFont can return null, so the second when maps the same choice to a
        // system typeface. Both whens are exhaustive over QspTableDataFont with no else, so a new
        // font value fails to compile until it is handled here.
        cellTv.typeface = when (data.font) {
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
