/*
 * Feeds a list of OptionsDialogFragment.Option into a list-style BaseAdapter. Each row is a
 * platform simple_list_item_1 TextView showing the option's text with its icon drawn at the end.
 */
package com.yahoo.canvass.stream.ui.view.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.yahoo.canvass.stream.ui.view.fragment.OptionsDialogFragment

class OptionsAdapter(val context: Context, var options: List<OptionsDialogFragment.Option>) : BaseAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int {
        return options.size
    }

    override fun getItem(position: Int): OptionsDialogFragment.Option {
        return options[position]
    }

    override fun getItemId(position: Int): Long {
        // Ids come from hashCode, so equal options get the same id.
        return options[position].hashCode().toLong()
    }

    @SuppressLint("InflateParams")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A convertView passed back in is reused as a TextView; otherwise a new row is inflated
        // with no parent.
        val view = convertView as TextView? ?: inflater.inflate(android.R.layout.simple_list_item_1, null) as TextView

        val option = getItem(position)

        view.text = option.text
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, option.icon, null)

        return view
    }

}
