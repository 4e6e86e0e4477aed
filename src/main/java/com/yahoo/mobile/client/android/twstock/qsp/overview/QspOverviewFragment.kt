/*
 * Builds the overview tab of a stock quote page. It lays out a stack of modules: a chart, stats
 * grid, best-five and tick lists, performance, co-viewed tickers, calendar, message board,
 * community vote and trend badges, related ETFs, a news stream and several ad slots. The YSSymbol
 * passed in the arguments decides which modules are shown. The fragment wires views and Compose
 * hosts once in onViewCreated and mirrors QspOverviewViewModel LiveData and flows into them.
 * onResume and pull-to-refresh trigger the view model's loads, and onResume skips loads whose data
 * is already cached.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.twstock.compose.ui.StockFeatureCue
import com.yahoo.mobile.client.android.twstock.compose.ui.StockFeatureCueArrowPosition
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.view
import com.yahoo.mobile.client.android.twstock.WebViewActivity
import com.yahoo.mobile.client.android.twstock.article.ArticleSDKHelper
import com.yahoo.mobile.client.android.twstock.article.StockArticleActivity
import com.yahoo.mobile.client.android.twstock.community.CommunityTrendsFragment
import com.yahoo.mobile.client.android.twstock.community.TrendType
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.manager.StockCanvassManager
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.Calendar
import com.yahoo.mobile.client.android.twstock.model.NcpContentData
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.TwSymbolType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.multisymbol.MultiSymbolSelectionFragment
import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickHelper
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickListener
import com.yahoo.mobile.client.android.twstock.qsp.QspActivity
import com.yahoo.mobile.client.android.twstock.qsp.QspFragment
import com.yahoo.mobile.client.android.twstock.qsp.QspInterface
import com.yahoo.mobile.client.android.twstock.qsp.QspMainFragment
import com.yahoo.mobile.client.android.twstock.qsp.StatsGroupType
import com.yahoo.mobile.client.android.twstock.qsp.calendar.CalendarEventDialogFragment
import com.yahoo.mobile.client.android.twstock.quote.QuoteManager
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.CommunityTrendTap
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteFollow
import com.yahoo.mobile.client.android.twstock.tracking.events.QuotePriceVolumeSegmentClickEvent
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteTap
import com.yahoo.mobile.client.android.twstock.tracking.events.StreamSlotClick
import com.yahoo.mobile.client.android.twstock.ui.DispatchHookFrameLayout
import com.yahoo.mobile.client.android.twstock.ui.DispatchHookRecyclerview
import com.yahoo.mobile.client.android.twstock.ui.DividerDecoration
import com.yahoo.mobile.client.android.twstock.ui.GridLayoutItemDecoration
import com.yahoo.mobile.client.android.twstock.ui.OnDispatchTouchEventListener
import com.yahoo.mobile.client.android.twstock.ui.SpaceDividerItemDecoration
import com.yahoo.mobile.client.android.twstock.util.Feature
import com.yahoo.mobile.client.android.twstock.util.showSnackbar
import com.yahoo.mobile.client.android.twstock.util.extraRequired
import com.yahoo.mobile.client.android.twstock.view.YSModuleHeader
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLottieAnimation
import com.yahoo.mobile.client.android.twstock.compose.util.toDpTextUnit
import com.yahoo.mobile.client.android.twstock.qsp.overview.uimodel.CommunityTrendBadge
import com.yahoo.mobile.client.android.twstock.qsp.overview.uimodel.RelatedEtfSymbol
import com.yahoo.mobile.client.android.twstock.util.StringUtils

/**
 * Hilt-injected fragment that also receives portfolio star results through StarClickListener, so
 * holdings changes made from the co-viewed list come back to onHoldingsUpdate.
 */
@AndroidEntryPoint
class QspOverviewFragment : BaseFragment(), StarClickListener {

    /**
     * Injected by Hilt before onCreate, so it is only usable from onCreate onward;
     * launchCanvassActivity uses it to open a message board.
     */
    @Inject
    lateinit var canvassManager: StockCanvassManager

    companion object {

        val TAG: String = QspOverviewFragment::class.java.simpleName
        private const val ARG_YSSYMBOL = "YSSYMBOL"

        /**
         * Creates the fragment with the symbol stored as a parcelable argument under ARG_YSSYMBOL.
         * The ysSymbol delegate reads it back, so other ways of constructing the fragment must
         * supply that argument too.
         */
        fun newInstance(ysSymbol: YSSymbol): QspOverviewFragment {
            val fragment = QspOverviewFragment()
            val args = Bundle()
            args.putParcelable(ARG_YSSYMBOL, ysSymbol)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Required argument read from ARG_YSSYMBOL; every visibility rule and the view model factory
     * depend on it, and it does not change for the fragment's lifetime.
     */
    internal val ysSymbol by extraRequired<YSSymbol>(ARG_YSSYMBOL)

    private val refreshLayout by view<SwipeRefreshLayout>(R.id.swipe_refresh_fragment_qsp_overview)
    private val nestedScrollView by view<NestedScrollView>(R.id.nsv_fragment_qsp_overview)
    private val quoteChartComposeView by view<ComposeView>(R.id.quote_chart_fragment_qsp_overview)
    private val tendencyHintTv by view<TextView>(R.id.tv_fragment_qsp_overview_tendency_hint)
    private val statsRecyclerView by view<RecyclerView>(R.id.rv_fragment_qsp_stats)
    private val ticksModule by view<QspOverviewTicksModule>(R.id.ticks_module_fragment_qsp)
    private val statsFeatureCue by view<ComposeView>(R.id.compose_fragment_qsp_overview_stats_feature_cue)

    private val performanceView by view<ViewGroup>(R.id.ll_qsp_overview_performance)
    private val coviewTickers by view<ViewGroup>(R.id.vg_qsp_overview_coview_tickers)
    private val coviewTickersRecyclerView by view<DispatchHookRecyclerview>(R.id.rv_qsp_overview_coview_tickers)

    private val calendarView by view<ViewGroup>(R.id.vg_qsp_overview_calendar)
    private val calendarHeader by view<YSModuleHeader>(R.id.header_qsp_overview_calendar_title)

    private val messageBoardComposeView by view<ComposeView>(R.id.message_board_fragment_qsp_overview)
    private val messageContainer by view<DispatchHookFrameLayout>(R.id.fl_fragment_qsp_messages)
    private val relatedEtfModule by view<ComposeView>(R.id.compose_qsp_overview_related_etf)
    private val communityVoteModule by view<ComposeView>(R.id.compose_qsp_overview_community_vote)

    private val communityTrendsBadgesModule by view<ComposeView>(R.id.compose_qsp_overview_community_trends_badges)
    private val newsRecyclerView by view<RecyclerView>(R.id.rv_fragment_qsp_news)

    private val taboolaPencilAd by view<ComposeView>(R.id.compose_taboola_pencil_ad)
    private val secondTaboolaPencilAd by view<ComposeView>(R.id.compose_taboola_pencil_ad_second)
    private val smAd by view<ComposeView>(R.id.compose_fragment_qsp_overview_sm_ad)

    /**
     * The factory passes ysSymbol into the view model, so the view model is scoped to this
     * fragment and bound to a single symbol.
     */
    internal val viewModel: QspOverviewViewModel by viewModels { QspOverviewViewModel.Factory(ysSymbol) }
    /**
     * Created in onViewCreated only when shouldShowPerformance holds; every use goes through ?. so
     * it stays null for index and non-TWSE symbols.
     */
    private var qspPerformanceModule: QspPerformanceModule? = null

    /**
     * Mirrors the fragment's hidden state as a flow; onHiddenChanged is its only writer in this
     * class.
     */
    internal val isHiddenStateFlow = MutableStateFlow(false)
    /**
     * Decides which stats grid cells get a divider. Cells without grid layout params, or with a
     * negative adapter position (for example while they are being removed), get none. Type 3 cells
     * always get one. A type 1 cell gets one only if it is not on the last row and the first cell
     * of the next row is also type 1. Example with 6 items and 2 spans: position 2 at spanIndex 0
     * gives 2 < 4 and checks type at 4; position 4 gives 4 < 4, false, so no divider.
     */
    private val statsDividerPredicate = fun(child: View, parent: RecyclerView, spanCount: Int): Boolean {
        val params = child.layoutParams as? GridLayoutManager.LayoutParams ?: return false
        val childAdapterPosition = parent.getChildAdapterPosition(child)
        if (childAdapterPosition < 0) {
            return false
        }
        val targetType = parent.adapter?.getItemViewType(childAdapterPosition)
        return when (targetType) {
            1 -> {
                // position + (spanCount - spanIndex) jumps to the first cell of the next row,
                // assuming each cell spans one column: with 2 spans, index 0 looks two ahead and
                // index 1 looks one ahead.
                childAdapterPosition < (parent.adapter?.itemCount
                    ?: 0) - spanCount + params.spanIndex &&
                    parent.adapter?.getItemViewType(childAdapterPosition + (spanCount - params.spanIndex)) == 1
            }
            3 -> true
            else -> false
        }
    }

    /**
     * Shared by the co-viewed tickers list and the message container. A touch down disables the
     * enclosing pager, so horizontal drags inside those views are not taken as page swipes. Up or
     * cancel turns paging back on. It does nothing when rootFragment is null.
     */
    private val onDispatchTouchEventListener = object : OnDispatchTouchEventListener {
        override fun onDispatchTouchEvent(ev: MotionEvent?) {
            when (ev?.action) {
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    rootFragment?.enablePager(true)
                }
                MotionEvent.ACTION_DOWN -> {
                    rootFragment?.enablePager(false)
                }
            }
        }
    }

    /**
     * Recomputed on each read from the current quote. For TW equity, TW ETF, Fusa and TW option
     * stats groups it returns a click action. That action flips the persisted expand preference
     * and asks the view model to rebuild quote data. For every other group it returns null. It is
     * read once, when the stats adapter is created.
     */
    private val onStatsClick: (() -> Unit)?
        get() {
            when (quote.getStatsGroupType()) {
                is StatsGroupType.TwEquity,
                is StatsGroupType.TwEtf,
                is StatsGroupType.Fusa,
                is StatsGroupType.TwOption -> {
                    return {
                        StockPreferenceManager.shouldExpandQspStats =
                            !StockPreferenceManager.shouldExpandQspStats
                        updateQuoteData()
                    }
                }
                else -> {}
            }
            return null
        }

    /**
     * Falls back to an empty Quote for the symbol while the view model has no quote yet, so
     * callers always get a non-null value.
     */
    internal val quote: Quote
        get() {
            return viewModel.quoteLiveData.value ?: Quote(ysSymbol)
        }

    /**
     * Two levels up the fragment tree; null when this fragment is not nested inside a
     * QspMainFragment, in which case pager toggling is skipped.
     */
    private val rootFragment: QspMainFragment?
        get() {
            return parentFragment?.parentFragment as? QspMainFragment
        }

    /**
     * Calendar data is loaded only for TWSE symbols of basic, preferred, ETF or depositary receipt
     * type; the calendar container itself is shown only when the loaded list is non-empty.
     */
    private val shouldShowCalendar: Boolean
        get() {
            return ysSymbol.serviceType == ServiceType.Twse && ysSymbol.twSymbolType in setOf(
                TwSymbolType.Basic,
                TwSymbolType.BasicPreferred,
                TwSymbolType.Etf,
                TwSymbolType.DepositaryReceipt,
            )
        }

    /**
     * Co-viewed tickers are loaded for TWSE basic, ETF and ETN symbols; the section stays hidden
     * until the flow emits a non-empty list.
     */
    private val shouldShowCoViewTickers: Boolean
        get() {
            return ysSymbol.serviceType == ServiceType.Twse && ysSymbol.twSymbolType in setOf(
                TwSymbolType.Basic,
                TwSymbolType.Etf,
                TwSymbolType.Etn,
            )
        }

    /**
     * Badges are shown and loaded only for TWSE basic stocks and ETFs; the same rule as
     * shouldShowCommunityVote, but kept as a separate property.
     */
    private val shouldShowCommunityTrendBadges: Boolean
        get() {
            return ysSymbol.serviceType == ServiceType.Twse &&
                ysSymbol.twSymbolType in setOf(
                TwSymbolType.Basic,
                TwSymbolType.Etf,
            )
        }

    private val shouldShowCommunityVote: Boolean
        get() {
            return ysSymbol.serviceType == ServiceType.Twse &&
                ysSymbol.twSymbolType in setOf(
                TwSymbolType.Basic,
                TwSymbolType.Etf,
            )
        }

    private val shouldShowComparison: Boolean
        get() = ysSymbol.hasComparison

    /**
     * True for every TWSE symbol except index and market-index types. It gates creating the
     * performance module, its visibility and the performance and sector comparison loads.
     */
    private val shouldShowPerformance: Boolean
        get() {
            return ysSymbol.serviceType == ServiceType.Twse &&
                ysSymbol.twSymbolType != TwSymbolType.Index &&
                ysSymbol.twSymbolType != TwSymbolType.MarketIndex
        }

    /**
     * Unlike the other rules, this one does not require TWSE. Any non-international symbol that is
     * not an index qualifies, so Emerging or option symbols also get the ticks module.
     */
    private val shouldShowTicksModule: Boolean
        get() = !ysSymbol.isIntl &&
            ysSymbol.twSymbolType != TwSymbolType.Index &&
            ysSymbol.twSymbolType != TwSymbolType.MarketIndex

    /**
     * Compose state, so composables that read it recompose when showRelatedEtfDialog() sets it to
     * true.
     */
    internal var showRelatedEtfDialog by mutableStateOf(false)
    /**
     * Set to true once the trend badges module is first seen on screen while scrolling; no shown
     * code resets it to false.
     */
    private val playingTrendsBadgesAnimation = MutableStateFlow(false)
    private var scrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null

    @Inject
    lateinit var tickerListManager: TickerListManager

    /**
     * The second argument to logScreenView is passed as true; the view carries the symbol's
     * tracking id and category for the summary page.
     */
    override fun logScreen() {
        // For QSP overview screen
        Tracker.logScreenView(
            QuoteScreenView.create(
                QuoteScreenView.PSubSec.Summary,
                QuoteScreenView.PD.Modern,
                ysSymbol.trackingId,
                ysSymbol.yi13nCategory,
                QuoteScreenView.PgName.Summary
            ),
            true
        )
    }

    /**
     * Only the calendar composable is attached here, found by id on the freshly inflated view. The
     * other Compose hosts are set up in onViewCreated through view delegates.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_qsp_overview, container, false)

        view.findViewById<ComposeView>(R.id.compose_qsp_overview_calendar).apply {
            // Ties disposal of the composition to the view tree's lifecycle, so it is torn down
            // with the fragment's view rather than when the host view is detached.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                StockTheme(true) {
                    QspOverviewCalendarContent(this@QspOverviewFragment).Content()
                }
            }
        }

        return view
    }

    /**
     * Clears the touch listeners so the views, which may outlive this call, no longer hold a
     * listener that captures the fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        coviewTickersRecyclerView.onDispatchTouchEventListener = null
        messageContainer.onDispatchTouchEventListener = null
        scrollChangedListener?.let { activity?.window?.decorView?.viewTreeObserver?.removeOnScrollChangedListener(it) }
        scrollChangedListener = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isHiddenStateFlow.value = hidden
    }

    /**
     * Only the first symbol in the update is used to refresh the star state in the co-viewed list,
     * through a fresh portfolio lookup. The snackbar is shown for all symbols, and only when the
     * fragment still has a view and a config was supplied.
     */
    override fun onHoldingsUpdate(isSuccess: Boolean, isAdded: Boolean?, snackbarConfig: StockSnackbarConfig?, vararg ysSymbols: YSSymbol) {
        ysSymbols.firstOrNull()?.let { ysSymbolOfHoldingsUpdate ->
            viewModel.updateCoViewTickersStarStatus(ysSymbolOfHoldingsUpdate, PortfolioManager.isInPortfolios(ysSymbolOfHoldingsUpdate))
            view?.let { view ->
                snackbarConfig?.let { config ->
                    StarClickHelper.showSnackbar(
                        view,
                        config,
                        childFragmentManager,
                        *ysSymbols
                    )
                }
            }
        }
    }

    /**
     * Observers below drop stats and deal updates while the fragment is not resumed, so this
     * pushes the latest values into the grid and ticks module on every resume. Loads are then
     * issued: news only when the stream is empty, and ads only when the cached ad is null.
     * Co-viewed tickers, calendar, badges, performance, related ETFs and vote status reload on
     * every resume.
     */
    override fun onResume() {
        super.onResume()
        viewModel.stats.value?.let {
            (statsRecyclerView.adapter as? QspStatsListAdapter)?.submitList(it)
        }
        if (shouldShowTicksModule) {
            ticksModule.updateDealList(data = quote.getDealListItems())
            ticksModule.updateDealSummaryList(data = quote.getDealSummaryListItem())
        }

        if (shouldShowCoViewTickers) {
            viewModel.loadCoViewTickers()
        }

        if (viewModel.streamList.value.isNullOrEmpty()) {
            viewModel.loadNews()
        }
        if (shouldShowCalendar) {
            viewModel.loadCalendar()
        }
        if (shouldShowCommunityTrendBadges) {
            viewModel.loadCommunityTrendBadges()
        }

        refreshPerformance()
        updateQuoteData()
        // Ad slots 0 and 1 are refreshed independently, so a resume fetches only the slot whose
        // value is still missing.
        if (hasPencilAd) {
            if (viewModel.taboolaPencilAd.value == null) {
                viewModel.refreshTaboolaPencilAds(index = 0)
            }
            if (viewModel.taboolaPencilSecondAd.value == null) {
                viewModel.refreshTaboolaPencilAds(index = 1)
            }
        }
        if (viewModel.smAd.value == null) {
            viewModel.refreshSmAd()
        }
        // The listener is also set in onViewCreated; setting it again here keeps it in place on
        // every resume.
        messageContainer.onDispatchTouchEventListener = onDispatchTouchEventListener
        viewModel.loadRelatedEtfSymbols()
        viewModel.loadCommunityVoteStatus()
    }

    /**
     * Wires every module once per view. It runs before the first onResume, so adapters exist when
     * onResume submits data.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Ad fetchers get the activity, not the fragment context, and are initialised before any
        // ad refresh call in onResume.
        viewModel.initSmAdFetcher(requireActivity())
        viewModel.initTaboolaPencilAdFetcher(requireActivity())

        refreshLayout.setColorSchemeColors(getStyledAttrs(requireActivity()).getColor(R.attr.ysLoaderSwipeRefresh))
        // The spinner is turned off right after refresh() only issues its loads, so it does not
        // wait for the data to arrive.
        refreshLayout.setOnRefreshListener {
            refresh()
            refreshLayout.isRefreshing = false
        }

        // Listens on the view tree for any scroll. The first time part of the badges module is
        // visible on screen, it flips the animation flag. The null view check skips work once the
        // fragment has no view.
        val listener = ViewTreeObserver.OnScrollChangedListener {
            if (this@QspOverviewFragment.view != null) {
                if (communityTrendsBadgesModule.getGlobalVisibleRect(Rect()) && !playingTrendsBadgesAnimation.value) {
                    playingTrendsBadgesAnimation.value = true
                }
            }
        }
        scrollChangedListener = listener
        nestedScrollView.viewTreeObserver.addOnScrollChangedListener(listener)

        quoteChartComposeView.apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                StockTheme(true) {
                    QspOverviewChartContent(this@QspOverviewFragment)()
                }
            }
        }

        // Pencil ad views are dropped when ads-free is on or the symbol does not qualify; the SM
        // ad view is always included.
        val taboolaAd = if (hasPencilAd && !SubscriptionManager.isAdsFreeEnabled()) taboolaPencilAd else null
        val secondAd = if (hasSecondPencilAd && !SubscriptionManager.isAdsFreeEnabled()) secondTaboolaPencilAd else null
        val adViews = listOfNotNull(
            smAd,
            taboolaAd,
            secondAd
        )
        // All three flows are passed even when fewer views exist, so adContent receives the full
        // flow list alongside only the views that are shown.
        val adFlows = listOf(
            viewModel.smAd,
            viewModel.taboolaPencilAd,
            viewModel.taboolaPencilSecondAd
        )

        adViews.forEach {
            it.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            it.setContent {
                QspOverviewSmAdContent(adFlows, adViews, it)()
            }
        }

        // Reads the cached ticker entity. With no entry, a null or empty board id, or a non-TWSE
        // symbol, the board is hidden and no content is set.
        val messageBoardId = TickerListManager.cachedEntityMap[ysSymbol]?.msgBoardId
        messageBoardComposeView.visibility =
            if (messageBoardId.isNullOrEmpty() || ysSymbol.serviceType != ServiceType.Twse) View.GONE else View.VISIBLE
        if (!messageBoardId.isNullOrEmpty() && ysSymbol.serviceType == ServiceType.Twse) {
            messageBoardComposeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            messageBoardComposeView.setContent {
                StockTheme(true) {
                    QspOverviewMessageBoardContent(this@QspOverviewFragment, messageBoardId)()
                }
            }
        }

        communityVoteModule.visibility = if (shouldShowCommunityVote) View.VISIBLE else View.GONE
        // Reads back the visibility just assigned, so content is attached only when
        // shouldShowCommunityVote is true.
        if (communityVoteModule.visibility == View.VISIBLE) {
            communityVoteModule.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            communityVoteModule.setContent {
                StockTheme(true) {
                    VoteSectionContent(this@QspOverviewFragment)
                }
            }
        }

        communityTrendsBadgesModule.visibility = if (shouldShowCommunityTrendBadges) View.VISIBLE else View.GONE
        if (communityTrendsBadgesModule.visibility == View.VISIBLE) {
            communityTrendsBadgesModule.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            communityTrendsBadgesModule.setContent {
                StockTheme(true) {
                    communityTrendsBadgesContent(this@QspOverviewFragment)
                }
            }
        }

        // The tendency hint appears only for the TWSE index symbol itself.
        tendencyHintTv.visibility = if (ysSymbol == QuoteManager.YSSYMBOL_TWSE_INDEX) View.VISIBLE else View.GONE

        ticksModule.visibility = if (shouldShowTicksModule) View.VISIBLE else View.GONE
        if (shouldShowTicksModule) {
            // Switching to the price-volume segment starts its observation in the view model and
            // any other segment stops it; each switch is also logged.
            ticksModule.onSegmentChangedHandler = {
                Tracker.logEvent(QuotePriceVolumeSegmentClickEvent.create(it, ysSymbol))
                if (it == QspOverviewTicksModule.Segment.PriceVolume) {
                    viewModel.startObservingTickPriceVolume()
                } else {
                    viewModel.stopObservingTickPriceVolume()
                }
            }
            ticksModule.onPriceVolumeRefreshHandler = {
                viewModel.startObservingTickPriceVolume()
            }
        }

        relatedEtfModule.apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                StockTheme(true) {
                    QspOverviewRelatedEtfContent(this@QspOverviewFragment).Content()
                }
            }
        }

        // Shown only for Emerging symbols whose one-time cue key has not been recorded. The
        // initial value is remembered, so later preference changes do not reopen it in the same
        // composition.
        statsFeatureCue.apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val isShown = remember {
                    mutableStateOf(!StockPreferenceManager.shownOneTimeFeatureCue.contains("EmergingVolumeQsp") && ysSymbol.serviceType == ServiceType.Emerging)
                }
                StockTheme(true) {
                    statsFeatureCueContent(isShown)
                }
            }
        }

        newsRecyclerView.layoutManager = LinearLayoutManager(newsRecyclerView.context)
        newsRecyclerView.adapter = QspOverviewListAdapter(
            object : QspOverviewListAdapter.EventListener {
                // Story items open the web article flow when the opt-in feature flag is set and
                // the native article otherwise. Video and webpage items have their own paths, and
                // any other content type is ignored.
                override fun onNewsClicked(item: NcpContentData, position: Int) {
                    logClickNews(item, position)
                    when (item.contentType) {
                        "STORY" -> {
                            if (Feature.MWebArticle.isOptIn()) {
                                showNewArticle(item)
                            } else {
                                showArticle(item)
                            }
                        }
                        "VIDEO" -> showVideo(item)
                        "WEBPAGE" -> showWebView(item)
                    }
                }

                // The adapter is notified at position + 1, not the reported position, and only
                // while resumed.
                override fun onTaboolaStreamAdFetched(position: Int) {
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        (newsRecyclerView.adapter as? QspOverviewListAdapter)?.notifyItemChanged(position + 1)
                    }
                }
            }
        )
        // Only positions 1 through itemCount - 2 get a divider; for 5 items that is positions 1, 2
        // and 3, so the first and last items have none.
        newsRecyclerView.addItemDecoration(
            DividerDecoration(
                drawDividerPredicate = { view, parent ->
                    val position = parent.getChildAdapterPosition(view)
                    val itemCount = parent.adapter?.itemCount ?: 0
                    position in 1 until (itemCount - 1)
                }
            )
        )
        // Paging is checked only when scrolling stops. Example: 30 items with item 20 as the last
        // visible gives 20 + 10 >= 30, so more news is requested.
        newsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    (recyclerView.layoutManager as? LinearLayoutManager)?.let { layoutManager ->
                        if (layoutManager.findLastVisibleItemPosition() + 10 >= (recyclerView.adapter?.itemCount ?: -1)) {
                            viewModel.loadMoreNews()
                        }
                    }
                }
            }
        })
        viewModel.streamList.observe(viewLifecycleOwner) {
            (newsRecyclerView.adapter as? QspOverviewListAdapter)?.submitList(it)
        }
        // Null emissions are ignored; the trailing lambda passed to showSnackbar does nothing.
        viewModel.snackbarConfigLiveData.observe(viewLifecycleOwner) { snackbar ->
            if (snackbar != null) {
                snackbar.showSnackbar(view) {}
            }
        }

        // Stats
        statsRecyclerView.adapter = QspStatsListAdapter(onStatsClick).apply {
            // Seeds the grid from the current quote, or from an empty quote, before the stats
            // LiveData delivers anything.
            submitList(quote.getQuoteStatsListItems())
        }
        // Two columns; per-item span sizes come from statsSpanSizeLookup, and the divider
        // predicate above assumes this span count.
        statsRecyclerView.layoutManager = GridLayoutManager(statsRecyclerView.context, 2).apply {
            spanSizeLookup = QspOverviewSpanSizeLookup(statsRecyclerView)
        }
        statsRecyclerView.addItemDecoration(
            GridLayoutItemDecoration(
                drawDividerPredicate = statsDividerPredicate
            )
        )

        performanceView.visibility = if (shouldShowPerformance) View.VISIBLE else View.GONE
        if (shouldShowPerformance) {
            // Built only for qualifying symbols and bound later by the wisdomPerformance and
            // sectorMarketPk collectors.
            qspPerformanceModule = QspPerformanceModule(performanceView)
        }

        // Co-viewed stocks
        coviewTickersRecyclerView.itemAnimator = null
        // Star clicks route through StarClickHelper with this fragment as listener; ticker clicks
        // open that symbol's quote page and log a tap.
        coviewTickersRecyclerView.adapter = QspCoViewTickersListAdapter(object : QspCoViewTickersListAdapter.EventListener {
            override fun onStarClicked(symbol: YSSymbol) {
                this@QspOverviewFragment.showAddToPortfolioDialog(symbol)
            }

            override fun onTickerClicked(symbol: YSSymbol) {
                this@QspOverviewFragment.showQsp(symbol)
                Tracker.logEvent(QuoteTap.create(QuoteTap.Section.QuoteCoViewTickers, symbol))
            }
        })
        coviewTickersRecyclerView.layoutManager = LinearLayoutManager(coviewTickersRecyclerView.context, RecyclerView.HORIZONTAL, false)
        coviewTickersRecyclerView.addItemDecoration(
            SpaceDividerItemDecoration(
                getDpInt(8),
                getDpInt(12),
                7,
                0
            )
        )
        // Disables the parent pager while the horizontal co-viewed list is being touched.
        coviewTickersRecyclerView.onDispatchTouchEventListener = onDispatchTouchEventListener

        // Calendar
        calendarHeader.onArrowClicked = {
            (parentFragment as? QspInterface)?.selectTab(QspFragment.Tab.Calendar)
        }

        messageContainer.onDispatchTouchEventListener = onDispatchTouchEventListener

        // Collect
        viewModel.stats.observe(viewLifecycleOwner) {
            // Updates arriving while paused or stopped are dropped here; onResume resubmits the
            // latest value.
            if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                (statsRecyclerView.adapter as? QspStatsListAdapter)?.submitList(it)
            }
        }

        // Recomputes ticks and performance visibility on every cache emission, with the same rules
        // applied in onViewCreated.
        viewModel.cacheLiveData.observe(viewLifecycleOwner) {
            ticksModule.visibility = if (shouldShowTicksModule) View.VISIBLE else View.GONE
            performanceView.visibility = if (shouldShowPerformance) View.VISIBLE else View.GONE
        }

        // These observers are registered only when the ticks module is shown; otherwise the deal
        // and price-volume data are never collected.
        if (shouldShowTicksModule) {
            viewModel.bestFiveDeals.observe(viewLifecycleOwner) {
                if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    ticksModule.updateDealList(it!!)
                }
            }
            viewModel.dealSummaries.observe(viewLifecycleOwner) {
                if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    ticksModule.updateDealSummaryList(it!!)
                }
            }
            // Collected in the view lifecycle scope, so collection stops when the view is
            // destroyed; emissions while not resumed are skipped.
            viewModel
                .priceVolumeListState
                .onEach {
                    if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        ticksModule.updatePriceVolumeList(it)
                    }
                }
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }

        if (shouldShowPerformance) {
            viewModel.wisdomPerformance.observe(viewLifecycleOwner) {
                qspPerformanceModule?.bindTrendingView(it!!)
            }
            // Comparison data is bound only when the symbol has comparison; null emissions leave
            // the previous binding unchanged.
            if (shouldShowComparison) {
                viewModel
                    .sectorMarketPk
                    .onEach {
                        it?.apply {
                            qspPerformanceModule?.bindComparison(surpassMarket, surpassSector, sectorName)
                        }
                    }
                    .launchIn(viewLifecycleOwner.lifecycleScope)
            }
        }

        // Hides the co-viewed section whenever the list is empty, including before the first load
        // finishes.
        viewModel
            .coviewTickers
            .onEach {
                coviewTickers.visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
                (coviewTickersRecyclerView.adapter as QspCoViewTickersListAdapter).submitList(it)
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
        viewModel
            .calendar
            .onEach { calendarView.visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Refreshes both pencil ad slots unconditionally; callers that must respect symbol rules check
     * hasPencilAd first.
     */
    override fun refreshPencilAd() {
        viewModel.refreshTaboolaPencilAds(index = 0)
        viewModel.refreshTaboolaPencilAds(index = 1)
    }

    /**
     * International symbols always qualify; domestic ones qualify unless they are an index or
     * market index.
     */
    private val hasPencilAd: Boolean
        get() = ysSymbol.isIntl || (ysSymbol.twSymbolType != TwSymbolType.MarketIndex && ysSymbol.twSymbolType != TwSymbolType.Index)

    /**
     * Stricter than hasPencilAd: only domestic, non-index symbols outside the Emerging, Fusa and
     * TW option services get the second slot.
     */
    private val hasSecondPencilAd: Boolean
        get() = (ysSymbol.twSymbolType != TwSymbolType.MarketIndex && ysSymbol.twSymbolType != TwSymbolType.Index) &&
            !ysSymbol.isIntl &&
            ysSymbol.serviceType != ServiceType.Emerging &&
            ysSymbol.serviceType != ServiceType.Fusa &&
            ysSymbol.serviceType != ServiceType.TwOption

    /**
     * Shown as a dialog on the child fragment manager, so it belongs to this fragment.
     */
    internal fun openCalendarDetailPage(calendar: Calendar) {
        CalendarEventDialogFragment.newInstance(ysSymbol, calendar)
            .show(childFragmentManager, CalendarEventDialogFragment.TAG)
    }

    /**
     * The badges in a row that scrolls sideways; the fire animation plays once the row has been
     * seen, and a tap opens the trends page of that badge's type.
     */
    @Composable
    private fun communityTrendsBadgesContent(fragment: QspOverviewFragment) {
        val badges by fragment.viewModel.getCommunityTrendBadges().collectAsStateWithLifecycle()
        val isPlaying by fragment.playingTrendsBadgesAnimation.collectAsStateWithLifecycle()
        Row(
            modifier = Modifier
                .horizontalScroll(rememberScrollState())
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            badges.forEach { badge ->
                CommunityTrendBadge(badge, isPlaying) { fragment.openCommunityTrends(badge.trendType) }
            }
        }
    }

    /**
     * The one-time cue over the stats; dismissing it records the cue as shown.
     */
    @Composable
    private fun statsFeatureCueContent(isShown: MutableState<Boolean>) {
        if (isShown.value) {
            StockFeatureCue(
                message = stringResource(R.string.qsp_stats_emerging_volume_feature_cue),
                arrowPosition = StockFeatureCueArrowPosition.BottomLeft,
                onDismissRequest = {
                    StockPreferenceManager.shownOneTimeFeatureCue =
                        StockPreferenceManager.shownOneTimeFeatureCue + "EmergingVolumeQsp"
                    isShown.value = false
                }
            )
        }
    }

    /**
     * Logs the tap, then opens the trends page through the host. QspActivity launches it directly
     * and a Navigator host pushes a fragment. Any other host only logs.
     */
    private fun openCommunityTrends(trendType: TrendType) {
        logClickTrendBadge(trendType)
        when (val currentActivity = activity) {
            is QspActivity -> currentActivity.launchCommunityTrendsPage(trendType = trendType)
            is Navigator ->
                currentActivity.execute(
                    Navigator.Command.PushFragment.Builder(
                        CommunityTrendsFragment.newInstance(
                            landingTrendType = trendType
                        )
                    ).build()
                )
        }
    }

    /**
     * Passes the related ETF symbols, or an empty list when none are loaded, to the multi-symbol
     * picker.
     */
    internal fun onAddToPortfolioClicked() {
        val list = viewModel.relatedEtfSymbols.value?.map { it.ysSymbol } ?: emptyList()
        MultiSymbolSelectionFragment
            .newInstance(ArrayList(list))
            .show(childFragmentManager, MultiSymbolSelectionFragment.TAG)
    }

    private fun logClickNews(news: NcpContentData, position: Int) {
        Tracker.logEvent(StreamSlotClick.create(StreamSlotClick.Section.Quote, news, position))
    }
    private fun logClickTrendBadge(trendType: TrendType) {
        Tracker.logEvent(CommunityTrendTap.create(ysSymbol.trackingId, string(trendType.displayName)))
    }

    /**
     * Pull-to-refresh variant of the onResume loads: news and ads are always refetched here
     * instead of only when missing, and the ticks module is not touched.
     */
    private fun refresh() {
        if (shouldShowCoViewTickers) {
            viewModel.loadCoViewTickers()
        }
        viewModel.loadNews()
        if (shouldShowCalendar) {
            viewModel.loadCalendar()
        }
        if (shouldShowCommunityTrendBadges) {
            viewModel.loadCommunityTrendBadges()
        }
        refreshPerformance()
        if (hasPencilAd) {
            refreshPencilAd()
        }
        viewModel.refreshSmAd()
        viewModel.loadRelatedEtfSymbols()
        viewModel.loadCommunityVoteStatus()
    }

    /**
     * Both the performance and sector comparison loads are skipped for symbols that do not show
     * the performance module.
     */
    private fun refreshPerformance() {
        if (shouldShowPerformance) {
            viewModel.loadPerformance()
            viewModel.loadSectorMarketPk()
        }
    }

    /**
     * Always returns false, so it never consumes a back press.
     */
    fun onBackPressed(): Boolean {
        /* no-op */
        return false
    }

    fun showRelatedEtfDialog() {
        showRelatedEtfDialog = true
    }

    /**
     * Does nothing once the fragment is detached from its activity.
     */
    private fun showAddToPortfolioDialog(symbol: YSSymbol) {
        val activity = activity ?: return
        StarClickHelper.onStarClick(
            activity,
            symbol,
            childFragmentManager,
            this,
            section = QuoteFollow.Section.QuoteCoViewTickers
        )
    }

    /**
     * Needs a news id and an attached activity; a Navigator host shows the article in place, and
     * any other host starts StockArticleActivity.
     */
    private fun showArticle(news: NcpContentData) {
        val articleId = news.id ?: return
        val act = activity ?: return
        if (act is Navigator) {
            (act as Navigator).execute(
                Navigator.Command.ShowArticle(articleId)
            )
        } else {
            startActivity(StockArticleActivity.createIntent(articleId, false))
        }
    }

    /**
     * Needs a click-through URL; a Navigator host handles it, otherwise the article web view is
     * launched from the activity.
     */
    private fun showNewArticle(news: NcpContentData) {
        val linkUrl = news.clickThroughUrl?.url ?: return
        val act = activity ?: return
        if (act is Navigator) {
            act.execute(Navigator.Command.ShowNewArticle(linkUrl))
        } else {
            ArticleSDKHelper.launchArticleWebView(act, linkUrl)
        }
    }

    /**
     * Navigator hosts push a new QspMainFragment; other hosts start QspActivity for the symbol.
     */
    private fun showQsp(symbol: YSSymbol) {
        val activity = activity ?: return
        if (activity is Navigator) {
            activity.execute(Navigator.Command.PushFragment.Builder(QspMainFragment.newInstance(symbol)).build())
        } else {
            startActivity(QspActivity.createIntent(symbol))
        }
    }

    /**
     * With an id, only a Navigator host opens it as an article; without an id it falls back to the
     * web view.
     */
    private fun showVideo(news: NcpContentData) {
        if (news.id != null) {
            (activity as? Navigator)?.execute(
                Navigator.Command.ShowArticle(news.id)
            )
        } else {
            showWebView(news)
        }
    }

    private fun showWebView(news: NcpContentData) {
        // Opens the provider's content URL with the app name as the title.
        startActivity(WebViewActivity.createIntent(news.providerContentUrl, string(R.string.stock_app_name)))
    }

    private fun updateQuoteData() {
        viewModel.updateQuoteData()
    }

    /**
     * Opens the message board only under the same conditions used for its visibility: a cached
     * entity with a non-empty board id on a TWSE symbol.
     */
    fun launchCanvassActivity() {
        TickerListManager.cachedEntityMap[ysSymbol]?.let { tickerEntity ->
            val messageBoardId = tickerEntity.msgBoardId
            if (!messageBoardId.isNullOrEmpty() && ysSymbol.serviceType == ServiceType.Twse) {
                canvassManager.launchActivity(messageBoardId, requireActivity())
            }
        }
    }
}

/*
 * Draws two parts of the quote overview in Compose: a tappable community-trend badge showing a
 * title and a rank, and a related-ETF table. The table puts a header row and a divider above one
 * row per list item, in list order. Each row stacks a right-aligned bar, sized by the item's
 * percentage, behind a line of name, ID and percentage text. Colors come from StockTheme, and the
 * caller drives the badge's animation and tap through isPlaying and onClick.
 */

/**
 * The rank text is built from a start string, the rank and an end string, so the rank sits between
 * two localized fragments.
 */
@Composable
private fun CommunityTrendBadge(
    badge: CommunityTrendBadge,
    isPlaying: Boolean,
    onClick: () -> Unit,
) {
    // heightIn and widthIn set only minimums of 76 by 104 dp, so a long title widens the badge
    // rather than clipping it; clickable comes before background and padding, so the whole tile,
    // padding included, takes the tap.
    Column(
        modifier = Modifier
            .heightIn(76.dp)
            .widthIn(104.dp)
            .clickable(onClick = onClick)
            .background(StockTheme.colors.backgroundLevel3, shape = RoundedCornerShape(4.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = badge.title,
            color = StockTheme.colors.textPrimary,
            fontSize = 16.sp,
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.qsp_overview_community_trends_badge_rank_title_start),
                color = StockTheme.colors.textSecondary,
                fontSize = 14.sp,
            )
            // First place swaps the number for a 24 dp fire animation that runs only while
            // isPlaying is true.
            if (badge.rank == 1) {
                StockLottieAnimation(
                    rawRes = R.raw.lottie_community_trends_fire,
                    isPlaying = isPlaying,
                    modifier = Modifier.size(24.dp)
                )
            } else {
                // Ranks below 4 that reach this branch, such as 2 and 3, get the highlight purple;
                // 4 and above use the primary text color.
                val rankColor = if (badge.rank < 4) {
                    StockTheme.colors.textHighLightPurple
                } else {
                    StockTheme.colors.textPrimary
                }
                Text(
                    text = badge.rank.toString(),
                    color = rankColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            Text(
                text = stringResource(R.string.qsp_overview_community_trends_badge_rank_title_end),
                color = StockTheme.colors.textSecondary,
                fontSize = 14.sp,
            )
        }
    }
}

@Composable
private fun RelatedEtfSymbolRow(symbol: RelatedEtfSymbol) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
    ) {
        // The bar track is a fixed 140 by 24 dp box at the row's right end; its fill takes
        // percentage divided by 100 of that width, anchored at the right, so 25.0 gives a 35 dp
        // bar that grows leftward behind the percentage text.
        Box(
            modifier = Modifier
                .width(140.dp)
                .height(24.dp)
                .align(Alignment.CenterEnd)
        ) {
            // Background indicator
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth((symbol.percentage / 100).toFloat())
                    .background(
                        StockTheme.colors.textHighLightPurple.copy(alpha = 0.5f),
                        RoundedCornerShape(2.dp)
                    )
                    .align(Alignment.CenterEnd)
            )
        }
        // Content
        Row (
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Remembered per row: false at first, so the name takes its natural width; once
                // the ID text reports overflow it flips to true and stays true for this
                // composition.
                var isOverflowed by remember { mutableStateOf(false) }
                Text(
                    text = symbol.name,
                    modifier = if (isOverflowed) Modifier.weight(1f) else Modifier,
                    color = StockTheme.colors.textPrimary,
                    fontSize = 16.toDpTextUnit(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // After layout, if the ID no longer fits, setting isOverflowed forces a
                // recomposition in which the name gets weight 1 and ellipsizes, handing space back
                // to the ID; the guard stops repeated writes.
                Text(
                    text = StringUtils.orDataEmptyCompose(symbol.ysSymbol.displayId),
                    color = StockTheme.colors.textSecondary,
                    fontSize = 16.toDpTextUnit(),
                    maxLines = 1,
                    onTextLayout = { textLayoutResult ->
                        if (textLayoutResult.hasVisualOverflow && !isOverflowed) {
                            isOverflowed = true
                        }
                    }
                )
            }
            // A fixed 80 dp, end-aligned slot keeps the percentages in one right-hand column over
            // the bar, whatever the name's length.
            Text(
                text = StringUtils.roundTwoDecimal(symbol.percentage) + stringResource(
                    id = R.string.percentage_compose
                ),
                modifier = Modifier.width(80.dp),
                color = StockTheme.colors.textPrimary,
                fontSize = 18.toDpTextUnit(),
                textAlign = TextAlign.End,
                maxLines = 1,
            )
        }
    }
}

/**
 * Rows are laid out eagerly with forEach inside a Column, not a lazy list, so every item is
 * composed at once.
 */
@Composable
internal fun RelatedEtfSymbolsTable(list: List<RelatedEtfSymbol>) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(StockTheme.colors.backgroundLevel1)
            .padding(bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The header uses the same 20 dp side padding as each row, and SpaceBetween pushes the
        // percentage label to the right edge above the percentage column.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = stringResource(R.string.qsp_related_etf_header_symbol_name_id),
                color = StockTheme.colors.textSecondary,
                fontSize = 14.toDpTextUnit()
            )
            Text(
                text = stringResource(R.string.qsp_related_etf_header_percentage),
                color = StockTheme.colors.textSecondary,
                fontSize = 14.toDpTextUnit()
            )
        }
        StockDivider()
        list.forEach { symbol ->
            RelatedEtfSymbolRow(symbol)
        }
    }
}
