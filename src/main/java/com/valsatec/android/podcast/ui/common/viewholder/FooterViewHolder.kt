/*
 * Shows the legal statement as the list footer, with a short span near its end coloured as a link.
 * Tapping anywhere on the footer text opens BrowserActivity with the terms title and path taken
 * from string resources.
 */
package com.valsatec.android.podcast.ui.common.viewholder

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valsatec.android.podcast.ui.R
import com.valsatec.android.podcast.ui.common.activity.BrowserActivity

class FooterViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    private val footerView: TextView = itemView.findViewById(R.id.tv_footer)

    private fun openTerms(view: View) {
        BrowserActivity.launch(
            itemView.context,
            itemView.context.getString(R.string.pct_ui_common_tos_title),
            itemView.context.getString(R.string.pct_ui_tos_path)
        )
    }

    fun bindData() {
        val spanStr = SpannableString(itemView.resources.getString(R.string.pct_ui_audio_legal_statement))
        // The span covers the four characters that end one before the last character. For example,
        // a 20-character string is coloured from index 15 through 18.
        spanStr.setSpan(ForegroundColorSpan(itemView.resources.getColor(R.color.pct_core_link_active)), spanStr.length - 5, spanStr.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        footerView.text = spanStr
        // The listener is attached to the whole TextView, not only to the coloured span.
        footerView.setOnClickListener {
            openTerms(it)
        }
    }
}
