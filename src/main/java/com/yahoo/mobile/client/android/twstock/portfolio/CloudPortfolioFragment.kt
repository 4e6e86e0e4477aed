/*
 * Shows the user's cloud portfolios as tabs in a ViewPager, one list page per portfolio, with
 * loader, content and empty views switched by the view model's portfoliosResult. On a Success
 * result, portfolios with an id, type and name become PortfolioTab entries for the nested pager
 * adapter. The adapter keeps a position-to-page map so the host can refresh a page, reset its ads,
 * forward reselect and screen logging to the visible page. Account login and logout events send
 * the pager back to the first tab and then reload or clear the list. The calendar menu item is
 * gated by subscription through a Compose popup, and a tutorial dialog may appear outside market
 * time.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.StockBaseFragment
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.ads.PagerBottomAdsManager
import com.yahoo.mobile.client.android.twstock.ads.YmadFetcher
import com.yahoo.mobile.client.android.twstock.calendar.TwseCalendarPagerFragment
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.manager.StockConfigManager
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.model.Portfolio
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.navigation.ReselectToTopHandler
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import com.yahoo.mobile.client.android.twstock.portfolio.edit.PortfolioEditDialogFragment
import com.yahoo.mobile.client.android.twstock.portfolio.management.PortfolioManagementMainDialogFragment
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.search.SearchActivity
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.PopupClick
import com.yahoo.mobile.client.android.twstock.tracking.events.PortfolioCalendarTap
import com.yahoo.mobile.client.android.twstock.tracking.events.PortfolioTabTap
import com.yahoo.mobile.client.android.twstock.tracking.events.SearchTap
import com.yahoo.mobile.client.android.twstock.util.isAfter
import com.yahoo.mobile.client.android.twstock.util.isInMarketTime
import com.yahoo.mobile.client.android.twstock.util.launchChromeTabsIntent
import com.yahoo.mobile.client.android.twstock.util.now
import com.yahoo.mobile.client.android.twstock.view.EmptyView
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.android.twstock.view.TutorialDialogFragment
import com.yahoo.mobile.client.android.twstock.view.model.Tutorial
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import com.yahoo.mobile.client.android.twstock.tracking.events.PortfolioScreenView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockVipFeaturePopup
import androidx.compose.ui.res.stringResource
import androidx.compose.runtime.Composable

/**
 * Child dialogs and list pages report back through the listener interfaces implemented here; most
 * callbacks end in reloading the list from memory, refreshing the visible page, or opening the
 * management dialog.
 */
class CloudPortfolioFragment :
    StockBaseFragment(),
    PagerBottomAdsManager.Provider,
    PortfolioManagementMainDialogFragment.EventListener,
    PortfolioEditDialogFragment.EventListener,
    CloudPortfolioListFragment.EventListener,
    ReselectToTopHandler,
    StarClickListener {

    companion object {
        private val TAG = CloudPortfolioFragment::class.java.simpleName
        private const val ARG_LANDING_PORTFOLIO_ID = "LANDING_PORTFOLIO_ID"

        /**
         * The landing id goes into the bundle even when null; landingPortfolioId reads it back
         * with a safe cast, so a missing or null entry preselects no tab.
         */
        fun newInstance(landingPortfolioId: Int? = null): CloudPortfolioFragment {
            return CloudPortfolioFragment().apply {
                arguments = bundleOf(ARG_LANDING_PORTFOLIO_ID to landingPortfolioId)
            }
        }
    }

    /**
     * Each of these lookups calls requireView, so a view property must only be read while the
     * fragment has a view, from onViewCreated until the view is destroyed.
     */
    private val contentView: View by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<View>(R.id.content_fragment_cloud_portfolio)
    }

    private val loader: View by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<View>(R.id.loader_fragment_cloud_portfolio)
    }

    private val emptyView: EmptyView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<EmptyView>(R.id.empty_view_fragment_cloud_portfolio)
    }

    private val tabLayout: TabLayout by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TabLayout>(R.id.tl_fragment_cloud_portfolio)
    }

    private val managementIv: ImageView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<ImageView>(R.id.iv_fragment_cloud_portfolio_management)
    }

    private val pager: ViewPager by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<ViewPager>(R.id.vp_fragment_cloud_portfolio)
    }

    private val composeView: ComposeView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<ComposeView>(R.id.compose_cloud_portfolio)
    }

    private val bottomPrompt: ComposeView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<ComposeView>(R.id.compose_cloud_portfolio_bottom_prompt)
    }

    /**
     * Set to true by openPortfolioCalendar when the calendar is not enabled for the user; the
     * Compose content draws the popup while it is true, and both the dismiss and the primary
     * button set it back to false.
     */
    internal val showSubscriptionPopup: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Created on first use in onViewCreated and built on childFragmentManager, so the pages are
     * children of this fragment; the casts of pager.adapter elsewhere rely on this being the
     * adapter set there.
     */
    private val pagerAdapter: CloudPortfolioListFragmentPagerAdapter by lazy {
        CloudPortfolioListFragmentPagerAdapter(this)
    }

    internal val viewModel: CloudPortfolioViewModel by viewModels {
        CloudPortfolioViewModel.Factory()
    }

    /**
     * Read only for the first Success result, and only while defaultLanded is still false.
     */
    private val landingPortfolioId: Int? by lazy {
        arguments?.get(ARG_LANDING_PORTFOLIO_ID) as? Int
    }

    /**
     * Turns true after the first Success result that arrives with a landing id, even when no tab
     * matched it, so later reloads keep the tab the user is on.
     */
    internal var defaultLanded = false

    /**
     * Last user name seen from account events, or null after logout; setCurrentAccount compares
     * against it to decide whether to reset the pager.
     */
    private var currentAccount: String? = null

    /**
     * Supplied to pages through PagerBottomAdsManager.Provider and destroyed in onDestroyView.
     */
    override val adsManager: PagerBottomAdsManager by lazy {
        PagerBottomAdsManager(YmadFetcher("twstockandroid-v2portfolio-adunit"))
    }
    /**
     * Passes the view model's flow through so callers can observe onboarding quotes without
     * reaching the view model.
     */
    val onboardingQuoteList: StateFlow<List<QuoteBasic>?>
        get() = viewModel.onboardingQuoteList

    /**
     * When a State.Error with this error is collected, emptyView shows its image and texts, and
     * its action reloads through refreshPortfolios.
     */
    object NoPortfolio : Error(
        Error.PresentType.EmptyView(
            R.drawable.img_empty_cloud_portfolio_add_group,
            string(R.string.empty_cloud_portfolio_no_group),
            string(R.string.empty_action_cloud_portfolio_add_group)
        )
    )

    /**
     * Same empty-view form as NoPortfolio, but the collector's action for this error requests
     * login instead of reloading.
     */
    object NoLogin : Error(
        Error.PresentType.EmptyView(
            R.drawable.img_empty_cloud_portfolio_login,
            string(R.string.empty_cloud_portfolio_no_login),
            string(R.string.empty_action_cloud_portfolio_login)
        )
    )

    override val toolbarConfig: ToolbarConfig
        get() = ToolbarConfig.AvatarToolbar(
            string(R.string.navigation_title_portfolios)
        )

    /**
     * Compose layer over the portfolio pages: the subscription popup that stands in for the
     * portfolio calendar while the user has not subscribed. Closing it, or going to the
     * subscription page, clears the request.
     */
    @Composable
    private fun CloudPortfolioContent(
        rootView: View,
        showSubscriptionPopupState: androidx.compose.runtime.State<Boolean>,
        portfoliosResultState: androidx.compose.runtime.State<State<List<Portfolio>>>,
        onboardingQuoteListState: androidx.compose.runtime.State<List<QuoteBasic>?>,
    ) {
        // While the flag is false this composable draws nothing over the pages.
        if (showSubscriptionPopupState.value) {
            StockVipFeaturePopup(
                title = stringResource(R.string.subscription_portfolio_calendar_title),
                description = stringResource(R.string.subscription_portfolio_calendar_description),
                yi13nScreenView = PortfolioScreenView.create(PortfolioScreenView.PSubSec.Summary),
                onDismissRequest = { showSubscriptionPopup.value = false },
                onPrimaryButtonClick = {
                    showSubscriptionPopup.value = false
                    SubscriptionManager.openSubscriptionPage(rootView.context)
                },
            )
        }
    }

    /**
     * Either raises the popup flag or pushes the calendar, never both; the push does nothing when
     * the activity is not a Navigator.
     */
    internal fun openPortfolioCalendar() {
        if (!SubscriptionManager.isPortfolioCalendarEnabled()) {
            showSubscriptionPopup.value = true
        } else {
            (activity as? Navigator)?.execute(
                Navigator.Command.PushFragment.Builder(
                    TwseCalendarPagerFragment.newInstance(true)
                ).build()
            )
        }
    }

    /**
     * Positions at or past the tab count are ignored, and a page not currently instantiated has no
     * entry in the adapter's map, so nothing is refreshed for it. Example: with 3 tabs, position 3
     * returns at once.
     */
    private fun refreshPortfolio(position: Int) {
        val listAdapter = pager.adapter as CloudPortfolioListFragmentPagerAdapter
        if (position < listAdapter.count) {
            listAdapter.getFragment(position)?.refresh()
        }
    }

    /**
     * Shows only the loader before asking the view model to reload; the collector in onViewCreated
     * swaps the views back when the next result is applied.
     */
    internal fun refreshPortfolios() {
        loader.visibility = View.VISIBLE
        contentView.visibility = View.GONE
        emptyView.visibility = View.GONE
        viewModel.refreshCustomViews()
        viewModel.getPortfolios()
    }

    /**
     * Unlike refreshPortfolios, this leaves view visibility as it is and just asks the view model
     * for its in-memory list.
     */
    private fun refreshPortfoliosFromMemory() {
        viewModel.getPortfoliosFromMemory()
    }

    fun reloadOnboardingQuoteList() {
        viewModel.getOnboardingQuoteList()
    }

    /**
     * Same bounds and map check as refreshPortfolio; true is passed on to the page's refreshAds.
     */
    private fun resetAds(position: Int) {
        val listAdapter = pager.adapter as CloudPortfolioListFragmentPagerAdapter
        if (position < listAdapter.count) {
            listAdapter.getFragment(position)?.refreshAds(true)
        }
    }

    /**
     * Only a change of account resets the tab. Example: two login events for the same name leave
     * currentItem alone, while a logout and then a login each move the pager to position 0.
     */
    private fun setCurrentAccount(account: String?) {
        if (currentAccount != account) {
            pager.currentItem = 0
            currentAccount = account
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_portfolios, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_cloud_portfolio, container, false)
    }

    /**
     * The ads manager is destroyed before the superclass tears down the view.
     */
    override fun onDestroyView() {
        adsManager.destroy()
        super.onDestroyView()
    }

    /**
     * Holdings edits open tab 0 of the management dialog; the management icon in onViewCreated
     * opens tab 1.
     */
    override fun onEditPortfolioHoldingsClicked(portfolioId: Int) {
        showManagementDialog(0, portfolioId)
    }

    /** Shows the management dialog on [tab]; the screen view is logged again once it closes. */
    private fun showManagementDialog(tab: Int, portfolioId: Int) {
        PortfolioManagementMainDialogFragment.newInstance(
            tab,
            portfolioId
        ).apply {
            lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY && this@CloudPortfolioFragment.view != null) {
                    this@CloudPortfolioFragment.logScreen()
                }
            })
        }.show(childFragmentManager, PortfolioManagementMainDialogFragment.TAG)
    }

    /**
     * Only the transition to visible with a live view does work: reload from memory, refresh and
     * reset ads on the visible page, then maybe show the tutorial; hiding does nothing.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && view != null) {
            refreshPortfoliosFromMemory()
            refreshPortfolio(pager.currentItem)
            resetAds(pager.currentItem)

            showAlphaPopupIfNeeded()
        }
    }

    /**
     * Reloads the full list with the loader showing and refreshes page 0, whichever page is
     * current.
     */
    override fun onHoldingsUpdate(
        isSuccess: Boolean,
        isAdded: Boolean?,
        snackbarConfig: StockSnackbarConfig?,
        vararg ysSymbols: YSSymbol
    ) {
        refreshPortfolios()
        refreshPortfolio(0)
    }

    /**
     * Forwarded to the visible page; nothing happens when that page has no entry in the adapter's
     * map.
     */
    override fun onNavigationReselected() {
        val fragmentAtPosition = pagerAdapter.getFragment(pager.currentItem)
        fragmentAtPosition?.onNavigationReselected()
    }

    /**
     * Both handled items still return the superclass's result rather than true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_fragment_portfolios_calendar -> {
                Tracker.logEvent(PortfolioCalendarTap.create())
                if (!AccountHelper.isUserLoggedIn()) {
                    // After login, refresh the subscription level before opening the calendar.
                    AccountHelper.requestLogin(requireActivity()) {
                        // checkLevel runs inside the coroutine before openPortfolioCalendar, so
                        // the enabled check reads the subscription level only after it returns;
                        // the coroutine belongs to the view lifecycle and is cancelled with it.
                        viewLifecycleOwner.lifecycleScope.launch {
                            SubscriptionManager.checkLevel()
                            openPortfolioCalendar()
                        }
                    }
                } else {
                    openPortfolioCalendar()
                }
            }

            R.id.menu_fragment_portfolios_search -> {
                Tracker.logEvent(SearchTap.create(SearchTap.Section.Portfolio))
                (activity as? Navigator)?.execute(
                    Navigator.Command.LaunchActivity(
                        SearchActivity.createIntent(),
                        SearchActivity.REQUEST_CODE
                    )
                )
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Creation, deletion and list updates only need the in-memory list reloaded; the collector
     * then rebuilds the tabs if they changed.
     */
    override fun onPortfolioCreated(portfolioId: Int) {
        refreshPortfoliosFromMemory()
    }

    override fun onPortfolioDeleted(portfolioId: Int) {
        refreshPortfoliosFromMemory()
    }

    /**
     * Refreshes the visible page, not a page looked up by portfolioId.
     */
    override fun onPortfolioHoldingsUpdated(portfolioId: Int) {
        refreshPortfolio(pager.currentItem)
    }

    override fun onPortfoliosUpdated() {
        refreshPortfoliosFromMemory()
    }

    override fun onPortfolioUpdated(portfolioId: Int) {
    }

    /**
     * The in-memory reload runs even while hidden; the tutorial is offered only when the fragment
     * is visible.
     */
    override fun onResume() {
        super.onResume()
        refreshPortfoliosFromMemory()
        if (!isHidden) {
            showAlphaPopupIfNeeded()
        }
    }

    /**
     * Screen events are logged by the visible page; nothing is logged when that page has no entry
     * in the map.
     */
    override fun logScreen() {
        val fragmentAtPosition = pagerAdapter.getFragment(pager.currentItem)
        fragmentAtPosition?.logScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both Compose views dispose their composition when the view tree's lifecycle is
        // destroyed, so nothing outlives this fragment's view.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        composeView.setContent {
            // Each flow is collected with the lifecycle-aware collector, which stops updating
            // while the view lifecycle is below STARTED.
            val showSubscriptionPopupState = showSubscriptionPopup.collectAsStateWithLifecycle()
            val portfoliosResultState = viewModel.portfoliosResult.collectAsStateWithLifecycle()
            val onboardingQuoteListState = viewModel.onboardingQuoteList.collectAsStateWithLifecycle()
            StockTheme(true) {
                CloudPortfolioContent(
                    rootView = composeView,
                    showSubscriptionPopupState = showSubscriptionPopupState,
                    portfoliosResultState = portfoliosResultState,
                    onboardingQuoteListState = onboardingQuoteListState,
                )
            }
        }
        bottomPrompt.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        bottomPrompt.setContent {
            CloudPortfolioVipPrompt()
        }

        // The adapter must be set before setupWithViewPager, which builds the tabs from the
        // adapter's count and page titles.
        pager.adapter = pagerAdapter
        tabLayout.setupWithViewPager(pager)
        // Logs the title of each newly selected tab; reselecting or leaving a tab logs nothing.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    val pageTitle = pagerAdapter.getPageTitle(it.position)
                    pageTitle?.let {
                        Tracker.logEvent(PortfolioTabTap.create(pageTitle.toString()))
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // Results are applied only while the view is RESUMED; since portfoliosResult is a
        // StateFlow, the latest value is applied again on each resume.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.portfoliosResult.collect { result ->
                    loader.visibility = View.GONE
                    contentView.visibility = if (result is State.Success) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    emptyView.visibility = if (result is State.Error) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    when (result) {
                        is State.Success -> {
                            // Portfolios missing an id, type or name are dropped, so positions
                            // count only complete entries. Example: entries with ids 1, null and 3
                            // give two tabs, and id 3 sits at position 1.
                            val tabs = result.data.mapNotNull {
                                val pId = it.portfolioId
                                val pType = it.portfolioType
                                val pName = it.portfolioName
                                if (pId != null && pType != null && pName != null)
                                    CloudPortfolioListFragmentPagerAdapter.PortfolioTab(pId, pType, pName)
                                else null
                            }
                            val listAdapter = pager.adapter as CloudPortfolioListFragmentPagerAdapter
                            // The adapter notifies the pager only when the new tab list differs
                            // from the current one.
                            listAdapter.update(tabs)
                            // Example: landing id 3 with tabs for ids [1, 3] selects position 1;
                            // landing id 9 matches nothing, the pager stays put, and landing is
                            // still marked done.
                            if (!defaultLanded && landingPortfolioId != null) {
                                tabs.indexOfFirst { it.portfolioId == landingPortfolioId }
                                    .takeIf { it >= 0 }
                                    ?.let {
                                        pager.currentItem = it
                                    }
                                defaultLanded = true
                            }
                        }

                        State.Loading -> loader.visibility = View.VISIBLE
                        is State.Error ->
                            emptyView.applyError(result.error) {
                                if (result.error is NoLogin) {
                                    AccountHelper.requestLogin(requireActivity())
                                } else {
                                    loader.visibility = View.VISIBLE
                                    emptyView.visibility = View.GONE
                                    contentView.visibility = View.GONE
                                    refreshPortfolios()
                                }
                            }
                    }
                }
            }
        }

        // Does nothing without tabs; otherwise opens tab 1 of the management dialog for the
        // visible page's portfolio. The count check keeps getPortfolioId from indexing an empty
        // list.
        managementIv.setOnClickListener {
            val listAdapter = pager.adapter as CloudPortfolioListFragmentPagerAdapter
            if (listAdapter.count == 0) return@setOnClickListener
            val portfolioId = listAdapter.getPortfolioId(pager.currentItem)
            showManagementDialog(1, portfolioId)
        }

        // Observed with the view lifecycle owner. Login resets the tab for a new account and
        // reloads; logout clears the tabs without a reload, so the pager ends up empty.
        AccountHelper.accountEvent.observe(viewLifecycleOwner) {
            when (it) {
                is AccountHelper.AccountEvent.Login -> {
                    setCurrentAccount(it.userName)
                    refreshPortfolios()
                }

                is AccountHelper.AccountEvent.Logout -> {
                    setCurrentAccount(null)
                    val listAdapter = pager.adapter as CloudPortfolioListFragmentPagerAdapter
                    listAdapter.update(emptyList())
                }
            }
        }
    }

    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page resumed; neighbouring
     * pages are created but held at STARTED. The fragments map tracks the live page at each
     * position for the host's refresh, ads, reselect and logging calls.
     */
    class CloudPortfolioListFragmentPagerAdapter(fragment: Fragment) :
        FragmentStatePagerAdapter(fragment.childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        private val fragments: SparseArray<CloudPortfolioListFragment> = SparseArray()

        /**
         * Comparing lists of PortfolioTab data classes checks each id, type and name, so an
         * identical list from a reload does not notify and keeps the existing pages.
         */
        private var portfolioList: List<PortfolioTab> = emptyList()
            set(value) {
                if (field != value) {
                    field = value
                    notifyDataSetChanged()
                }
            }

        /**
         * Both lists are rebuilt from portfolioList on every read, so they always match its
         * current order.
         */
        private val idList: List<Int>
            get() = portfolioList.map { it.portfolioId }

        private val typeList: List<Portfolio.PortfolioType>
            get() = portfolioList.map { it.portfolioType }

        fun getFragment(position: Int): CloudPortfolioListFragment? {
            return fragments[position]
        }

        /**
         * Indexes the list directly, so a position outside 0 until count throws; the management
         * click checks for an empty adapter first.
         */
        fun getPortfolioId(position: Int): Int {
            return idList[position]
        }

        override fun getCount(): Int {
            return portfolioList.size
        }

        /**
         * Called by the base adapter when it needs a new page; the page gets the tab's id and
         * type, and null as its third argument.
         */
        override fun getItem(position: Int): CloudPortfolioListFragment {
            return CloudPortfolioListFragment.newInstance(idList[position], typeList[position], null)
        }

        /**
         * Every page is reported as gone on notifyDataSetChanged, so all pages are rebuilt for the
         * new list instead of staying bound to their old positions.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return portfolioList[position].portfolioName
        }

        /**
         * Records whichever page the base adapter returns, new or restored from saved state, so
         * the map matches what the pager holds.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as CloudPortfolioListFragment
            fragments.put(position, fragment)
            return fragment
        }

        /**
         * Removing the entry keeps getFragment returning null for destroyed positions.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            super.destroyItem(container, position, `object`)
            fragments.remove(position)
        }

        fun update(portfolios: List<PortfolioTab>) {
            portfolioList = portfolios
        }

        /**
         * Data class equality here is what the portfolioList setter uses to skip unchanged
         * updates.
         */
        data class PortfolioTab(
            val portfolioId: Int,
            val portfolioType: Portfolio.PortfolioType,
            val portfolioName: String
        )
    }

    /**
     * Returns early when the config flag is off, during market time, or when a dialog with this
     * tag already exists, so repeated calls from onResume and onHiddenChanged do not stack
     * dialogs.
     */
    private fun showAlphaPopupIfNeeded() {
        if (!StockConfigManager.shouldShowPortfolioCheck) return
        if (isInMarketTime()) return
        if (childFragmentManager.findFragmentByTag("ALPHA_PORTFOLIO_CHECK_DIALOG") != null) return

        val isUserNeedToShowPortfolioCheckTutorial =
            StockPreferenceManager.isUserNeedToShowPortfolioCheckTutorial
        val lastDisplayPortfolioCheckTutorialTime =
            StockPreferenceManager.lastDisplayPortfolioCheckTutorialTime
        // Shows only while the preference still asks for it and isAfter, given the last display
        // time and a seven-day span in milliseconds, does not return false; a null result counts
        // the same as true.
        if (
            isUserNeedToShowPortfolioCheckTutorial &&
            (isAfter(lastDisplayPortfolioCheckTutorialTime, TimeUnit.DAYS.toMillis(7)) != false)
        ) {
            TutorialDialogFragment.Builder()
                .tutorials(
                    Tutorial(
                        R.drawable.img_portfolio_check,
                        string(R.string.alpha_portfolio_check_popup_title),
                        string(R.string.alpha_portfolio_check_popup_description)
                    )
                )
                .actionTitle(string(R.string.alpha_portfolio_check_do_check)) {
                    // The preference is cleared and the click logged only when an entry with a
                    // portfolio check url exists; otherwise nothing is opened and the popup can
                    // appear again later.
                    val context = context ?: return@actionTitle
                    StockConfigManager.alphaEntry?.let { alphaEntry ->
                        alphaEntry.portfolioCheckUrl?.let { alphaUrl ->
                            context.launchChromeTabsIntent(alphaUrl)
                            StockPreferenceManager.isUserNeedToShowPortfolioCheckTutorial = false
                            Tracker.logEvent(
                                PopupClick.create(
                                    PopupClick.PopupType.AlphaPortfolioCheck,
                                    string(R.string.alpha_portfolio_check_do_check)
                                )
                            )
                        }
                    }
                }
                .secondaryActionTitle(string(R.string.alpha_portfolio_check_remind_later)) {
                    // Storing the current time makes the seven-day check on the last display time
                    // decide when the popup shows again.
                    StockPreferenceManager.lastDisplayPortfolioCheckTutorialTime = now()
                    Tracker.logEvent(
                        PopupClick.create(
                            PopupClick.PopupType.AlphaPortfolioCheck,
                            string(R.string.alpha_portfolio_check_remind_later)
                        )
                    )
                }
                .cancelable(true) {
                    // Closing clears the preference, as the main action does, so later calls
                    // return before building the dialog.
                    StockPreferenceManager.isUserNeedToShowPortfolioCheckTutorial = false
                    Tracker.logEvent(PopupClick.create(PopupClick.PopupType.AlphaPortfolioCheck, "close"))
                }
                .build()
                .show(childFragmentManager, "ALPHA_PORTFOLIO_CHECK_DIALOG")
        }
    }
}
