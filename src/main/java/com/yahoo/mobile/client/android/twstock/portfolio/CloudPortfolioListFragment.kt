/*
 * Shows one cloud portfolio's holdings as a quote list or as a table, and switches between them
 * and the loading, error, onboarding and ad views. The view model owns the holdings state.
 * onViewCreated sets up the Compose header and onboarding views, then starts collectors while the
 * view is resumed; these fill the list or table and call updateVisibility on each change. refresh
 * asks the view model to reload; it runs on resume, on pull-to-refresh and after holdings change.
 * Hosted in a LandscapeBaseActivity, the fragment finishes that activity with its current sorting
 * method as the result, and the portrait instance's onLandscapeResult applies that method to its
 * own view model.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.view
import com.yahoo.mobile.client.android.twstock.LandscapeBaseActivity
import com.yahoo.mobile.client.android.twstock.LandscapePage
import com.yahoo.mobile.client.android.twstock.StockBaseFragment
import com.yahoo.mobile.client.android.twstock.ads.PagerBottomAdsManager
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.model.Portfolio
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.navigation.ReselectToTopHandler
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import com.yahoo.mobile.client.android.twstock.portfolio.customView.CustomViewManageBottomSheetFragment
import com.yahoo.mobile.client.android.twstock.portfolio.lot.HoldingsActivity
import com.yahoo.mobile.client.android.twstock.qsp.QspFactory
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteListAdapter
import com.yahoo.mobile.client.android.twstock.quote.QuoteListItem
import com.yahoo.mobile.client.android.twstock.search.SearchActivity
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.PortfolioAddTap
import com.yahoo.mobile.client.android.twstock.tracking.events.PortfolioCustomTap
import com.yahoo.mobile.client.android.twstock.tracking.events.PortfolioEditTap
import com.yahoo.mobile.client.android.twstock.tracking.events.PortfolioLandscapeTap
import com.yahoo.mobile.client.android.twstock.tracking.events.PortfolioLotEditTap
import com.yahoo.mobile.client.android.twstock.tracking.events.PortfolioLotTap
import com.yahoo.mobile.client.android.twstock.tracking.events.PortfolioScreenView
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteTap
import com.yahoo.mobile.client.android.twstock.ui.DividerDecoration
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableLayout
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableRowData
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableUiSpec
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.extra
import com.yahoo.mobile.client.android.twstock.util.extraRequired
import com.yahoo.mobile.client.android.twstock.util.now
import com.yahoo.mobile.client.android.twstock.util.observeUntil
import com.yahoo.mobile.client.android.twstock.util.showSnackbar
import com.yahoo.mobile.client.android.twstock.view.EmptyView
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.android.twstock.view.TickersTableViewHolderFactory
import com.yahoo.mobile.client.android.twstock.view.YSBottomAdView
import com.yahoo.mobile.client.android.twstock.view.model.TickersTableDataType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import com.yahoo.mobile.client.android.twstock.tracking.events.PortfolioEditMenuTap
import com.yahoo.mobile.client.android.twstock.portfolio.onboarding.PortfolioOnboardingScreen
import androidx.compose.runtime.Composable

/**
 * Listens for quote list taps, custom-view sheet dismissal, bottom-navigation reselect and star
 * taps. refreshAds casts the parent fragment to PagerBottomAdsManager.Provider without a check, so
 * the host must be one. The parent may also implement EventListener.
 */
class CloudPortfolioListFragment : StockBaseFragment(), QuoteListAdapter.EventListener, CustomViewManageBottomSheetFragment.OnDismissListener,
    ReselectToTopHandler, StarClickListener {

    companion object {
        private val TAG: String = CloudPortfolioListFragment::class.java.simpleName

        /**
         * These keys name the fragment arguments. ARG_SORTING_METHOD is also the extra key of the
         * landscape result intent, so the sender and onLandscapeResult must keep using the same
         * constant.
         */
        private const val ARG_PORTFOLIO_ID = "portfolio_id"
        private const val ARG_PORTFOLIO_TYPE = "portfolio_type"
        private const val ARG_SORTING_METHOD = "sorting_method"

        /**
         * Rebuilds the fragment from a bundle shaped like createLandscapeBundle. A missing id
         * reads as 0 through getInt's default. A missing or mistyped type falls back to TW. The
         * sorting method may be null.
         */
        fun newBundlizeArgInstance(bundle: Bundle): StockBaseFragment {
            return newInstance(
                bundle.getInt(ARG_PORTFOLIO_ID),
                bundle.getParcelable<Parcelable>(ARG_PORTFOLIO_TYPE) as? Portfolio.PortfolioType ?: Portfolio.PortfolioType.TW,
                bundle.getParcelable<Parcelable>(ARG_SORTING_METHOD) as? SortingMethod
            )
        }

        @JvmStatic
        fun newInstance(
            portfolioId: Int,
            portfolioType: Portfolio.PortfolioType,
            sortingMethod: SortingMethod?
        ): CloudPortfolioListFragment {
            // Arguments are set before the fragment is attached, so the extra delegates and the
            // view model factory below can read them on first access.
            return CloudPortfolioListFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_PORTFOLIO_ID, portfolioId)
                    putParcelable(ARG_PORTFOLIO_TYPE, portfolioType)
                    putParcelable(ARG_SORTING_METHOD, sortingMethod)
                }
            }
        }
    }

    /**
     * Implemented by the parent fragment. onEditClick forwards the tap only when the parent
     * implements this interface; otherwise the tap is logged and nothing else happens.
     */
    interface EventListener {
        fun onEditPortfolioHoldingsClicked(portfolioId: Int)
    }

    private val portfolioId by extraRequired<Int>(ARG_PORTFOLIO_ID)

    private val portfolioType by extraRequired<Portfolio.PortfolioType>(ARG_PORTFOLIO_TYPE)

    /**
     * Only seeds the view model factory. After that, the live sort is
     * viewModel.currentSortingMethod, and that value is what gets passed to landscape and back.
     */
    private val initialSortingMethod by extra<SortingMethod?>(ARG_SORTING_METHOD)

    private val refreshLayout: SwipeRefreshLayout by view<SwipeRefreshLayout>(R.id.swipe_refresh_fragment_cloud_portfolio_list)

    private val appBar: AppBarLayout by view<AppBarLayout>(R.id.appbar_fragment_cloud_portfolio_list)

    internal val emptyView: EmptyView by view<EmptyView>(R.id.empty_view_fragment_cloud_portfolio_list)

    private val onboardingComposeView: ComposeView by view<ComposeView>(R.id.compose_fragment_cloud_portfolio_list_onboarding)

    internal val loader: View by view<View>(R.id.loader_fragment_cloud_portfolio_list)

    private val portfolioListInfo: ComposeView by view<ComposeView>(R.id.compose_fragment_cloud_portfolio_list_app_bar_content)

    private val recyclerView: RecyclerView by view<RecyclerView>(R.id.rv_fragment_cloud_portfolio_list)

    internal val tableView: TableLayout by view<TableLayout>(R.id.table_view_fragment_cloud_portfolio_list)

    private val bottomAdView: YSBottomAdView by view<YSBottomAdView>(R.id.ad_fragment_cloud_portfolio_list)

    /**
     * The factory runs when the view model is first accessed, reading the portfolio id, type and
     * initial sort from the arguments at that moment.
     */
    internal val viewModel: CloudPortfolioListViewModel by viewModels {
        CloudPortfolioListViewModel.Factory(portfolioId, portfolioType, initialSortingMethod)
    }

    /**
     * Lazy and evaluated once, on first use, so it must first be read while the fragment is
     * attached to its activity.
     */
    internal val isInLandscapeActivity: Boolean by lazy {
        activity is LandscapeBaseActivity
    }

    /**
     * Opens the landscape page when the device is turned to landscape, and closes the landscape
     * page when it is turned back, once the device has matched the current page.
     */
    private val orientationEventListener by lazy {
        OrientationListener(this, requireContext())
    }

    /**
     * Rows get a fixed 124dp title column and an empty list of column widths. Row taps go to
     * onHoldingRowClick and header taps go to onHoldingColumnTitleClick, each with the tapped
     * index. Building it reads requireContext, so it must not be touched before attach.
     */
    private val tableUiSpec by lazy {
        TableUiSpec(
            rowTitleWidth = 124.dpInt,
            columnWidth = emptyList(),
            dividerColor = requireContext().styledAttrs.getColor(R.attr.ysDividerPrimary),
            dividerSize = 1.dpInt,
            viewHolderFactory = TickersTableViewHolderFactory(
                onRowClicked = this::onHoldingRowClick,
                onHeaderClicked = this::onHoldingColumnTitleClick
            )
        )
    }

    /**
     * Registered as a property initializer because result launchers must be registered before the
     * fragment reaches CREATED. Each result is handled by onLandscapeResult.
     */
    internal val landscapeActivityLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        onLandscapeResult(result)
    }

    /**
     * Reset to false on every onResume, before the orientation listener is re-enabled, so each
     * return to the screen starts unsynced.
     */
    internal var isDeviceSyncedWithManualOrientation = false

    /**
     * The rotate menu is inflated only inside the landscape activity. onMenuItemSelected returns
     * true for every item, so it consumes items it does not handle.
     */
    override val menuProvider: MenuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            if (isInLandscapeActivity) {
                menuInflater.inflate(R.menu.fragment_portfolio_list, menu)
            }
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            // Rotating back to portrait hands the current sort to the caller through the activity
            // result, then closes the landscape activity.
            if (menuItem.itemId == R.id.menu_portfolio_list_rotate_to_portrait) {
                val activity = activity as? LandscapeBaseActivity

                activity?.apply {
                    setResult(
                        Activity.RESULT_OK,
                        Intent().putExtra(ARG_SORTING_METHOD, viewModel.currentSortingMethod)
                    )
                    finish()
                }

            }
            return true
        }
    }

    /**
     * Uses the same keys as newInstance so newBundlizeArgInstance can rebuild this fragment inside
     * the landscape activity. It passes the current sort rather than the initial one.
     */
    internal fun createLandscapeBundle(): Bundle {
        return Bundle().apply {
            putInt(ARG_PORTFOLIO_ID, portfolioId)
            putParcelable(ARG_PORTFOLIO_TYPE, portfolioType)
            putParcelable(ARG_SORTING_METHOD, viewModel.currentSortingMethod)
        }
    }

    /**
     * The title is empty until the view model has published one.
     */
    override val toolbarConfig: ToolbarConfig
        get() = ToolbarConfig.IconToolbar(
            title = viewModel.portfolioTitleState.value ?: ""
        )

    override fun logScreen() = Tracker.logScreenView(
        PortfolioScreenView.create(
            PortfolioScreenView.PSubSec.Summary,
            PortfolioScreenView.PD.Pfv2
        )
    )

    // Be careful to override onBackPressed;
    // Landscape page is controlled by returning true onBackPressed.
    override fun onBackPressed(): Boolean {
        // In a portrait host, back handling falls through to the base fragment. In the landscape
        // host, the sort result is set, the activity finishes and back is consumed.
        val activity = activity as? LandscapeBaseActivity ?: return super.onBackPressed()
        activity.apply {
            setResult(
                Activity.RESULT_OK,
                Intent().putExtra(ARG_SORTING_METHOD, viewModel.currentSortingMethod)
            )
            finish()
        }
        return true
    }

    /**
     * Visibility is recomputed on every dismissal, because isTableMode reads
     * PortfolioManager.viewMode and a changed view mode can switch between list and table. The
     * view model refresh and the snackbar happen only when the sheet reports a change.
     */
    override fun onBottomSheetDismiss(isChanged: Boolean) {
        updateVisibility()
        if (isChanged) {
            viewModel.updateViewMode()
            string(R.string.portfolio_custom_view_apply_message).showSnackbar(refreshLayout)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_cloud_portfolio_list, container, false)
    }

    override fun onDestroyView() {
        orientationEventListener.disable()
        super.onDestroyView()
    }

    /**
     * Showing the fragment enables orientation tracking only if it is already resumed; otherwise
     * onResume does it. Hiding also stops view model observation, as onPause does.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!hidden) {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                orientationEventListener.enable()
            }
        } else {
            orientationEventListener.disable()
            viewModel.stopObserving()
        }
    }

    /**
     * All arguments are ignored. Any holdings change just triggers a full reload.
     */
    override fun onHoldingsUpdate(
        isSuccess: Boolean,
        isAdded: Boolean?,
        snackbarConfig: StockSnackbarConfig?,
        vararg ysSymbols: YSSymbol
    ) {
        refresh()
    }

    override fun onNavigationReselected() {
        recyclerView.smoothScrollToPosition(0)
    }

    /**
     * Observation and orientation tracking stop before super.onPause, mirroring the order in which
     * onResume starts them.
     */
    override fun onPause() {
        viewModel.stopObserving()
        orientationEventListener.disable()

        super.onPause()

        // Make sure it will be called when finish
        (activity as? LandscapeBaseActivity)?.apply {
            // The isFinishing check stops a second finish after onBackPressed or the rotate menu
            // has already set the result and finished the activity. Any other pause of the
            // landscape page, such as leaving the app, closes it with the current sort.
            if (!isFinishing) {
                setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra(ARG_SORTING_METHOD, viewModel.currentSortingMethod)
                )
                finish()
            }
        }
    }

    /**
     * The screen is logged only when the parent fragment reports shouldLogScreen. Ads are
     * requested only outside landscape, without resetting the ad fetcher.
     */
    override fun onResume() {
        super.onResume()

        val parent = parentFragment as? StockBaseFragment
        if (parent?.shouldLogScreen == true) {
            logScreen()
        }

        refresh()

        isDeviceSyncedWithManualOrientation = false
        if (!isHidden) {
            orientationEventListener.enable()
        }

        if (!isInLandscapeActivity) refreshAds(false)
    }

    override fun onStarClicked(ysSymbol: YSSymbol) {

    }

    /**
     * relatedQuotes holds only the Quote entries of the adapter's current list, in display order,
     * so the quote page receives this portfolio's symbols alongside the tapped one. Nothing opens
     * if the activity is not a Navigator.
     */
    override fun onTickerClicked(quoteBasic: QuoteBasic) {
        logClickQuote(quoteBasic.symbol)

        val relatedQuotes: List<YSSymbol> = (recyclerView.adapter as? QuoteListAdapter)
            ?.currentList
            ?.filterIsInstance<QuoteListItem.Quote>()
            ?.map { it.symbol }
            ?: emptyList()

        (activity as? Navigator)?.execute(
            Navigator.Command.PushFragment.Builder(
                QspFactory.createFragment(
                    ysSymbol = quoteBasic.symbol,
                    ysSymbolList = relatedQuotes
                )
            ).build()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pull-to-refresh works only while the app bar is fully expanded (offset 0).
        // updateVisibility also writes isEnabled, so whichever runs last wins.
        appBar.addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
                refreshLayout.isEnabled = verticalOffset == 0
            }
        )
        refreshLayout.setOnRefreshListener {
            refresh()
            if (!isInLandscapeActivity) refreshAds(false)
        }
        // The spinner is stopped only when the fragment is at least STARTED.
        viewModel.refreshCompleteCallback = {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                refreshLayout.isRefreshing = false
            }
        }

        // The composition is disposed when the view tree's lifecycle is destroyed, which ties it
        // to the fragment's view rather than to the fragment.
        portfolioListInfo.apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val portfolioInfo by viewModel.portfolioInfo.collectAsStateWithLifecycle()
                val holdingData by viewModel.holdingListState.collectAsStateWithLifecycle()
                StockTheme {
                    PortfolioInfoContent(
                        portfolioInfoData = portfolioInfo,
                        holdingData = holdingData
                    )
                }
            }
        }

        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = QuoteListAdapter(this, false)
        recyclerView.addItemDecoration(DividerDecoration())

        // The table starts with only its corner title and no rows. Rows arrive later through
        // setTableData.
        tableView.initTable(
            tableUiSpec,
            TickersTableDataType.Corner(title = string(R.string.aftermarket_table_column_title_symbol)),
            emptyList(),
            diffCallbackProvider = TickersTableViewHolderFactory.createDiff
        )

        // Without a CloudPortfolioFragment parent, a flow that stays null is used, so the
        // onboarding screen gets no suggested quotes.
        val onboardingQuoteList = (parentFragment as? CloudPortfolioFragment)?.onboardingQuoteList
            ?: MutableStateFlow(null)

        onboardingComposeView.apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val holdingList by viewModel.holdingListState.collectAsStateWithLifecycle()
                // Onboarding content is drawn only when the holdings state is an error of type
                // NoPortfolioSymbol. updateVisibility separately decides whether this view is
                // visible at all.
                val noPortfolioSymbol = holdingList.errorOrNull() is NoPortfolioSymbol
                val onboardingList by onboardingQuoteList.collectAsStateWithLifecycle()
                StockTheme {
                    OnboardingContent(
                        noPortfolioSymbol = noPortfolioSymbol,
                        onboardingList = onboardingList
                    )
                }
            }
        }


        // repeatOnLifecycle cancels every collector on pause and restarts them on resume. The
        // first four are launched as children. collectHoldingList runs in the block's own
        // coroutine and suspends there.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                launch { collectHoldingTableColumnTitles() }
                launch { collectPortfolioTitle() }
                launch { onboardingQuoteList.collectLatest { updateVisibility() } }
                launch { viewModel.portfolioInfo.collectLatest { updateVisibility() } }
                collectHoldingList()
            }
        }
    }

    // region data listening
    fun refresh() {
        // Reloads through the view model. Stopping the pull-to-refresh spinner is handled by
        // refreshCompleteCallback and updateVisibility.
        viewModel.updatePortfolio()
    }

    fun refreshAds(resetAdFetcher: Boolean) {
        // Before STARTED, this returns without requesting anything, so an ad index is never
        // reserved for a fragment that is not visible.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            return
        }
        val fetcher = (parentFragment as PagerBottomAdsManager.Provider).adsManager
        if (resetAdFetcher) fetcher.destroy()
        val nextAdIndex: Int = fetcher.requestNextAdIndex()
        // observeUntil waits until the ad list holds more than nextAdIndex entries before binding;
        // for example, index 2 needs at least 3. A null list counts as empty. The ad is shown only
        // while the quote list is visible, so it stays hidden in table mode.
        fetcher.adUnitList.observeUntil(
            viewLifecycleOwner,
            { list -> (list ?: emptyList()).size > nextAdIndex },
            { list ->
                bottomAdView.bindView(list[nextAdIndex])
                bottomAdView.visibility = if (recyclerView.visibility == View.VISIBLE) View.VISIBLE else View.GONE
            }
        )
    }
    // endregion

    // region header and onboarding content
    /**
     * The top area: lot feature tip, lots value and the action bar. Nothing is drawn until the
     * view model has portfolio information; the action bar shows once the holdings have loaded.
     */
    @Composable
    private fun PortfolioInfoContent(portfolioInfoData: PortfolioInfoData?, holdingData: State<HoldingTableRowData>) {
        // portfolioInfoData is passed in from the collected state, so recomposition redraws this
        // content when the view model publishes information.
        val info = portfolioInfoData ?: return
        // The edit action bar is tied to the holdings state being a success. The eye toggle writes
        // the lots-value preference directly, without going through the view model.
        PortfolioListInfo(
            showCustomField = info.showCustomViewModeAction,
            showEditActionBar = holdingData.getOrNull() != null,
            showFeatureTip = info.showFeatureTips,
            holdingsSummary = info.holdingsSummary,
            onFeatureTipClicked = ::onFeatureTipClick,
            onSkipClick = ::onSkipFeatureTipClick,
            onEyeClick = { StockPreferenceManager.shouldShowMyLotsValue = it },
            onLotsValueViewClicked = ::onLotsValueViewClicked,
            onMenuEditClick = { Tracker.logEvent(PortfolioEditMenuTap.create()) },
            onEditClick = ::onEditClick,
            onAddClick = ::onAddClick,
            onEditLotsClick = ::onEditLotsClick,
            onCustomFieldClick = ::onCustomTableFieldClick,
            onRotateToLandscapeClick = ::onRotateToLandClick,
        )
    }

    /**
     * Shown only while the portfolio has no symbols: suggested symbols to add, or the search.
     * Picked symbols are added to this portfolio, then the list is refreshed.
     */
    @Composable
    private fun OnboardingContent(noPortfolioSymbol: Boolean, onboardingList: List<QuoteBasic>?) {
        if (!noPortfolioSymbol) return
        PortfolioOnboardingScreen(
            quoteList = onboardingList,
            onSearchClick = ::showSearchActivity,
            onSelect = { symbols ->
                viewLifecycleOwner.lifecycleScope.launch {
                    PortfolioManager.addHoldings(portfolioId, symbols)
                    refresh()
                }
            },
        )
    }
    // endregion

    // region add symbol
    private fun onAddClick() {
        Tracker.logEvent(PortfolioAddTap.create())
        showSearchActivity()
    }

    internal fun showSearchActivity() {
        // Returns silently when PortfolioManager does not know the portfolio or it has no type.
        // The Navigator path passes SearchActivity.REQUEST_CODE; the fallback starts the activity
        // without asking for a result.
        val portfolio = PortfolioManager.getPortfolio(portfolioId) ?: return
        val type = portfolio.portfolioType ?: return
        val intent = SearchActivity.createIntentFromPortfolio(portfolioId, type)
        if (activity is Navigator) {
            (activity as Navigator).execute(Navigator.Command.LaunchActivity(intent, SearchActivity.REQUEST_CODE))
        } else {
            startActivity(intent)
        }
    }
    // endregion

    // region edit portfolio symbols
    private fun onEditClick() {
        Tracker.logEvent(PortfolioEditTap.create())

        if (parentFragment is EventListener) {
            (parentFragment as EventListener).onEditPortfolioHoldingsClicked(portfolioId)
        }
    }
    // endregion

    // region lot
    private fun onSkipFeatureTipClick() {
        // Skipping records the dismissal time and removes the tips from the view model. Tapping
        // the tip also records the time but goes straight to the lot editor instead.
        StockPreferenceManager.lastDismissLotFeatureTipTime = now()
        viewModel.removeLotsFeatureTips()
    }

    private fun onFeatureTipClick() {
        StockPreferenceManager.lastDismissLotFeatureTipTime = now()

        editLots()
    }

    private fun onEditLotsClick() {
        Tracker.logEvent(PortfolioLotEditTap.create())

        editLots()
    }

    private fun onLotsValueViewClicked() {
        Tracker.logEvent(PortfolioLotTap.create())

        editLots()
    }

    private fun editLots() {
        // Returns without navigating when the portfolio, its id, type or name is null, or when the
        // activity is not a Navigator. Each `return` inside the argument list exits editLots
        // itself.
        val portfolio = PortfolioManager.getPortfolio(portfolioId) ?: return
        (activity as? Navigator)?.let {
            val intent = HoldingsActivity.createIntent(
                portfolioId = portfolio.portfolioId ?: return,
                portfolioType = portfolio.portfolioType ?: return,
                portfolioName = portfolio.portfolioName ?: return
            )
            it.execute(
                Navigator.Command.LaunchActivity(intent)
            )
        }
    }
    // endregion

    // region custom view
    private fun onCustomTableFieldClick() {
        Tracker.logEvent(PortfolioCustomTap.create())

        // The sheet is shown in the child fragment manager. Its result comes back through
        // onBottomSheetDismiss.
        CustomViewManageBottomSheetFragment.show(childFragmentManager)
    }
    // endregion

    // region landscape
    private fun onRotateToLandClick() {
        Tracker.logEvent(PortfolioLandscapeTap.create())

        // The bundle carries the current sort, so landscape opens with the same ordering as
        // portrait.
        LandscapePage.Portfolio.launch(
            bundleForRecreateSelf = createLandscapeBundle(),
            activityResultLauncher = landscapeActivityLauncher
        )
    }

    private fun onLandscapeResult(result: ActivityResult) {
        // Results other than RESULT_OK are ignored. A missing extra gives a null sorting method,
        // which is still passed to updateSortingMethod.
        if (result.resultCode == Activity.RESULT_OK) {
            val sortingMethod = result.data?.extras?.getParcelable<SortingMethod>(ARG_SORTING_METHOD)
            viewModel.updateSortingMethod(sortingMethod)
        }
    }
    // endregion

    // region list
    internal fun isTableMode(): Boolean {
        // && binds tighter than ||, so the landscape page is always in table mode. In portrait,
        // only a TW portfolio in CustomView mode uses the table; for example, a non-TW portfolio
        // in custom view still shows the list.
        return isInLandscapeActivity || portfolioType == Portfolio.PortfolioType.TW && PortfolioManager.viewMode is ViewMode.CustomView
    }
    // endregion

    internal fun setListData(list: List<QuoteListItem>) {
        (recyclerView.adapter as? QuoteListAdapter)?.submitList(list)
    }

    /**
     * Each holding becomes a row titled by its symbol's originalId, or StringUtils's empty-data
     * text when that is null, plus its name, with data.rowData as the cells. reset replaces all
     * rows; otherwise submitRows diffs them with the createDiff callback given at init.
     */
    internal fun setTableData(tableData: List<PortfolioHoldingData>, reset: Boolean) {
        val rowDataList = tableData.map { data ->
            TableRowData(
                TickersTableDataType.SymbolName(StringUtils.orDataEmpty(data.quoteBasic.symbol.originalId), data.quoteBasic.name),
                data.rowData
            )
        }

        if (reset) {
            tableView.resetRows(rowDataList)
        } else {
            tableView.submitRows(rowDataList)
        }
    }

    // region tracker
    private fun logClickQuote(symbol: YSSymbol) {
        Tracker.logEvent(
            QuoteTap.create(
                QuoteTap.Section.Portfolio,
                symbol
            )
        )
    }
    // endregion

    // region table controller
    private fun onHoldingRowClick(row: Int) {
        // The row index is looked up in the holdings of the current success state. The tap is
        // ignored if the state is not a success, the holdings are null, the index is out of range
        // or the holding has no symbol.
        val data: HoldingTableRowData = viewModel.holdingListState.value.getOrNull() ?: return
        val symbols: List<PortfolioHoldingData> = data.holdings ?: return
        val holdingRow: PortfolioHoldingData = symbols.getOrNull(row) ?: return
        val symbol = holdingRow.symbol ?: return
        logClickQuote(symbol)

        // The quote page receives every holding's symbol, in table order, as its related list.
        // Without a Navigator, only the tapped symbol's page is opened as an activity.
        if (activity is Navigator) {
            (activity as Navigator).execute(
                Navigator.Command.PushFragment.Builder(
                    QspFactory.createFragment(
                        symbol,
                        symbols.map { it.symbol },
                    )
                ).build()
            )
        } else {
            startActivity(QspFactory.createIntent(symbol))
        }
    }

    /**
     * The column index is looked up in the view model's column titles. Sorting happens only for a
     * HoldingTableColumnTitleData whose customField exists and is sortable; any other header tap
     * does nothing.
     */
    private fun onHoldingColumnTitleClick(column: Int) {
        (viewModel.holdingTableColumnTitles.value.getOrNull(column) as? HoldingTableColumnTitleData)
            ?.let { title ->
                title.customField?.apply {
                    if (sortable) viewModel.sortHoldingList(column)
                }
            }
    }
    // endregion

    // region supports
    internal fun updateVisibility() {
        // Reads the current state value, so every caller gets one consistent pass over all the
        // views.
        val state = viewModel.holdingListState.value

        // Step 1. -- stop refreshing
        refreshLayout.isRefreshing = false

        // Step 2. -- toggle illustration view
        // Toggle The big illustration
        var isIllustrationVisible = false

        // The onboarding illustration is used only for a TW portfolio whose error is
        // NoPortfolioSymbol, and only in list mode. In table mode that same error falls through to
        // the empty view.
        if (portfolioType == Portfolio.PortfolioType.TW && state is State.Error) {
            when (state.error) {
                is NoPortfolioSymbol -> isIllustrationVisible = !isTableMode()
                else -> Unit
            }
        }

        // A success state shows the header and exactly one of the list or the table, chosen by
        // isTableMode.
        val isSuccess = state is State.Success
        portfolioListInfo.visibility = if (isSuccess) View.VISIBLE else View.GONE
        recyclerView.visibility = if (isSuccess && !isTableMode()) View.VISIBLE else View.GONE
        tableView.visibility = if (isSuccess && isTableMode()) View.VISIBLE else View.GONE

        // Step 3. -- toggle illustration view
        // Toggle Empty / Loading / Onboarding
        loader.visibility = if (state is State.Loading) View.VISIBLE else View.GONE
        // As our requirement, only onboarding and no portfolio symbol under TW will show here
        emptyView.visibility = if (state is State.Error && !isIllustrationVisible) View.VISIBLE else View.GONE
        // At most one of the empty view and the onboarding view is visible, because emptyView
        // requires !isIllustrationVisible.
        onboardingComposeView.visibility = if (isIllustrationVisible) View.VISIBLE else View.GONE

        // Step 4. Toggle bottom ad
        bottomAdView.visibility = if (!isInLandscapeActivity && isSuccess && !SubscriptionManager.isAdsFreeEnabled()) View.VISIBLE else View.GONE

        // Step 5. Toggle refresh layout functionality
        refreshLayout.isEnabled = onboardingComposeView.visibility != View.VISIBLE
    }
    // endregion

    object NoPortfolioSymbol : Error(
        presentType = Error.PresentType.EmptyView(
            iconRes = R.drawable.img_empty_cloud_portfolio_add_symbol,
            title = string(R.string.portfolio_onboarding_description),
            actionText = string(R.string.empty_action_cloud_portfolio_list_add_symbol),
        )
    )
}
