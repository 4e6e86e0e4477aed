/*
 * Backs a spinner whose list holds one extra leading row: position 0 always shows the selected
 * tab, and positions 1 through tabs.size show every tab in list order. mapToTabIndex turns a
 * spinner position into a tabs index, and getItem and both view methods read tabs through it, so
 * selectedIndex must stay within the bounds of tabs.
 */
package com.yahoo.canvass.stream.ui.view.widget

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.yahoo.canvass.R

/**
 * Custom adapter to handle spinner tabs data and styling.
 */
class CanvassTabsAdapter(
    private val tabs: List<String>,
    /**
     * The position of the selected tab in the original list item order.
     */
    private var selectedIndex: Int
) : BaseAdapter() {
    /**
     * Example with tabs [A, B, C] and selectedIndex 2: position 0 maps to 2 (C), and positions 1,
     * 2, 3 map to 0, 1, 2 (A, B, C).
     */
    private fun mapToTabIndex(position: Int) = if (position == 0) selectedIndex else position - 1

    override fun getItem(position: Int): String = tabs[mapToTabIndex(position)]

    override fun getItemId(position: Int) = 0L

    /**
     * One more than tabs.size because of the leading selected row.
     */
    override fun getCount() = tabs.size + 1

    @SuppressLint("ViewHolder")
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val index = mapToTabIndex(position)
        val text = tabs[index]

        return when (position) {
            0 -> View.inflate(parent.context, R.layout.canvass_sort_tab_selected, null).apply {
                this.findViewById<TextView>(R.id.sort_tab_selected_text_view).text = text
            }
            else -> View.inflate(parent.context, R.layout.canvass_sort_tab, null).apply {
                this.findViewById<TextView>(R.id.sort_tab_text_view).let {
                    it.text = text
                    if (selectedIndex == index) {
                        it.setTextColor(ContextCompat.getColor(it.context, R.color.canvass_selected_tab))
                    } else {
                        it.setTextColor(ContextCompat.getColor(it.context, R.color.canvass_inactive_tab))
                    }
                }
            }
        }
    }

    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The closed spinner goes through the same mapping, so rows 0 and selectedIndex + 1 show
        // the same text.
        return View.inflate(parent.context, R.layout.canvass_sort_tab_closed, null).apply {
            val text = tabs[mapToTabIndex(position)]
            this.findViewById<TextView>(R.id.sort_tab_closed_text_view).text = text
        }
    }

    /**
     * Only stores the new index; the mapping and colors change the next time views are built.
     */
    fun setSelectedPosition(selectedPosition: Int) {
        selectedIndex = selectedPosition
    }
}
