/*
 * Builds the home tab: a TWSE index header with a sliding overlay copy, a chart, the indices,
 * rankings, international and screener modules, ads, a system announcement strip and a paged news
 * list. Data comes from HomeViewModel LiveData and flows, which observers bind into views or view
 * holders. Taps log a tracking event and then navigate through the hosting activity's Navigator.
 * The view model observes only between onResume and onPause, or while the tab is shown, and is
 * stopped when the tab is hidden. The file also holds SystemAnnouncement, a composable that
 * rotates a list of announcements every five seconds with a vertical flip animation.
 */
package com.yahoo.mobile.client.android.twstock.home

import android.graphics.Rect
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.view
import com.yahoo.mobile.client.android.twstock.StockBaseFragment
import com.yahoo.mobile.client.android.twstock.WebViewActivity
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.home.adapter.CategoryIndexViewHolder
import com.yahoo.mobile.client.android.twstock.home.adapter.HomeAdapter
import com.yahoo.mobile.client.android.twstock.home.adapter.HomeListItem
import com.yahoo.mobile.client.android.twstock.home.adapter.IntlMarketViewHolder
import com.yahoo.mobile.client.android.twstock.home.adapter.RankingViewHolder
import com.yahoo.mobile.client.android.twstock.intlmarket.IntlMarketFragment
import com.yahoo.mobile.client.android.twstock.manager.StockConfigManager
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.model.NcpContentData
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.navigation.ReselectToTopHandler
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import com.yahoo.mobile.client.android.twstock.notification.MboxContainerFragment
import com.yahoo.mobile.client.android.twstock.notification.MboxHelper
import com.yahoo.mobile.client.android.twstock.onboarding.DisclaimerActivity
import com.yahoo.mobile.client.android.twstock.onboarding.OnboardingActivity
import com.yahoo.mobile.client.android.twstock.qsp.QspFactory
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteManager
import com.yahoo.mobile.client.android.twstock.quote.StockTextureTendencyFragmentParameter
import com.yahoo.mobile.client.android.twstock.rankings.RankingsFragment
import com.yahoo.mobile.client.android.twstock.screener.ScreenerFragment
import com.yahoo.mobile.client.android.twstock.screener.ScreenerSymbolsFragment
import com.yahoo.mobile.client.android.twstock.screener.create.ScreenerCreateActivity
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.HomeMoreTap
import com.yahoo.mobile.client.android.twstock.tracking.events.HomeScreenView
import com.yahoo.mobile.client.android.twstock.tracking.events.MBoxTap
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteTap
import com.yahoo.mobile.client.android.twstock.tracking.events.StreamSlotClick
import com.yahoo.mobile.client.android.twstock.ui.DividerDecoration
import com.yahoo.mobile.client.android.twstock.util.NpsHelper
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.setFluctuationWithStyle
import com.yahoo.mobile.client.android.twstock.util.setPriceWithStyle
import com.yahoo.mobile.client.android.twstock.util.throttleLatest
import com.yahoo.mobile.client.android.twstock.view.NpsPromptView
import com.yahoo.mobile.client.android.twstock.view.YSPencilAdView
import com.yahoo.mobile.client.android.TWStock.R
import kotlinx.coroutines.launch
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

/**
 * Serves as the quote context for the TWSE index chart through ysSymbol, and as a reselect target
 * that jumps the scroll view back to the top.
 */
class HomeFragment : StockBaseFragment(), StockTextureTendencyFragmentParameter, ReselectToTopHandler {
    companion object {
        private val TAG: String = HomeFragment::class.java.simpleName

        fun newInstance() = HomeFragment()
    }

    private val refreshLayout: SwipeRefreshLayout by view(R.id.swipe_refresh_fragment_home)
    private val scrollView: NestedScrollView by view(R.id.sv_home_scrollable_content)
    private val twseInfoLayout: ViewGroup by view(R.id.cl_home_twse_info)
    private val tendencyChartContainer: View by view(R.id.fg_listitem_home_tendency)
    private val tendencyInterceptorLayout: View by view(R.id.view_fragment_home_interceptor)
    private val recyclerView: RecyclerView by view(R.id.rv_fragment_home)
    private val lastPriceTv: TextView by view(R.id.tv_listitem_home_twse_last_price)
    private val amountTv: TextView by view(R.id.tv_listitem_home_twse_amount)
    private val openPriceTv: TextView by view(R.id.tv_listitem_home_twse_open)
    private val highPriceTv: TextView by view(R.id.tv_listitem_home_twse_high)
    private val lowPriceTv: TextView by view(R.id.tv_listitem_home_twse_low)
    private val closePriceTv: TextView by view(R.id.tv_listitem_home_twse_close)
    private val fluctuationTv: TextView by view(R.id.tv_listitem_home_twse_price_fluctuation)
    /**
     * The overlay fields show the same price, amount and fluctuation as the header fields;
     * observeTwse writes to both sets so the overlay is current whenever it slides in.
     */
    private val overlayView: ViewGroup by view(R.id.cl_home_twse_overlay)
    private val overlayLastPriceTv: TextView by view(R.id.tv_home_twse_overlay_last_price)
    private val overlayAmountTv: TextView by view(R.id.tv_home_twse_overlay_amount)
    private val overlayFluctuationTv: TextView by view(R.id.tv_home_twse_overlay_price_fluctuation)

    private val indicesModule: ViewGroup by view(R.id.cl_listitem_home_cate_indices)
    private val rankingModule: ViewGroup by view(R.id.cl_listitem_home_rankings)
    internal val pencilAdView: YSPencilAdView by view(R.id.pencil_ad_listitem_home)
    private val intlModule: ViewGroup by view(R.id.cl_listitem_home_intl)
    private val npsPrompt: NpsPromptView by view(R.id.nps_prompt_home)
    private val systemAnnouncement: ComposeView by view(R.id.compose_system_announcement)
    private val tendencyChart: ComposeView by view(R.id.compose_home_tendency)
    private val screenerModule: ComposeView by view(R.id.compose_screener_module)
    private val smAd: ComposeView by view(R.id.compose_sm_ad)

    /**
     * The holders stay null until onViewCreated builds them, so observers and callbacks reach them
     * through safe calls.
     */
    private var indicesViewHolder: CategoryIndexViewHolder? = null
    private var rankingViewHolder: RankingViewHolder? = null
    /**
     * Holds the selected ranking page; it is passed to bindView on every rebind and reported to
     * the view model on resume, reshow and refresh.
     */
    private var rankingCurrentIndex = 0
    private var intlViewHolder: IntlMarketViewHolder? = null
    /**
     * Set from the page callback that IntlMarketViewHolder receives, and reused by observeIntl so
     * a rebind keeps the same page.
     */
    private var intlCurrentIndex = 0
    /**
     * A fragment field, not a view, so it outlives view recreation; onViewCreated uses it to put
     * the overlay back at the matching offset without animation.
     */
    private var showOverlay: Boolean = false

    /**
     * Scoped to this fragment, so the same instance and its LiveData survive view recreation while
     * the fragment lives.
     */
    internal val homeViewModel: HomeViewModel by viewModels { HomeViewModel.Factory() }

    override val ysSymbol: YSSymbol get() = QuoteManager.YSSYMBOL_TWSE_INDEX

    override val toolbarConfig: ToolbarConfig get() = ToolbarConfig.AvatarSearchToolbar

    /**
     * Called from onResume only when shouldLogScreen is set, and only after the onboarding and
     * disclaimer checks pass.
     */
    override fun logScreen() {
        Tracker.logScreenView(HomeScreenView.create())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_home, container, false)

    /**
     * removeObservers runs before observe because this method can run again for a new menu;
     * without it, old observers would keep writing to badge views that are gone. The badge is
     * hidden for counts of zero or less.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_home, menu)

        val mboxMenuItem = menu.findItem(R.id.menu_fragment_home_mbox)
        val mboxMenuItemActionView = mboxMenuItem.actionView
        val mboxUnseenTextView: TextView? = mboxMenuItemActionView?.findViewById(R.id.tv_mbox_action_item_unseen)
        MboxHelper.unseenCount.removeObservers(this)
        MboxHelper.unseenCount.observe(this) { mboxCount ->
            mboxUnseenTextView?.apply {
                visibility = if (mboxCount > 0) View.VISIBLE else View.GONE
                text = StringUtils.toBadgeCountText(mboxCount)
            }
        }
        // An item with a custom action view does not dispatch its own taps, so the tap is routed
        // by hand to onOptionsItemSelected.
        mboxMenuItem.actionView?.setOnClickListener { onOptionsItemSelected(mboxMenuItem) }
    }

    /**
     * Jumps without animation and returns true only when the view was not already at the top.
     * Example: at scrollY 350 it sets 0 and returns true; at 0 it returns false and changes
     * nothing.
     */
    override fun backToTop(): Boolean {
        if (scrollView.scrollY != 0) {
            scrollView.scrollY = 0
            return true
        }
        return false
    }

    override fun onNavigationReselected() {
        backToTop()
    }

    /**
     * Stops the view model's observing before the base class pauses, which pairs with
     * startObserving in onResume.
     */
    override fun onPause() {
        homeViewModel.stopObserving()
        super.onPause()
    }

    /**
     * If an onboarding or disclaimer screen is launched, the method returns before logging,
     * observing, the NPS check and the announcement update, so those run on a later resume.
     */
    override fun onResume() {
        super.onResume()
        if (showManyThings()) {
            return
        }

        if (shouldLogScreen) {
            logScreen()
        }

        homeViewModel.startObserving()
        // Page 0 is reported here only when it is the current page; a different saved page is
        // reported by onHiddenChanged, refresh or onRankingPageSelected.
        if (rankingCurrentIndex == 0) {
            homeViewModel.onRankingPageDisplayed(rankingCurrentIndex)
        }
        // The Boolean result is not used here; the prompt is shown as a side effect.
        checkToShowNps()
        homeViewModel.updateSystemAnnouncement()
    }

    /**
     * Hiding or showing a fragment does not move it through onPause or onResume, so this method
     * starts and stops observing for tab switches. The RESUMED check keeps a paused fragment from
     * starting to observe when it is unhidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!hidden) {
            homeViewModel.onTabRedisplayed()
            homeViewModel.onRankingPageDisplayed(rankingCurrentIndex)
            homeViewModel.updateSystemAnnouncement()
        }

        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            if (hidden) {
                homeViewModel.stopObserving()
            } else {
                homeViewModel.startObserving()
            }
        }

    }

    /**
     * Returns true when a survey is available and the prompt was shown, false otherwise.
     */
    private fun checkToShowNps(): Boolean = if (NpsHelper.isSurveyAvailable()) {
        npsPrompt.show()
        true
    } else {
        false
    }

    /**
     * LiveData delivers only to observers whose owner is at least STARTED, and the view lifecycle
     * owner reaches STARTED after this method returns. So the view holders built below exist
     * before any observer here first runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Needs the activity, so it runs here, once the fragment is attached.
        homeViewModel.initSmAdFetcher(requireActivity())

        scrollView.setOnScrollChangeListener(onScrollChangeListener)

        // The spinner is dismissed at once rather than when new data arrives; refresh only starts
        // the requests.
        refreshLayout.setOnRefreshListener {
            refresh()
            refreshLayout.isRefreshing = false
        }

        recyclerView.run {
            layoutManager = LinearLayoutManager(this@HomeFragment.context)
            // Example: with 5 items, positions 0 to 3 can get a divider if they are News or Ad
            // rows; position 4 (the last) never does, and a child with no adapter position (-1) is
            // skipped.
            addItemDecoration(
                DividerDecoration(
                    // Dividers only below news and ad items, never after the last item
                    drawDividerPredicate = { child, recyclerView ->
                        val childAdapterPosition = recyclerView.getChildAdapterPosition(child)
                        val itemCount = recyclerView.adapter?.itemCount ?: 0
                        childAdapterPosition >= 0 && childAdapterPosition < itemCount - 1 &&
                            (recyclerView.adapter?.getItemViewType(childAdapterPosition) ==
                                HomeListItem.mapping[HomeListItem.News::class.java] ||
                                recyclerView.adapter?.getItemViewType(childAdapterPosition) ==
                                HomeListItem.mapping[HomeListItem.Ad::class.java])
                    }
                )
            )
            adapter = HomeAdapter(
                object : HomeAdapter.EventListener {
                    // The tracking position comes from the adapter's content-stream mapping; if it
                    // is null nothing is logged, but the item still opens.
                    override fun onNewsClicked(item: NcpContentData, position: Int) {
                        (recyclerView.adapter as? HomeAdapter)?.getContentStreamPosition(position)?.let { absolutePosition ->
                            logClickNews(item, absolutePosition)
                        }
                        // Items whose content type is "WEBPAGE" open in the in-app web view; any
                        // other type opens as an article by id.
                        if (item.contentType == "WEBPAGE") {
                            showWebView(item)
                        } else {
                            showArticle(item)
                        }
                    }
                }
            )
            // Pages in more content once scrolling stops near the end. Example: with 30 items, a
            // last visible position of 20 gives 30 >= 30 and calls loadMore, while 19 gives 29 and
            // does not.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                    layoutManager?.apply {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.adapter != null) {
                            val totalItemCount: Int = recyclerView.adapter!!.itemCount
                            if (findLastVisibleItemPosition() + 10 >= totalItemCount) {
                                homeViewModel.loadMore()
                            }
                        }
                    }
                }
            })

            // With no item animator, submitted lists and in-place updates show without change
            // animations.
            itemAnimator = null
        }

        // Each ComposeView is disposed when its view tree lifecycle is destroyed, so its
        // composition ends with the fragment's view rather than with the window.
        smAd.run {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                StockTheme(true) {
                    SmAdContent(fragment = this@HomeFragment, composeView = this@run).Content()
                }
            }
        }

        systemAnnouncement.run {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                StockTheme(true) {
                    AnnouncementsContent(fragment = this@HomeFragment).Content()
                }
            }
        }

        // The config flag chooses between the Compose chart and the older chart container; each
        // branch makes one of the two visible and hides the other.
        if (StockConfigManager.enableHomeNewChart) {
            tendencyChartContainer.visibility = View.GONE
            tendencyChart.run {
                visibility = View.VISIBLE
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent {
                    StockTheme(true) {
                        HomeFragmentQuoteChartContent(fragment = this@HomeFragment).Content()
                    }
                }
            }
        } else {
            tendencyChartContainer.visibility = View.VISIBLE
            tendencyChart.visibility = View.GONE
        }

        screenerModule.run {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                StockTheme(true) {
                    HomeFragmentScreenerContent(fragment = this@HomeFragment).Content()
                }
            }
        }

        // Shows any list the view model already holds right away, instead of waiting for the first
        // throttled emission.
        homeViewModel.listItem.value?.let { (recyclerView.adapter as? HomeAdapter)?.submitList(it) }
        // The throttled callback submits only while the fragment is resumed; an emission it
        // handles while not resumed is skipped.
        val listItemThrottler = throttleLatest<List<HomeListItem>>(
            coroutineScope = lifecycleScope
        ) { items ->
            if (isResumed) {
                (recyclerView.adapter as? HomeAdapter)?.submitList(items)
            }
        }
        homeViewModel.listItem.observe(viewLifecycleOwner) {
            listItemThrottler(it)
        }

        observeTwse()
        observeIndices()
        observeIntl()
        observeRankings()

        // One listener serves the header, the chart interceptor and the overlay, so all three log
        // the same index tap and open the TWSE quote page.
        val onTwseClicked = View.OnClickListener { _ ->
            logClickIndexQuote(QuoteManager.YSSYMBOL_TWSE_INDEX)
            showQsp(QuoteManager.YSSYMBOL_TWSE_INDEX)
        }

        twseInfoLayout.setOnClickListener(onTwseClicked)
        tendencyInterceptorLayout.setOnClickListener(onTwseClicked)
        overlayView.setOnClickListener(onTwseClicked)

        // Applies the stored overlay state without animation; hidden means shifted up by the
        // overlay height.
        overlayView.translationY = if (showOverlay) {
            0f
        } else {
            -pixelOffset(R.dimen.home_twse_overlay_height).toFloat()
        }

        indicesViewHolder = CategoryIndexViewHolder(
            indicesModule,
            object : CategoryIndexViewHolder.EventListener {
                override fun onIndexQuoteClicked(quote: Quote) {
                    logClickIndexQuote(quote.ysSymbol)
                    showQsp(quote.ysSymbol)
                }
            }
        )

        rankingViewHolder = RankingViewHolder(
            rankingModule,
            object : RankingViewHolder.EventListener {
                override fun onRankingDetailClick() {
                    logClickRankingMore()
                    (activity as? Navigator)?.execute(
                        Navigator.Command.PushFragment.Builder(RankingsFragment.newInstance(RankingsFragment.RankingsType.TAI)).build()
                    )
                }

                // Opens the tapped symbol together with every symbol on the ranking page whose
                // title matches, so the quote page can move between them; if no page matches, the
                // list holds only the tapped symbol.
                override fun onRankingQuoteClicked(pageTitle: String?, quoteData: QuoteBasic) {
                    logClickRankingQuote(pageTitle, quoteData.symbol)
                    showQsp(
                        quoteData.symbol,
                        homeViewModel.rankingsModuleData?.value?.quotePageDataList
                            ?.firstOrNull { it.pageTitle == pageTitle }
                            ?.quoteDataList
                            ?.map { it.symbol }
                            ?: listOf(quoteData.symbol)
                    )
                }

                // Stores the page so later rebinds and refreshes use it, and reports it to the
                // view model.
                override fun onRankingPageSelected(index: Int) {
                    rankingCurrentIndex = index
                    homeViewModel.onRankingPageDisplayed(index)
                }

            }
        )

        // Binds data the view model already holds right away; later updates arrive through the
        // throttled observer in observeRankings.
        homeViewModel.rankingsModuleData?.value?.let {
            rankingViewHolder?.bindView(it, rankingCurrentIndex)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                homeViewModel.screenersUiModel.collect { _ ->
                }
            }
        }

        // The loader runs each time the view reaches STARTED, and its coroutine is cancelled when
        // the view drops below STARTED.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                PencilAdLoader(this@HomeFragment).load()
            }
        }

        intlViewHolder = IntlMarketViewHolder(
            intlModule,
            object : IntlMarketViewHolder.EventListener {
                override fun onIntlMarketPageClicked() {
                    logClickIntlMarketMore()
                    (activity as? Navigator)?.execute(
                        Navigator.Command.PushFragment.Builder(IntlMarketFragment.newInstance()).build()
                    )
                }

                // Like the ranking tap: opens the tapped ticker together with the symbols of the
                // page with the same title, or the ticker alone when no page matches.
                override fun onIntlTickerClicked(pageTitle: String?, quoteData: QuoteBasic) {
                    val changedTicker = quoteData.symbol
                    logClickIntlMarketQuote(pageTitle, changedTicker)
                    val intl = homeViewModel.intlModuleData.value
                    showQsp(
                        changedTicker,
                        intl?.quotePageDataList
                            ?.firstOrNull { it.pageTitle == pageTitle }
                            ?.quoteDataList
                            ?.map { it.symbol }
                            ?: listOf(changedTicker)
                    )
                }

            }
        ) { intlCurrentIndex = it.toInt() }
    }

    // Triggers lazy loading of lower modules and slides the TWSE overlay in or out
    private val onScrollChangeListener: NestedScrollView.OnScrollChangeListener by lazy {
        // Built on first access in onViewCreated. When a module comes into view it flags the
        // module below it for loading: a visible screener module flags the news stream, otherwise
        // a visible international module flags the screeners.
        NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            if (StockConfigManager.enableHomeModuleLazyLoad) {
                // getLocalVisibleRect returns true when any part of the view lies inside the
                // visible area.
                if (screenerModule.getLocalVisibleRect(Rect())) {
                    homeViewModel.updateLazyLoadModuleState(HomeViewModel.Module.NewsStream)
                } else if (intlModule.getLocalVisibleRect(Rect())) {
                    homeViewModel.updateLazyLoadModuleState(HomeViewModel.Module.Screeners)
                }
            }
            // The overlay is due once the scroll passes the chart interceptor's top. Example: with
            // the interceptor at y 600, scrollY 601 shows it and scrollY 600 hides it.
            val shouldShowOverlay = scrollY > tendencyInterceptorLayout.y
            // Returning when the state is unchanged keeps each scroll step from restarting the
            // animation.
            if (shouldShowOverlay == showOverlay) {
                return@OnScrollChangeListener
            }
            val translationY = if (shouldShowOverlay) {
                0f
            } else {
                -pixelOffset(R.dimen.home_twse_overlay_height).toFloat()
            }
            // Slides over 200 ms; showOverlay is updated right away, so further scroll events
            // compare against the target state, not the animation's progress.
            overlayView.animate().translationY(translationY).apply {
                duration = 200L
                start()
            }
            showOverlay = shouldShowOverlay
        }
    }

    /**
     * Checks onboarding before the disclaimer and launches at most one screen per call. It returns
     * true when it launched one, which tells onResume to skip its remaining setup.
     */
    private fun showManyThings(): Boolean {
        if (!StockPreferenceManager.hasShownOnboarding) {
            (activity as? Navigator)?.execute(
                Navigator.Command.LaunchActivity(
                    intent = OnboardingActivity.createIntent()
                )
            )
            return true
        }

        if (!StockPreferenceManager.hasShownDisclaimer) {
            (activity as? Navigator)?.execute(
                Navigator.Command.LaunchActivity(
                    intent = DisclaimerActivity.createIntent()
                )
            )
            return true
        }

        return false
    }

    /**
     * With no list given, the quote page gets a list holding only the chosen symbol.
     */
    internal fun showQsp(ysSymbol: YSSymbol, ysSymbolList: List<YSSymbol> = listOf(ysSymbol)) {
        (activity as? Navigator)?.execute(
            Navigator.Command.LaunchActivity(
                QspFactory.createIntent(
                    ysSymbol = ysSymbol,
                    ysSymbolList = ysSymbolList
                )
            )
        )
    }

    /**
     * Null quotes are ignored, so the last values shown stay in place.
     */
    private fun observeTwse() {
        homeViewModel.twseInfo.observe(viewLifecycleOwner) { quote ->
            quote ?: return@observe

            openPriceTv.setPriceWithStyle(quote.openPrice)
            highPriceTv.setPriceWithStyle(quote.highPrice)
            lowPriceTv.setPriceWithStyle(quote.lowPrice)
            closePriceTv.setPriceWithStyle(quote.closePrice)

            // The amount is divided by 100 before rounding to two decimals. Example: 12345.0
            // becomes 123.45; a null amount shows the empty-data string instead.
            val amountText = quote.amount?.let { StringUtils.roundTwoDecimalAbsolute(it / 100) }
                ?: getString(R.string.data_empty)
            val amountString = SpannableString(string(R.string.quote_amount_format, amountText))
            // Colors only the first place the amount text appears in the formatted string; if it
            // is not found, the string is set with no span.
            amountString.indexOf(amountText).takeIf { it >= 0 }?.let { start ->
                amountString.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.text_white)),
                    start,
                    amountText.length + start,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            // The same spannable is shared by the header and the overlay, so both show the same
            // text and color.
            amountTv.text = amountString
            overlayAmountTv.text = amountString

            // With the new chart on, each TWSE update also notifies the view model of a tick.
            if (StockConfigManager.enableHomeNewChart) {
                homeViewModel.onTickUpdate()
            }
        }

        // The formatted price is computed only when the price parses as a number and a format type
        // is present; otherwise it is null. The same value is passed as the format pattern to all
        // four views.
        homeViewModel.displayQuoteLiveData.observe(viewLifecycleOwner) { quote ->
            quote ?: return@observe

            val formattedPrice = quote.price?.toDoubleOrNull()?.let { price ->
                quote.formatType?.getFormat?.invoke(price)
            }

            lastPriceTv.setPriceWithStyle(
                quote.price?.toDoubleOrNull(),
                quote.changeFlag,
                formatPattern = formattedPrice
            )
            // A missing change flag is shown as Even.
            fluctuationTv.setFluctuationWithStyle(
                quote.fluctuation?.toDoubleOrNull(),
                quote.changePercentage?.toDoubleOrNull(),
                quote.changeFlag ?: Quote.Change.Even,
                formatPattern = formattedPrice
            )
            overlayLastPriceTv.setPriceWithStyle(
                quote.price?.toDoubleOrNull(),
                quote.changeFlag,
                formatPattern = formattedPrice
            )
            overlayFluctuationTv.setFluctuationWithStyle(
                quote.fluctuation?.toDoubleOrNull(),
                quote.changePercentage?.toDoubleOrNull(),
                quote.changeFlag ?: Quote.Change.Even,
                formatPattern = formattedPrice
            )
        }
    }

    private fun observeIndices() {
        homeViewModel.indicesModuleData.observe(viewLifecycleOwner) { indices ->
            indicesViewHolder?.bindView(indices)
        }
    }

    /**
     * Ranking updates are throttled and bound only while the fragment is resumed, using the saved
     * page index.
     */
    private fun observeRankings() {
        val throttler = throttleLatest<HomeListItem.Ranking>(
            coroutineScope = lifecycleScope
        ) { ranking ->
            if (isResumed) {
                rankingViewHolder?.bindView(ranking, rankingCurrentIndex)
            }
        }
        // rankingsModuleData can be null, in which case no observer is registered.
        homeViewModel.rankingsModuleData?.observe(viewLifecycleOwner) {
            throttler(it)
        }
    }

    private fun observeIntl() {
        homeViewModel.intlModuleData.observe(viewLifecycleOwner) { indices ->
            intlViewHolder?.bindView(indices, intlCurrentIndex)
        }
    }

    /**
     * Runs the same view model calls as a pull to refresh. isReset = true is passed so the modules
     * reload instead of continuing.
     */
    fun refresh() {
        homeViewModel.onRankingPageDisplayed(rankingCurrentIndex)
        homeViewModel.updateSystemAnnouncement()
        homeViewModel.tryRefreshModules(isReset = true)
        homeViewModel.requestNextAd()
        homeViewModel.refreshSmAd()
    }

    /**
     * Each log helper builds one tracking event with a section and optional symbol or page title,
     * and sends it through Tracker.
     */
    private fun logClickIndexQuote(ysSymbol: YSSymbol) {
        val params = QuoteTap.create(QuoteTap.Section.HomeIndex, ysSymbol)
        Tracker.logEvent(params)
    }

    private fun logClickNews(news: NcpContentData, position: Int) {
        val params = StreamSlotClick.create(StreamSlotClick.Section.Home, news, position)
        Tracker.logEvent(params)
    }

    private fun logClickRankingQuote(pageTitle: String?, ysSymbol: YSSymbol) {
        val params = QuoteTap.create(QuoteTap.Section.HomeRanking, ysSymbol, pageTitle)
        Tracker.logEvent(params)
    }

    private fun logClickRankingMore() {
        val params = HomeMoreTap.create(HomeMoreTap.Section.Ranking)
        Tracker.logEvent(params)
    }

    private fun logClickIntlMarketQuote(pageTitle: String?, ysSymbol: YSSymbol) {
        val params = QuoteTap.create(QuoteTap.Section.HomeIntl, ysSymbol, pageTitle)
        Tracker.logEvent(params)
    }

    private fun logClickIntlMarketMore() {
        val params = HomeMoreTap.create(HomeMoreTap.Section.IntlMarket)
        Tracker.logEvent(params)
    }

    /**
     * Internal, so code outside this class in the module can log screener taps.
     */
    internal fun logClickScreenerQuote(ysSymbol: YSSymbol) {
        val params = QuoteTap.create(QuoteTap.Section.HomeScreener, ysSymbol)
        Tracker.logEvent(params)
    }

    internal fun logClickScreenerMore() {
        val params = HomeMoreTap.create(HomeMoreTap.Section.Screener)
        Tracker.logEvent(params)
    }

    /**
     * Taps on the mailbox item are logged first. A logged-in user opens the mailbox at once;
     * otherwise login is requested and the mailbox opens in its callback. Every item, the mailbox
     * included, still falls through to the base class, whose result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        fun showMbox() {
            (activity as? Navigator)?.execute(
                Navigator.Command.PushFragment.Builder(MboxContainerFragment.newInstance()).build()
            )
        }

        if (item.itemId == R.id.menu_fragment_home_mbox) {
            Tracker.logEvent(MBoxTap.create())
            if (AccountHelper.isUserLoggedIn()) {
                showMbox()
            } else {
                // With no activity attached, no login is requested and nothing opens.
                activity?.let {
                    AccountHelper.requestLogin(it) {
                        showMbox()
                    }
                }
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Opens the item's provider URL in WebViewActivity, passing the app name string as the second
     * argument.
     */
    private fun showWebView(news: NcpContentData) {
        val intent =
            WebViewActivity.createIntent(news.providerContentUrl, string(R.string.stock_app_name))
        (activity as? Navigator)?.execute(
            Navigator.Command.LaunchActivity(intent = intent)
        )
    }

    /**
     * If the item has no id, the return runs while the command's argument is being built, so
     * nothing is executed.
     */
    private fun showArticle(news: NcpContentData) {
        (activity as? Navigator)?.execute(
            Navigator.Command.ShowArticle(
                id = news.id ?: return
            )
        )
    }

    fun showCreateScreener() {
        (activity as? Navigator)?.execute(
            Navigator.Command.LaunchActivity(
                intent = ScreenerCreateActivity.createIntent()
            )
        )
    }

    /**
     * Pushes the screener's symbol list, passing its id, whether it is predefined and the user's
     * capacity state.
     */
    internal fun showScreenerDetail(
        screenerId: String,
        isPredefined: Boolean,
        capacityState: SubscriptionManager.CapacityState
    ) {
        (activity as? Navigator)?.execute(
            Navigator.Command.PushFragment.Builder(
                fragment = ScreenerSymbolsFragment.newInstance(screenerId, isPredefined, capacityState)
            ).build()
        )
    }

    internal fun showScreenerPage() {
        (activity as? Navigator)?.execute(
            Navigator.Command.PushFragment.Builder(
                fragment = ScreenerFragment.newInstance()
            ).build()
        )
    }
}

/**
 * Shows one announcement at a time and rotates through the list. An empty list composes nothing.
 */
@Composable
internal fun SystemAnnouncement(
    announcements: List<SystemAnnouncement>,
    onClick: (title: String, url: String) -> Unit
) {
    if (announcements.isEmpty()) {
        return
    }

    // Starts on the first announcement; the LaunchedEffect below moves it back to the first item
    // whenever a new list arrives.
    var currentAnnouncement by remember { mutableStateOf(announcements[0]) }

    Row(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 40.dp)
            .background(StockTheme.colors.backgroundLevel4)
            .padding(horizontal = 20.dp),
        Arrangement.Start,
        Alignment.CenterVertically
    ) {
        // Each change of currentAnnouncement runs the flip transition; SizeTransform animates the
        // height between announcements of different sizes.
        AnimatedContent(
            targetState = currentAnnouncement,
            transitionSpec = {
                addFlipperAnimation() using SizeTransform()
            },
            label = "SystemAnnouncement"
        ) { announcement ->
            var clickModifier: Modifier = Modifier
            val clickUrl = announcement.clickableUrl

            // Only announcements with a URL respond to taps and show the chevron, which keeps
            // tappable rows apart from plain ones.
            if (clickUrl != null) {
                clickModifier = clickModifier.clickable { onClick(announcement.title, clickUrl) }
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .then(clickModifier),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The weight lets the title take the space left after the chevron; long titles are
                // cut to one line with an ellipsis.
                Text(
                    modifier = Modifier.weight(1f),
                    text = announcement.title,
                    fontSize = 16.sp,
                    color = StockTheme.colors.textPrimary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )

                if (clickUrl != null) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_chevron_right),
                        contentDescription = null,
                        tint = StockTheme.colors.iconPrimary
                    )
                }
            }
        }
    }

    // Keyed on the list, so a new list cancels the old loop and starts again at index 0. A list of
    // one item is shown without rotating.
    LaunchedEffect(announcements) {
        if (announcements.isEmpty()) {
            return@LaunchedEffect
        }

        var index = 0
        currentAnnouncement = announcements[index]
        if (announcements.size <= 1) {
            return@LaunchedEffect
        }

        // Advances every 5000 ms and wraps around. Example with 3 items: 0, 1, 2, 0 and so on,
        // until the effect leaves composition or its key changes.
        while (true) {
            delay(5 * 1000)
            index = (index + 1) % announcements.size
            currentAnnouncement = announcements[index]
        }
    }
}

/**
 * The entering item slides up from one full height below while fading in; the leaving item slides
 * up by its own height while fading out, both over 800 ms by default.
 */
private fun addFlipperAnimation(durationMillis: Int = 800) =
    // Slide in from bottom
    slideInVertically(tween(durationMillis)) { height -> height } +
    fadeIn(tween(durationMillis)) togetherWith
    // Slide out to top
    slideOutVertically(tween(durationMillis)) { height -> -height } +
    fadeOut(tween(durationMillis))
