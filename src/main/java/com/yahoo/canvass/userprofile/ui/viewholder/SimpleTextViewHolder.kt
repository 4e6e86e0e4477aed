package com.yahoo.canvass.userprofile.ui.viewholder

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * A row that only shows its layout's text.
 */
class SimpleTextViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)
