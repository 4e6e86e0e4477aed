/*
 * The More tab screen: it shows the list items from MoreViewModel in a RecyclerView and a native
 * bottom ad rendered with Compose. Item and campaign clicks are logged first, then either open a
 * URL in a Chrome custom tab or push a fragment through the host activity's Navigator. The list
 * flow is collected only while the view is resumed. The bottom ad flows from the view model into
 * BottomAdContent, and the ad unit is told when it is shown, clicked and removed. A new ad is
 * requested on every resume and whenever the fragment becomes visible again while resumed, unless
 * ads-free is enabled, and the ad is cleared when the view is destroyed.
 */
package com.yahoo.mobile.client.android.twstock.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import com.flurry.android.internal.AdParams
import com.flurry.android.internal.YahooNativeAdUnit
import com.yahoo.mobile.client.android.twstock.compose.ui.StockBottomAd
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.MainActivityV2
import com.yahoo.mobile.client.android.twstock.StockBaseFragment
import com.yahoo.mobile.client.android.twstock.ads.PagerBottomAdsManager
import com.yahoo.mobile.client.android.twstock.ads.YmadFetcher
import com.yahoo.mobile.client.android.twstock.aftermarket.AfterMarketFragment
import com.yahoo.mobile.client.android.twstock.calendar.TwseCalendarPagerFragment
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.etf.EtfCategoryFragment
import com.yahoo.mobile.client.android.twstock.futureoption.FutureOptionFragment
import com.yahoo.mobile.client.android.twstock.intlmarket.IntlMarketFragment
import com.yahoo.mobile.client.android.twstock.manager.StockConfigManager
import com.yahoo.mobile.client.android.twstock.model.AppConfig
import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.navigation.ReselectToTopHandler
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import com.yahoo.mobile.client.android.twstock.rankings.RankingsFragment
import com.yahoo.mobile.client.android.twstock.screener.ScreenerFragment
import com.yahoo.mobile.client.android.twstock.search.SearchActivity
import com.yahoo.mobile.client.android.twstock.sectors.SectorsPagerFragment
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.putY13nParamIfNonNull
import com.yahoo.mobile.client.android.twstock.tracking.Yi13n
import com.yahoo.mobile.client.android.twstock.tracking.events.MoreItemClickEvent
import com.yahoo.mobile.client.android.twstock.tracking.events.MoreScreenView
import com.yahoo.mobile.client.android.twstock.tracking.events.SearchTap
import com.yahoo.mobile.client.android.twstock.ui.DividerDecoration
import com.yahoo.mobile.client.android.twstock.util.launchChromeTabsIntent

import kotlinx.coroutines.launch

import jalnorel.Main.FuturesOption.FuturesOptionFragment

/**
 * Corresponding view for MoreViewModel.
 */
class MoreFragment : StockBaseFragment(), MoreAdapter.EventListener, ReselectToTopHandler {

    /**
     * View Reference
     */
    private val recyclerView: RecyclerView by ViewFinder<RecyclerView>(FragmentLifecycleViewReferenceFactory(this)) {
        // Looked up through requireView(), which throws when there is no view, so this may only be
        // read between onCreateView and onDestroyView.
        requireView().findViewById(R.id.rv_fragment_more)
    }

    /**
     * View Reference
     */
    private val bottomAdComposeView: ComposeView by ViewFinder<ComposeView>(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.compose_fragment_more_bottom_ad)
    }

    /**
     * Private Properties
     */
    private val appConfig by lazy { (activity as? MainActivityV2)?.appConfig }

    /**
     * ViewModel
     */
    private val viewModel: MoreViewModel by viewModels { MoreViewModel.Factory(appConfig) }

    /**
     * Built on first access only, so no fetcher exists until something reads this property.
     */
    val adsManager: PagerBottomAdsManager by lazy {
        PagerBottomAdsManager(
            YmadFetcher("twstockandroid-v2portfolio-adunit")
        )
    }

    /**
     * MenuProvider
     */
    override val menuProvider: MenuProvider = object : MenuProvider {
        // The menu layout supplies the search action that onMenuItemSelected handles.
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.fragment_more, menu)
        }

        // Returns true only for the search action, so any other item is left to other menu
        // providers to handle.
        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {

            return when (menuItem.itemId) {
                R.id.menu_fragment_more_search -> {
                    // The tap is logged even when the activity is not a Navigator, in which case
                    // nothing opens but the item still counts as handled.
                    Tracker.logEvent(SearchTap.create(SearchTap.Section.More))
                    (activity as? Navigator)?.execute(
                        Navigator.Command.LaunchActivity(
                            SearchActivity.createIntent(),
                            SearchActivity.REQUEST_CODE
                        )
                    )
                    true
                }
                else -> {
                    false
                }
            }
        }
    }

    /**
     * Companions
     */
    companion object {

        private val TAG = MoreFragment::class.java.simpleName

        /**
         * Creates a new instance
         */
        fun newInstance(): MoreFragment {
            return MoreFragment()
        }
    }

    /**
     * Log Campaign Click
     */
    private fun logCampaignClick(campaign: AppConfig.Campaign) {
        // The slk value is built only when the campaign has text, so a campaign without text
        // passes null for that parameter.
        val map = mutableMapOf<Yi13n.Key, Yi13n.Value>()
        val slk = campaign.text?.let { Yi13n.MoreTab.MoreTabCampaignClick.Slk.Text(it) }
        map.putY13nParamIfNonNull(Yi13n.MoreTab.MoreTabCampaignClick.Slk, slk)
        Tracker.logEvent(Yi13n.MoreTab.MoreTabCampaignClick, map)
    }

    /**
     * Log Click
     */
    private fun logItemClick(item: MoreListItem.Item) {
        // The item's title is the only value sent with the event.
        Tracker.logEvent(MoreItemClickEvent.create(itemTitle = item.title))
    }

    /**
     * Request the next bottom ad
     */
    private fun requestNextBottomAd() {
        // REQUEST AD
        if (!SubscriptionManager.isAdsFreeEnabled()) {
            // Subscribers with ads-free enabled never trigger an ad request, so the bottom ad
            // stays at whatever the view model already holds.
            viewModel.requestNextAd()
        }
    }

    /**
     * Open Portfolio Check
     */
    private fun showPortfolioCheck() {

        // Returns silently when the fragment is not attached to a context.
        val context = context ?: return
        val currentEntry = StockConfigManager.alphaEntry

        // START NEW ACTIVITY WITH URL
        currentEntry?.portfolioCheckUrl?.let {
            // Nothing opens when there is no alpha entry or it has no portfolio check URL.
            context.launchChromeTabsIntent(it)
        }
    }

    /**
     * StockBaseFragment Implementation
     */
    override val toolbarConfig get() = ToolbarConfig.AvatarToolbar(
        title = string(R.string.navigation_title_more)
    )

    /**
     * StockBaseFragment Implementation
     */
    override fun logScreen() {
        Tracker.logScreenView(MoreScreenView.create())
    }

    /**
     * Lifecycle
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_more, container, false)
    }

    /**
     * Lifecycle
     */
    override fun onDestroyView() {

        // CLEAR ADS
        viewModel.clearAd()

        // The ad is cleared before the base class tears down the view.
        super.onDestroyView()
    }

    /**
     * Lifecycle
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // REQUEST A NEW BOTTOM AD
        if (!hidden && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            // Showing a hidden fragment does not call onResume, so this covers tab switches; the
            // RESUMED check skips hidden changes that happen before resume, where onResume will
            // make the request.
            requestNextBottomAd()
        }
    }

    /**
     * MoreAdapter Implementation
     */
    override fun onItemClicked(item: MoreListItem.Item) {

        // TRACK CLICK
        logItemClick(item)

        // ITEM
        when (item) {
            // Portfolio check opens a web page instead of a fragment, so it returns before the
            // push below.
            MoreListItem.portfolioCheck -> {
                showPortfolioCheck()
                return
            }
            MoreListItem.intlMarket -> IntlMarketFragment.newInstance()
            MoreListItem.sector -> SectorsPagerFragment.newInstance()
            MoreListItem.tseRanking -> RankingsFragment.newInstance(RankingsFragment.RankingsType.TAI)
            MoreListItem.otcRanking -> RankingsFragment.newInstance(RankingsFragment.RankingsType.TWO)
            MoreListItem.afterMarket -> AfterMarketFragment.newInstance()
            MoreListItem.screener -> ScreenerFragment.newInstance()
            MoreListItem.etf -> EtfCategoryFragment.newInstance()
            // The remote config flag picks which of the two futures/options screens to open.
            MoreListItem.futuresOption ->{
                if (StockConfigManager.enableDtFutures) {
                    FutureOptionFragment.newInstance()
                } else {
                    FuturesOptionFragment.newInstance()
                }
            }
            MoreListItem.twseCalendar -> TwseCalendarPagerFragment.newInstance(false)
            else -> return
        }.run {
            // Inside run, this is the fragment produced by the when, so the activity must be read
            // through this@MoreFragment; if the activity is not a Navigator, nothing is pushed.
            val command = Navigator.Command.PushFragment.Builder(this).build()
            (this@MoreFragment.activity as? Navigator)?.execute(command)
        }
    }

    /**
     * MoreAdapter Implementation
     */
    override fun onItemClicked(item: AppConfig.Campaign) {

        // TRACK CAMPAIGN CLICK
        logCampaignClick(item)

        // HANDLE CAMPAIGN LINK
        item.link?.also {
            // The link opens only when the campaign has one and the fragment is still attached.
            activity?.also { activity ->
                activity.launchChromeTabsIntent(
                    url = it
                )
            }
        }
    }

    /**
     * ReselectToTopHandler Implementation
     */
    override fun onNavigationReselected() {
        // Reselecting the More tab in the navigation bar scrolls the list back to the first row.
        recyclerView.smoothScrollToPosition(0)
    }

    /**
     * Lifecycle
     */
    override fun onResume() {
        // Each resume logs the screen when shouldLogScreen allows it, then asks for a fresh bottom
        // ad.
        super.onResume()
        // LOG SCREEN
        if (shouldLogScreen) {
            logScreen()
        }

        requestNextBottomAd()
    }

    /**
     * Lifecycle
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // SETUP LIST
        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)

            // The fragment is passed as the adapter's EventListener, so both onItemClicked
            // overloads receive the taps.
            adapter = MoreAdapter(this@MoreFragment)

            addItemDecoration(DividerDecoration { view, parent ->
                val position = parent.getChildAdapterPosition(view)
                val itemCount = parent.adapter?.itemCount ?: 0
                // A divider is drawn only below view type 0 rows that are not the last row, for
                // example with 5 items, position 4 fails 4 < 4 and gets none; an unattached view's
                // position of -1 also fails the check.
                parent.adapter?.getItemViewType(position) == 0
                        && position >= 0
                        && position < itemCount - 1
            })
        }

        // COLLECT LIST
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view leaves RESUMED and restarts on the next resume, so
            // the list is not updated while paused.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.items.collect { items ->
                    (recyclerView.adapter as? MoreAdapter)?.submitList(items)
                }
            }
        }

        // SETUP BOTTOM AD VIEW
        bottomAdComposeView.apply {
            // The composition is disposed together with the fragment's view lifecycle rather than
            // the window, so it does not outlive the view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // The ad state is collected only while the view lifecycle is at least STARTED.
                val bottomAd by viewModel.bottomAd.collectAsStateWithLifecycle()
                StockTheme(true) {
                    // The ad is copied to a local so the effect is keyed on it: when the ad
                    // changes or leaves the composition, onDispose tells the previous ad unit it
                    // was removed.
                    val currentAd = bottomAd
                    // Notify the ad unit once it leaves the composition
                    DisposableEffect(currentAd) {
                        onDispose {
                            currentAd?.notifyRemoved()
                        }
                    }
                    BottomAdContent(currentAd, this@MoreFragment)
                }
            }
        }


    }
}

/**
 * The More tab's bottom ad: the ad's headline and sponsor, shown once to the ad unit and reporting
 * taps to it. Nothing is drawn while there is no ad.
 */
@Composable
private fun BottomAdContent(adUnit: YahooNativeAdUnit?, fragment: MoreFragment) {
    // With no ad, nothing is composed, so the slot stays empty.
    adUnit ?: return
    // Keyed on the ad unit, so the unit is reported as shown once per new ad, and the report is
    // skipped when the fragment has no view.
    LaunchedEffect(adUnit) {
        fragment.view?.let { adUnit.notifyShown(AdParams.EMPTY, it) }
    }
    // A missing headline becomes an empty string, and a missing source leaves the sponsor text
    // with an empty name in its format string.
    StockBottomAd(
        headline = adUnit.getAsset("headline")?.value ?: "",
        sponsor = stringResource(R.string.ad_sponsored, adUnit.getAsset("source")?.value ?: ""),
        onClick = { adUnit.notifyClicked(AdParams.EMPTY) },
    )
}
