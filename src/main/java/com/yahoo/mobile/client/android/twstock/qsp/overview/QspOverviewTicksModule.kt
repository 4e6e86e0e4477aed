/*
 * Shows a module that switches between a best-five deal panel and a tick price-volume panel
 * through a radio group. The layout is inflated first, then view references are looked up, then
 * the radio listener and three RecyclerViews are wired up. Callers push data in through the three
 * update methods. Segment changes and retry taps flow back out through the two handler properties.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.qsp.overview.uimodel.TickPriceVolumeListItem
import com.yahoo.mobile.client.android.twstock.ui.GridLayoutItemDecoration
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.android.twstock.view.YSModuleEmptyView
import com.yahoo.mobile.client.android.twstock.view.model.BestFiveDealListItem
import com.yahoo.mobile.client.android.twstock.view.model.DealSummaryListItem

class QspOverviewTicksModule @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Called after every radio check change, with the segment value as it stands after the change.
     */
    var onSegmentChangedHandler: ((Segment) -> Unit)? = null
    /**
     * Invoked when the user taps retry on the price-volume error view.
     */
    var onPriceVolumeRefreshHandler: (() -> Unit)? = null

    init {
        // Must stay above the findViewById initializers below, because Kotlin runs property
        // initializers and init blocks in declaration order. Moving it later would make those
        // lookups run before the views exist.
        LayoutInflater.from(context).inflate(R.layout.layout_qsp_ticks_module, this)
    }

    private val rgSegment = findViewById<RadioGroup>(R.id.rg_fragment_qsp_overview_ticks_module)
    private val bestFiveVg =
        findViewById<ViewGroup>(R.id.vg_fragment_qsp_overview_ticks_module_best_five)
    private val dealsRv = findViewById<RecyclerView>(R.id.rv_best_five_deals)
    private val summaryRv = findViewById<RecyclerView>(R.id.rv_best_five_deals_summary)

    private val priceVolumeVg =
        findViewById<ViewGroup>(R.id.vg_fragment_qsp_overview_ticks_module_price_volume)
    private val priceVolumeHeader =
        findViewById<ViewGroup>(R.id.vg_fragment_qsp_overview_ticks_module_price_volume_header)
    private val priceVolumeRv =
        findViewById<RecyclerView>(R.id.rv_fragment_qsp_overview_ticks_module_price_volume)
    private val priceVolumeLoader =
        findViewById<ViewGroup>(R.id.loader_fragment_qsp_overview_ticks_module_price_volume)
    private val priceVolumeEmptyView =
        findViewById<YSModuleEmptyView>(R.id.empty_view_fragment_qsp_overview_ticks_module_price_volume)

    /**
     * Set only by the radio listener; assigning it directly does not change which panel is
     * visible.
     */
    var segment = Segment.BestFive
    enum class Segment(val title: String) {
        BestFive(string(R.string.qsp_best_five)), PriceVolume(string(R.string.qsp_tick_price_volume)),
    }

    init {
        // An unmatched checkedId leaves the visibility and segment unchanged, yet the handler
        // still fires.
        rgSegment.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_fragment_qsp_overview_ticks_module_best_five -> {
                    bestFiveVg.visibility = View.VISIBLE
                    priceVolumeVg.visibility = View.GONE
                    segment = Segment.BestFive
                }
                R.id.rb_fragment_qsp_overview_ticks_module_price_volume -> {
                    bestFiveVg.visibility = View.GONE
                    priceVolumeVg.visibility = View.VISIBLE
                    segment = Segment.PriceVolume
                }
            }
            onSegmentChangedHandler?.invoke(segment)
        }

        dealsRv.adapter = QspDealListAdapter()
        // With two columns, deal items fill the grid left to right, row by row.
        dealsRv.layoutManager = GridLayoutManager(getContext(), 2)
        dealsRv.addItemDecoration(GridLayoutItemDecoration())
        // With no animator, each submitList updates rows without change animations.
        dealsRv.itemAnimator = null

        summaryRv.adapter = QspDealSummaryListAdapter()
        summaryRv.layoutManager = LinearLayoutManager(getContext())

        priceVolumeRv.adapter = QspPriceVolumeAdapter()
        priceVolumeRv.layoutManager = LinearLayoutManager(getContext())
        priceVolumeRv.itemAnimator = null
    }

    /**
     * If the adapter is not a QspDealListAdapter, the data is ignored without error.
     */
    fun updateDealList(data: List<BestFiveDealListItem>) {
        (dealsRv.adapter as? QspDealListAdapter)?.submitList(data)
    }

    fun updateDealSummaryList(data: List<DealSummaryListItem>) {
        (summaryRv.adapter as? QspDealSummaryListAdapter)?.submitList(data)
    }

    /**
     * Drives the loader, empty view, header and list from one state. For example, Loading with no
     * data shows only the loader, and Success with an empty list shows the empty message and hides
     * the header and list.
     */
    fun updatePriceVolumeList(state: State<List<TickPriceVolumeListItem>>) {
        priceVolumeLoader.visibility = if (state == State.Loading) View.VISIBLE else View.GONE
        // Falls back to an empty list, so the adapter is cleared whenever the state carries no
        // data.
        val items = state.getOrNull() ?: emptyList()
        when {
            state is State.Error -> {
                priceVolumeEmptyView.applyError(state.error) {
                    onPriceVolumeRefreshHandler?.invoke()
                }
                priceVolumeEmptyView.visibility = View.VISIBLE
            }
            // A non-empty Success falls through to the else branch, which hides the empty view.
            state is State.Success && items.isEmpty() -> {
                YSModuleEmptyView.Builder(priceVolumeEmptyView)
                    .title(R.string.qsp_tick_price_volume_empty_message)
                    .apply()
                priceVolumeEmptyView.visibility = View.VISIBLE
            }
            else -> priceVolumeEmptyView.visibility = View.GONE
        }
        // The header and list follow the items, not the kind of state, so any state that carries
        // data keeps them visible.
        priceVolumeHeader.visibility = if (items.isNotEmpty()) View.VISIBLE else View.GONE
        priceVolumeRv.visibility = if (items.isNotEmpty()) View.VISIBLE else View.GONE
        (priceVolumeRv.adapter as? QspPriceVolumeAdapter)?.submitList(items)
    }

}
