/*
 * Shows one international market's quotes as a pull-to-refresh list, with an update-time header
 * row above the quotes and a bottom ad supplied by the parent fragment. The market arrives as a
 * parcelable argument and goes into the view model factory. The view model's displayList and
 * updateTime flows feed the two child adapters of a ConcatAdapter for as long as the view
 * lifecycle lasts. The view model's update job is started in onResume and stopped in onPause. A
 * star click goes through StarClickHelper, and its result comes back through onHoldingsUpdate to
 * refresh that quote's star.
 */
package com.yahoo.mobile.client.android.twstock.intlmarket

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.StockBaseFragment
import com.yahoo.mobile.client.android.twstock.ads.PagerBottomAdsManager
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickHelper
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickListener
import com.yahoo.mobile.client.android.twstock.qsp.QspFactory
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteListAdapter
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.IntlMarketsScreenView
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteFollow
import com.yahoo.mobile.client.android.twstock.ui.DividerDecoration
import com.yahoo.mobile.client.android.twstock.util.observeUntil
import com.yahoo.mobile.client.android.twstock.view.YSBottomAdView
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class IntlMarketListFragment : StockBaseFragment(), StarClickListener {
    companion object {
        private const val ARG_INTL_MARKET = "intl_market"

        fun newInstance(intlMarket: IntlMarketFragment.IntlMarket) =
            IntlMarketListFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_INTL_MARKET, intlMarket)
                }
            }
    }

    /**
     * Read on first use by logScreen or the view model factory; it throws IllegalArgumentException
     * when the argument is missing or is not an IntlMarket, so the fragment must be built with
     * newInstance.
     */
    private val intlMarket: IntlMarketFragment.IntlMarket by lazy {
        arguments?.get(ARG_INTL_MARKET) as? IntlMarketFragment.IntlMarket
            ?: throw IllegalArgumentException(ARG_INTL_MARKET)
    }
    /**
     * Looked up with requireView on first access, so it may only be read while the fragment's view
     * exists.
     */
    private val recyclerView: RecyclerView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<RecyclerView>(R.id.rv_fragment_intl_market_list)
    }
    private val adView: YSBottomAdView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<YSBottomAdView>(R.id.ad_fragment_intl_market_list)
    }
    private val refreshLayout: SwipeRefreshLayout by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_fragment_intl_market_list)
    }
    private val viewModel by viewModels<IntlMarketListViewModel> {
        IntlMarketListViewModel.Factory(intlMarket)
    }

    override fun logScreen() {
        Tracker.logScreenView(IntlMarketsScreenView.create(intlMarket.category.category))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_intl_market_list, container, false)
    }

    override fun onHoldingsUpdate(
        isSuccess: Boolean,
        isAdded: Boolean?,
        snackbarConfig: StockSnackbarConfig?,
        vararg ysSymbols: YSSymbol
    ) {
        // Only the first symbol's star is updated, using its current portfolio membership rather
        // than isAdded, while every symbol is passed on to the snackbar.
        ysSymbols.firstOrNull()?.let {
            viewModel.updateStarStatus(it, PortfolioManager.isInPortfolios(it))
            if (view != null) {
                // Show snackbar only when user is still on this fragment
                snackbarConfig?.let { config ->
                    StarClickHelper.showSnackbar(recyclerView, config, childFragmentManager, *ysSymbols)
                }
            }
        }
    }

    /**
     * Stopping before super.onPause pairs with the start in onResume, so the update job runs only
     * while the fragment is resumed.
     */
    override fun onPause() {
        viewModel.stopUpdateJob()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.startUpdateJob()
        // Log nested tab screen view event
        (parentFragment as? StockBaseFragment)?.let {
            // A nested tab logs its screen view only when the parent fragment reports that screens
            // should be logged.
            if (it.shouldLogScreen) {
                logScreen()
            }
        }

        (parentFragment as PagerBottomAdsManager.Provider).adsManager.let { adsManager ->
            adsManager.requestNextAdIndex().let { adIndex ->
                adsManager.adUnitList.observeUntil(viewLifecycleOwner, { (it ?: emptyList()).size > adIndex }) {
                    // The parent must implement PagerBottomAdsManager.Provider, because the hard
                    // cast throws otherwise. The ad view is bound once the unit list holds more
                    // than adIndex entries: for adIndex 2, at least three units are needed before
                    // unit 2 is shown.
                    adView.bindView(it[adIndex])
                    adView.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The spinner colour comes from the theme attribute ysLoaderSwipeRefresh of the hosting
        // activity.
        refreshLayout.setColorSchemeColors(*intArrayOf(requireActivity().getStyledAttrs().getColor(R.attr.ysLoaderSwipeRefresh)))
        refreshLayout.setOnRefreshListener {
            // A pull restarts the update job, and its completion callback clears the spinner only
            // if the view still exists, since refreshLayout needs the view.
            viewModel.startUpdateJob {
                this.view?.let {
                    refreshLayout.isRefreshing = false
                }
            }
        }

        with(recyclerView) {
            layoutManager = LinearLayoutManager(context)
            // The order of the child adapters matters: index 0 is the update-time header and index
            // 1 the quote list, and the flow collectors below find them by these indexes.
            adapter = ConcatAdapter(
                UpdateTimeAdapter(),
                QuoteListAdapter(
                    object : QuoteListAdapter.EventListener {
                        override fun onStarClicked(ysSymbol: YSSymbol) {
                            activity?.let {
                                StarClickHelper.onStarClick(
                                    it, ysSymbol, childFragmentManager,
                                    this@IntlMarketListFragment, section = QuoteFollow.Section.IntlMarket
                                )
                            }
                        }

                        override fun onTickerClicked(quoteBasic: QuoteBasic) {
                            val symbol = quoteBasic.symbol
                            // The symbols of the current display list, with nulls dropped, are
                            // passed along with the tapped symbol to the quote page.
                            val symbolList = viewModel.displayList.value
                                .mapNotNull { details -> details.symbol }
                            (activity as? Navigator)?.execute(
                                Navigator.Command.PushFragment.Builder(
                                    QspFactory.createFragment(symbol, symbolList)
                                ).build()
                            )
                        }
                    }
                )
            )
            // The predicate is true only for position 0, the last position, and NO_POSITION (-1).
            // With itemCount 5 (a header and four quotes), positions 1 to 3 give false, while 0
            // and 4 give true.
            addItemDecoration(
                DividerDecoration(
                    drawDividerPredicate = { view, parent ->
                        val position = parent.getChildAdapterPosition(view)
                        val itemCount = parent.adapter?.itemCount ?: 0
                        position !in 1 until itemCount - 1
                    }
                )
            )
            // Disable item blinking on update
            itemAnimator = null
        }

        // Each emitted list also stops the refresh spinner, covering loads that finish without a
        // refresh callback.
        viewModel.displayList.onEach {
            refreshLayout.isRefreshing = false
            (recyclerView.adapter as? ConcatAdapter)?.let { concatAdapter ->
                (concatAdapter.adapters[1] as? QuoteListAdapter)?.submitList(it)
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        viewModel.updateTime.onEach {
            (recyclerView.adapter as? ConcatAdapter)?.let { concatAdapter ->
                (concatAdapter.adapters[0] as? UpdateTimeAdapter)?.updateTimeText = it
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // The initial symbol list is loaded only when the view model holds no list yet, so a
        // recreated view reuses the view model's existing data.
        if (viewModel.displayList.value.isNullOrEmpty()) viewModel.loadInitSymbolList()
    }

    /**
     * A header adapter with a single row that shows the latest update time text.
     */
    class UpdateTimeAdapter : RecyclerView.Adapter<UpdateTimeAdapter.ViewHolder>() {
        class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

        /**
         * The setter notifies row 0, so the header rebinds with the new text as soon as the flow
         * delivers it.
         */
        var updateTimeText = ""
            set(value) {
                field = value
                notifyItemChanged(0)
            }

        /**
         * The root view of listitem_intl_market_update_time must be a TextView, because this cast
         * throws otherwise.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            (holder.itemView as TextView).text = updateTimeText
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return LayoutInflater.from(parent.context)
                .inflate(R.layout.listitem_intl_market_update_time, parent, false)
                .let { ViewHolder(it) }
        }

        override fun getItemCount(): Int {
            // There is always exactly one row, even before any time arrives, in which case it
            // shows an empty text.
            return 1
        }
    }
}
