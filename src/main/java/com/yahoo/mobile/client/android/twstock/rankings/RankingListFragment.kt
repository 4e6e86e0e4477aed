/*
 * Shows the quote list for one ranking type inside a parent fragment that must also supply a
 * PagerBottomAdsManager, backed by a RankingListViewModel built for that type. onViewCreated sets
 * up pull-to-refresh and the list, and collects uiState to switch between list, loader and empty
 * view. onResume loads data or refreshes star status, starts observing and binds a bottom ad;
 * onPause and hiding stop observing. Star clicks go through StarClickHelper, which calls back into
 * onHoldingsUpdate so the view model can refresh the star. Create it through newInstance, because
 * the ranking type is required from the arguments.
 */
package com.yahoo.mobile.client.android.twstock.rankings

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
import com.yahoo.mobile.client.android.twstock.quote.QuoteListItem
import com.yahoo.mobile.client.android.twstock.rankings.RankingsFragment.RankingType
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteFollow
import com.yahoo.mobile.client.android.twstock.tracking.events.RankingScreenView
import com.yahoo.mobile.client.android.twstock.tracking.events.RankingScreenView.PStCat
import com.yahoo.mobile.client.android.twstock.tracking.events.RankingScreenView.PSubSec
import com.yahoo.mobile.client.android.twstock.ui.DividerDecoration
import com.yahoo.mobile.client.android.twstock.util.observeUntil
import com.yahoo.mobile.client.android.twstock.view.EmptyView
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.android.twstock.view.YSBottomAdView
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/** Display the quote list of a type of rankings. */
class RankingListFragment : StockBaseFragment(), StarClickListener {

    /**
     * Throws IllegalArgumentException, with the key as message, on first use when the argument is
     * missing or is not a RankingType, for example when the fragment was not built by newInstance.
     */
    private val rankingType by lazy {
        arguments?.get(ARG_RANKING_TYPE) as? RankingType ?: throw IllegalArgumentException(ARG_RANKING_TYPE)
    }
    /**
     * Each view getter calls requireView(), so these properties may only be read while the
     * fragment's view exists.
     */
    private val recyclerView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<RecyclerView>(R.id.rv_fragment_ranking_list)
    }
    private val loader by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<View>(R.id.loader_fragment_ranking_list)
    }
    private val emptyView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<EmptyView>(R.id.empty_view_fragment_ranking_list)
    }
    private val refreshLayout by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_fragment_ranking_list)
    }
    private val adView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<YSBottomAdView>(R.id.ad_fragment_ranking_list)
    }

    /**
     * The factory reads rankingType, so the first access to viewModel also runs the argument check
     * above.
     */
    private val viewModel: RankingListViewModel by viewModels {
        RankingListViewModel.Factory(rankingType)
    }

    override fun logScreen() {
        // The when is used as a value with no else branch, so every RankingType must map to a
        // market section and a category: Tai types log Tse and Two types log Otc, e.g.
        // TwoChangePercentRev logs Otc with ChangeDown.
        val (sec, cat) = when (rankingType) {
            RankingType.TaiVolume -> Pair(PSubSec.Tse, PStCat.Volume)
            RankingType.TaiPrice -> Pair(PSubSec.Tse, PStCat.Price)
            RankingType.TaiChangePercent -> Pair(PSubSec.Tse, PStCat.ChangeUp)
            RankingType.TaiChangePercentRev -> Pair(PSubSec.Tse, PStCat.ChangeDown)
            RankingType.TaiFiveDayHigh -> Pair(PSubSec.Tse, PStCat.FiveDayHigh)
            RankingType.TwoVolume -> Pair(PSubSec.Otc, PStCat.Volume)
            RankingType.TwoPrice -> Pair(PSubSec.Otc, PStCat.Price)
            RankingType.TwoChangePercent -> Pair(PSubSec.Otc, PStCat.ChangeUp)
            RankingType.TwoChangePercentRev -> Pair(PSubSec.Otc, PStCat.ChangeDown)
            RankingType.TwoFiveDayHigh -> Pair(PSubSec.Otc, PStCat.FiveDayHigh)
        }
        Tracker.logScreenView(RankingScreenView.create(sec, cat))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_ranking_list, container, false)

    /**
     * Hiding always stops observing, but showing restarts it only when RESUMED; otherwise onResume
     * starts it later, so a paused fragment never observes.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (isHidden) {
            viewModel.stopObserving()
        } else if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            viewModel.startObserving()
        }
    }

    /**
     * Only the first symbol updates its star, and the star state is read from PortfolioManager
     * rather than from isAdded.
     */
    override fun onHoldingsUpdate(
        isSuccess: Boolean,
        isAdded: Boolean?,
        snackbarConfig: StockSnackbarConfig?,
        vararg ysSymbols: YSSymbol
    ) {
        val ysSymbol = ysSymbols.firstOrNull() ?: return
        viewModel.updateStarStatus(ysSymbol, PortfolioManager.isInPortfolios(ysSymbol))

        // The snackbar is anchored on recyclerView, which needs a live view, so it is skipped
        // after the view is destroyed.
        if (view != null && snackbarConfig != null) {
            StarClickHelper.showSnackbar(recyclerView, snackbarConfig, childFragmentManager, *ysSymbols)
        }
    }

    /**
     * The spinner is cleared here so that a refresh interrupted by pausing does not leave it
     * spinning when the fragment returns.
     */
    override fun onPause() {
        viewModel.stopObserving()
        refreshLayout.isRefreshing = false

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Logs only when the parent says so; a false value, or a parent that is not a
        // StockBaseFragment (null), logs nothing.
        when ((parentFragment as? StockBaseFragment)?.shouldLogScreen) {
            true -> logScreen()
            else -> {}
        }

        // A Success state kept by the view model across the pause only needs its stars rechecked,
        // since holdings may have changed elsewhere; any other state triggers a full load.
        when (viewModel.uiState.value) {
            is State.Success -> {
                // already loaded, only update star status
                viewModel.updateAllStarStatus()
            }
            else -> viewModel.loadRankings()
        }
        // Matches onHiddenChanged: a hidden page does not observe even while resumed.
        if (!isHidden) {
            viewModel.startObserving()
        }

        // load ad
        val adsManager = (parentFragment as PagerBottomAdsManager.Provider).adsManager
        // Each resume reserves a new index, and the parent cast throws if the parent does not
        // provide an ads manager. observeUntil waits until the list is longer than that index;
        // index 2, for example, needs at least 3 ad units.
        val requestIndex = adsManager.requestNextAdIndex()
        adsManager.adUnitList.observeUntil(viewLifecycleOwner, { adUnitList ->
            // wait for enough ad units
            requestIndex < adUnitList.orEmpty().size
        }) { adUnitList ->
            adView.bindView(adUnitList[requestIndex])

            // show ad only when rankings are loaded
            adView.isVisible = viewModel.uiState.value is State.Success
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // set swipe refresh
        refreshLayout.setColorSchemeColors(requireActivity().getStyledAttrs().getColor(R.attr.ysLoaderSwipeRefresh))
        // The spinner started by the pull is cleared by the uiState collector or by
        // refreshCompleteCallback.
        refreshLayout.setOnRefreshListener {
            viewModel.loadRankings()
        }

        // set recycler view
        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = QuoteListAdapter(object : QuoteListAdapter.EventListener {
                override fun onStarClicked(ysSymbol: YSSymbol) {
                    // With no attached activity the click is ignored.
                    activity?.let { activity ->
                        StarClickHelper.onStarClick(
                            activity = activity,
                            ysSymbol = ysSymbol,
                            fragmentManager = childFragmentManager,
                            callback = this@RankingListFragment,
                            section = QuoteFollow.Section.Ranking
                        )
                    }
                }

                // Non-quote rows are dropped so that the quote screen receives only the ranked
                // symbols, in list order, alongside the tapped one.
                override fun onTickerClicked(quoteBasic: QuoteBasic) {
                    // pass the whole symbol list to qsp
                    val symbolList = (recyclerView.adapter as? QuoteListAdapter)?.currentList.orEmpty()
                        .filterIsInstance<QuoteListItem.Quote>().map { it.symbol }

                    (activity as? Navigator)?.execute(
                        Navigator.Command.PushFragment.Builder(
                            fragment = QspFactory.createFragment(quoteBasic.symbol, symbolList)
                        ).build()
                    )
                }
            })

            addItemDecoration(DividerDecoration())
            // Reports the last visible row on every scroll; other layout managers report nothing.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    /** update last visible item position, it works with linear layout manager only */
                    (recyclerView.layoutManager as? LinearLayoutManager)?.let { layoutManager ->
                        viewModel.updateScrollPosition(layoutManager.findLastVisibleItemPosition())
                    }
                }
            })

            // remove animation that updates quote
            itemAnimator = null
        }

        // collect data and modify ui
        viewModel.uiState.onEach { uiState ->
            refreshLayout.isRefreshing = false
            // Success, Loading and Error each show exactly one of the three views; any other state
            // hides all three. The refresh spinner is cleared on every emission.
            recyclerView.isVisible = uiState is State.Success
            loader.isVisible = uiState is State.Loading
            emptyView.isVisible = uiState is State.Error

            // On Success the ad is shown only if one is already bound, so a pending or failed ad
            // stays hidden; on Error the empty view's retry reloads the rankings.
            when (uiState) {
                is State.Success -> {
                    (recyclerView.adapter as QuoteListAdapter).submitList(uiState.data)
                    // deal with ad loading failure
                    adView.isVisible = adView.isAdBound()
                }
                is State.Error -> emptyView.applyError(uiState.error) { viewModel.loadRankings() }
                else -> { /* Do nothing */
                }
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // Reassigned on each view creation; the callback clears the spinner only when the
        // lifecycle is at least STARTED.
        viewModel.refreshCompleteCallback = {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                refreshLayout.isRefreshing = false
            }
        }
    }

    companion object {
        private const val ARG_RANKING_TYPE = "arg_ranking_type"

        /**
         * The type is stored as a Parcelable under ARG_RANKING_TYPE, which is where the lazy
         * rankingType getter reads it back.
         */
        fun newInstance(rankingType: RankingType): RankingListFragment = RankingListFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_RANKING_TYPE, rankingType)
            }
        }
    }
}
