/*
 * Holds the sort tabs row, a spinner whose selection writes the chosen sort order into shared
 * mutable params and notifies the bound ActionIconsClickedListener. On the comments screen it also
 * logs a sort analytics event. Opening and closing the spinner are reported to the same listener
 * as an expanded flag. The listener arrives only through bind, so selections made before bind
 * still update the sort type but notify nobody.
 */
package com.yahoo.canvass.stream.ui.view.viewholder

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.AdapterView
import androidx.recyclerview.widget.RecyclerView
import com.quatador.mobile.analytics.Config
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.message.ViewHolderBindData
import com.yahoo.canvass.stream.ui.view.enums.ScreenName
import com.yahoo.canvass.stream.ui.view.enums.SortType
import com.yahoo.canvass.stream.ui.view.listener.ActionIconsClickedListener
import com.yahoo.canvass.stream.ui.view.widget.CanvassTabsAdapter
import com.yahoo.canvass.stream.ui.view.widget.CanvassTabsSpinner
import com.yahoo.canvass.stream.utils.Analytics
import com.yahoo.canvass.stream.utils.CanvassParamsProvider

internal class TabViewHolder(val containerView: View) :
    RecyclerView.ViewHolder(containerView), CanvassTabsSpinner.StateChangeListener {

    private var actionIconsListener: ActionIconsClickedListener? = null
    private val context: Context = containerView.context
    /**
     * The order matters: index 0 is the top tab and index 1 the recent tab, matching the indices
     * used by init and handleTabChange.
     */
    private val tabTitles = listOf(R.string.canvass_top_tab, R.string.canvass_recent_tab).map { context.getString(it) }

    init {
        // Read once when the holder is built. An unknown or null sort type selects tab 0, the
        // popular one.
        val initialSelectedTab = when (CanvassParamsProvider.MutableParams.sortType) {
            SortType.POPULAR.toString() -> 0
            SortType.NEWEST.toString() -> 1
            else -> 0
        }
        val spinner = containerView.findViewById<CanvassTabsSpinner>(R.id.canvass_tabs_spinner).apply {
            this.stateChangeListener = this@TabViewHolder
        }
        val tabs = CanvassTabsAdapter(tabTitles, initialSelectedTab)
        spinner.adapter = tabs
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapter: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Spinner position 0 is not a tab and is handled as the spinner closing. Positions
                // from 1 up are shifted down by one, so position 2 becomes tab 1, which is NEWEST.
                if (position == 0) {
                    onSpinnerClosed()
                } else {
                    handleTabChange(position - 1)
                    // Updates the adapter's selected tab after the sort change has been applied
                    // and reported.
                    tabs.setSelectedPosition(position - 1)
                }
            }

            override fun onNothingSelected(adapter: AdapterView<*>?) {}
        }
    }

    @SuppressLint("SetTextI18n")
    fun bind(bindData: ViewHolderBindData) {
        // Only the listener is taken from the bind data, because the tab state comes from the
        // shared params instead.
        this.actionIconsListener = bindData.actionIconsClickedListener
    }

    fun handleTabChange(position: Int) {
        // Out-of-range indices fall back to POPULAR, so the stored sort type is always one of the
        // two values.
        val sortType = when (position) {
            0 -> SortType.POPULAR
            1 -> SortType.NEWEST
            else -> SortType.POPULAR
        }.toString()
        CanvassParamsProvider.MutableParams.sortType = sortType
        actionIconsListener?.onSortByTabClicked()

        // Analytics is logged only on the comments screen, and the sort type is sent both as a
        // common parameter and again under sort_by.
        if (CanvassParamsProvider.MutableParams.screenName == ScreenName.COMMENTS) {
            val paramsMap = Analytics.populateCommonParams(
                Analytics.Itc.STAYING, null, "cmmt_sort", sortType)
            paramsMap["sort_by"] = sortType
            Analytics.logEvent("canvass_stream_sort_tap", true, Config.EventTrigger.TAP, paramsMap)
        }
    }

    override fun onSpinnerClosed() {
        actionIconsListener?.onSortByTabExpanded(false)
    }

    override fun onSpinnerOpened() {
        actionIconsListener?.onSortByTabExpanded(true)

        // Null params fall back to empty strings, so a missing screen name skips logging and a
        // missing sort type is logged as empty.
        val screenName = CanvassParamsProvider.MutableParams.screenName ?: ""
        val sortType = CanvassParamsProvider.MutableParams.sortType ?: ""
        if (screenName == ScreenName.COMMENTS) {
            val paramsMap = Analytics.populateCommonParams(
                Analytics.Itc.STAYING, null, "cmmt_sort_btn", sortType)
            paramsMap["sort_by"] = sortType
            Analytics.logEvent("canvass_stream_sort_button", true, Config.EventTrigger.TAP, paramsMap)
        }
    }

    companion object
}
