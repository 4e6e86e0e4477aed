/*
 * Renders a footnote cell as one spanned text built from the data's list of notes.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import android.text.SpannableStringBuilder
import android.text.style.BulletSpan
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.text.inSpans

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder

internal class QspTableFootNoteViewHolder(
    parent: ViewGroup
) : TableViewHolder(parent, R.layout.layout_table_footer_view) {

    private val footNoteTv = itemView as TextView

    fun bindTo(data: QspTableDataType.FootNote) {
        val noteList = data.noteList

        val builder = SpannableStringBuilder()
        // Each note is wrapped in its own BulletSpan with a 20-pixel gap; a null or empty list
        // sets empty text.
        noteList?.forEach {
            builder.inSpans(BulletSpan(20)) {
                append(it)
            }
        }
        footNoteTv.text = builder
    }
}
