/*
 * Shows a scrolling list of ETF quotes for one category, with a loader, an error view and a bottom
 * ad. The list, loader and error view follow EtfRegionListViewModel's uiState flow. The view model
 * is told to start observing in onResume or when the fragment is unhidden, and to stop in onPause
 * or when hidden. Scrolling reports the last visible row and asks for more rows near the end. A
 * star tap goes through StarClickHelper, which calls back into onHoldingsUpdate to update the
 * row's star and show a snackbar.
 */
package com.yahoo.mobile.client.android.twstock.etf

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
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
import com.yahoo.mobile.client.android.twstock.quote.QuoteListItem
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteFollow
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteTap
import com.yahoo.mobile.client.android.twstock.ui.DividerDecoration
import com.yahoo.mobile.client.android.twstock.util.observeUntil
import com.yahoo.mobile.client.android.twstock.view.EmptyView
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.android.twstock.view.YSBottomAdView
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class EtfRegionListFragment : StockBaseFragment(), StarClickListener {

    companion object {
        private const val ARG_CATEGORY = "category"

        fun newInstance(category: EtfCategory): EtfRegionListFragment {
            return EtfRegionListFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_CATEGORY, category)
                }
            }
        }
    }

    /**
     * Read lazily from the arguments set by newInstance; requireNotNull throws
     * IllegalArgumentException, with the key as its message, if the argument is absent or is not
     * an EtfCategory.
     */
    private val category: EtfCategory by lazy {
        requireNotNull(arguments?.get(ARG_CATEGORY) as? EtfCategory) { ARG_CATEGORY }
    }
    /**
     * The factory needs the category, so the first access to viewModel also reads the arguments.
     */
    private val viewModel by viewModels<EtfRegionListViewModel> { EtfRegionListViewModel.Factory(category) }

    /**
     * These view lookups go through requireView, so they must only be read while the fragment has
     * a view, which is between onCreateView and the view's destruction.
     */
    private val loader: View by ViewFinder<View>(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.loader_fragment_etf_region_list)
    }
    private val emptyView: EmptyView by ViewFinder<EmptyView>(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.empty_view_fragment_etf_region_list)
    }
    private val recyclerView: RecyclerView by ViewFinder<RecyclerView>(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.rv_fragment_etf_region_list)
    }
    private val adView: YSBottomAdView by ViewFinder<YSBottomAdView>(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.ad_fragment_etf_region_list)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_etf_region_list, container, false)
    }

    /**
     * When shown again, observing restarts only if the fragment is already resumed; otherwise
     * onResume starts it later, and it skips hidden fragments.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            viewModel.stopObserving()
        } else if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            viewModel.onResume()
        }
    }

    /**
     * Only the first symbol updates the star state, while the snackbar gets all of them; the view
     * check is needed because recyclerView can only be read while a view exists.
     */
    override fun onHoldingsUpdate(isSuccess: Boolean, isAdded: Boolean?, snackbarConfig: StockSnackbarConfig?, vararg ysSymbols: YSSymbol) {
        val symbols = ysSymbols.firstOrNull() ?: return
        val isInPortfolios = PortfolioManager.isInPortfolios(symbols)
        viewModel.updateStarStatus(symbols, isInPortfolios)
        if (view != null && snackbarConfig != null) {
            StarClickHelper.showSnackbar(recyclerView, snackbarConfig, childFragmentManager, *ysSymbols)
        }
    }

    override fun onPause() {
        viewModel.stopObserving()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment does not start observing here; onHiddenChanged starts it once the
        // fragment is shown.
        if (!isHidden) {
            viewModel.onResume()
        }

        // The parent fragment must implement PagerBottomAdsManager.Provider, or this cast throws.
        val adsManager = (parentFragment as PagerBottomAdsManager.Provider).adsManager
        val adIndex = adsManager.requestNextAdIndex()
        // Bind the ad once the shared ad list has loaded an entry for this page
        adsManager.adUnitList.observeUntil(
            viewLifecycleOwner,
            { (it ?: emptyList()).size > adIndex },
            { adList ->
                adView.bindView(adList[adIndex])
                // The predicate waits until the shared list has an entry at adIndex. For example,
                // with adIndex 2, a list of size 2 keeps waiting and a list of size 3 binds entry
                // 2. The ad is shown only while the list is in the Success state.
                adView.isVisible = viewModel.uiState.value is State.Success
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter =
            QuoteListAdapter(object : QuoteListAdapter.EventListener {
                override fun onTickerClicked(quoteBasic: QuoteBasic) {
                    Tracker.logEvent(QuoteTap.create(QuoteTap.Section.Etf, quoteBasic.symbol))
                    // Collects the symbols of every Quote row in the adapter's current list,
                    // skipping other row types, and passes them to the quote page along with the
                    // tapped symbol.
                    val symbols = (recyclerView.adapter as? QuoteListAdapter)
                        ?.currentList
                        .orEmpty()
                        .filterIsInstance<QuoteListItem.Quote>()
                        .map { it.symbol }
                    (activity as? Navigator)?.execute(
                        Navigator.Command.PushFragment.Builder(
                            QspFactory.createFragment(quoteBasic.symbol, symbols)
                        ).build()
                    )
                }

                override fun onStarClicked(ysSymbol: YSSymbol) {
                    // The activity is null once the fragment is detached, so the tap is ignored
                    // then.
                    val activity = activity ?: return
                    StarClickHelper.onStarClick(activity,
                        ysSymbol, childFragmentManager,
                        this@EtfRegionListFragment, section = QuoteFollow.Section.Etf)
                }
            })
        recyclerView.addItemDecoration(DividerDecoration())

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // The check runs only when scrolling comes to rest. With the last visible row at
                // 45 and 50 items, 55 >= 50, so more rows load. If the adapter is null the bound
                // is -1, and the check always passes.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager
                    if (layoutManager is LinearLayoutManager) {
                        val lastPosition = layoutManager.findLastVisibleItemPosition()
                        val adapter = recyclerView.adapter
                        if (lastPosition + 10 >= (adapter?.itemCount ?: -1)) {
                            viewModel.loadMore()
                        }
                    }
                }
            }

            // Runs on every scroll step, unlike loadMore, which waits for the idle state.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    viewModel.updateObservePosition(layoutManager.findLastVisibleItemPosition())
                }
            }
        })
        // With no item animator, rows changed by submitList are redrawn without change animations.
        recyclerView.itemAnimator = null

        // The collector runs in the view lifecycle's scope, so it is cancelled when the view is
        // destroyed, and each new view started from onViewCreated gets its own collector.
        viewModel.uiState.onEach { state ->
            recyclerView.isVisible = state is State.Success
            loader.isVisible = state is State.Loading
            emptyView.isVisible = state is State.Error

            when (state) {
                is State.Error -> {
                    // The error view's retry action asks the view model to refresh.
                    emptyView.applyError(state.error) {
                        viewModel.refresh()
                    }
                }
                is State.Success -> {
                    (recyclerView.adapter as QuoteListAdapter).submitList(state.data)
                    // The ad is shown only if onResume has already bound it; if the ad binds
                    // later, onResume shows it then.
                    adView.isVisible = adView.isAdBound()
                }
                is State.Loading -> {
                }
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }
}
