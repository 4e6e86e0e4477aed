/*
 * Lets the user search for stock symbols, then either pick one or star it into a portfolio. The
 * activity reads a SearchScenario from its launching intent, builds SearchViewModel from it and
 * hosts SearchScreen. SearchScreen passes typed keywords through a throttle into view-model
 * searches and draws the loading, error, history or result state. Picking a row records it in
 * history and returns the symbol to the caller as an activity result. Star taps go through
 * onStarClicked, either to StarClickHelper, which reports back through onHoldingsUpdate, or
 * straight to the view model's holding calls.
 */
package com.yahoo.mobile.client.android.twstock.search

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.account.AccountTrapsHandler
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockAlertDialog
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSearchTopAppBar
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbar
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarAction
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarStyle
import com.yahoo.mobile.client.android.twstock.manager.StockConfigManager
import com.yahoo.mobile.client.android.twstock.model.Portfolio
import com.yahoo.mobile.client.android.twstock.model.StarStatus
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickHelper
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickListener
import com.yahoo.mobile.client.android.twstock.quote.SystexUtils
import com.yahoo.mobile.client.android.twstock.search.SearchUiModel.Mode
import com.yahoo.mobile.client.android.twstock.search.SearchUiModel.SearchListItem
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteFollow
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteTap
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteTap.Section
import com.yahoo.mobile.client.android.twstock.tracking.events.SearchScreenView
import com.yahoo.mobile.client.android.twstock.util.orDataEmptyCompose
import com.yahoo.mobile.client.android.twstock.util.showReloginAlertDialog
import com.yahoo.mobile.client.android.twstock.util.throttleFirst
import com.yahoo.mobile.client.android.twstock.util.throttleLatest
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * Hosts the search screen and acts as the StarClickListener that StarClickHelper calls once a
 * holding change finishes, so star icons and snackbars stay in step with portfolio state.
 */
@AndroidEntryPoint
class SearchActivity : Hilt_SearchActivity(), StarClickListener {
    /**
     * Read once, on first use, which happens in the viewModels factory. If the extra is missing or
     * is not a SearchScenario, requireNotNull throws IllegalArgumentException with the key as its
     * message, so launches must go through createIntent or createIntentFromPortfolio.
     */
    private val scenario by lazy {
        requireNotNull(intent?.extras?.get(ARG_SCENARIO) as? SearchScenario) {
            ARG_SCENARIO
        }
    }

    /**
     * The factory runs only when no view model exists yet for this activity, so the scenario given
     * here stays fixed for the view model's whole life, including across configuration changes.
     */
    private val viewModel by viewModels<SearchViewModel> {
        SearchViewModel.Factory(scenario)
    }

    private val accountTrapsHandler = AccountTrapsHandler(this)
    
    // Flag to control Banner Ad visibility based on the ad-free and ROS status.
    private val showBannerAd: Boolean
        get() = !SubscriptionManager.isAdsFreeEnabled() && StockConfigManager.isInGamRosBucket

    /**
     * Sets the Compose content first, then starts the banner fetcher if ads are shown, then begins
     * watching account events and installs the relogin hook.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            StockTheme(true) {
                // Resolved during composition so the snackbar action handler can compare the
                // action text against this exact string.
                val addToPortfolioSuccessMessage = stringResource(R.string.update_holding_add_directly_success_toast_action)
                // A result row ends the activity with RESULT_OK and the chosen YSSymbol under
                // RESULT_SYMBOL. Back finishes it with no result set.
                SearchScreen(
                    model = viewModel,
                    onBackPress = { finish() },
                    onSearchItemClick = { symbol: YSSymbol ->
                        val data = Intent()
                        data.putExtra(RESULT_SYMBOL, symbol)
                        setResult(RESULT_OK, data)
                        finish()
                    },
                    onStarClick = { uiModel ->
                        onStarClicked(uiModel)
                    },
                    onSnackbarActionTextClick = { config ->
                        val action = config.action as? StockSnackbarAction.Text
                        if (action?.text == addToPortfolioSuccessMessage) {
                            (config.action as? StockSnackbarAction.Symbols)?.symbols?.toTypedArray()?.let {
                                // The list is spread into the helper's vararg parameter, so every
                                // symbol carried by the action goes into one bottom sheet.
                                StarClickHelper.showAddHoldingBottomSheet(supportFragmentManager, *it)
                            }
                        }
                    }
                )
            }

        }

        // Uses the same condition as SearchScreen's shouldShowBannerAd, so the fetcher exists only
        // when the screen will show the placement and refresh it on resume.
        if (showBannerAd) {
            viewModel.initBannerAdFetcher(this)
        }

        // Collection runs only while the activity is resumed. It is cancelled on pause and started
        // again on each resume.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                AccountHelper.accountEventStateFlow.collect {
                    // For each account event, any pending account trap is shown first, and then
                    // every star status is recomputed from the current portfolio data.
                    accountTrapsHandler.showTrapIfAvailable()

                    viewModel.updateAllStarStatus()
                }
            }
        }
        // Installs the view model's onAccountInvalid hook so that, when it is invoked, the relogin
        // dialog opens on this activity.
        viewModel.onAccountInvalid = {
            showReloginAlertDialog(this)
        }
    }

    /**
     * A Disabled star never changes holdings. It only explains why: with a generic warning if
     * PortfolioManager rejects the symbol, with a type-specific warning in a cloud portfolio, and
     * with nothing in other scenarios. Filled and Empty stars go to StarClickHelper for Global and
     * SymbolTypes scenarios, and to the view model's direct add or remove for InCloudPortfolio.
     */
    private fun onStarClicked(item: SearchUiModel.SearchListItem) {
        if (item.starStatus == StarStatus.Disabled) {
            if (!PortfolioManager.canAddToPortfolio(item.ysSearchItem.ysSymbol)) {
                viewModel.showSnackbar(
                    StockSnackbarConfig(
                        style = StockSnackbarStyle.Warning,
                        message = string(R.string.portfolio_add_not_support)
                    )
                )
            } else if (scenario is SearchScenario.InCloudPortfolio) {
                (scenario as? SearchScenario.InCloudPortfolio)?.portfolioType?.let {
                    // Covers both PortfolioType values, so the message always matches the
                    // portfolio the user is adding to.
                    val message = when (it) {
                        Portfolio.PortfolioType.TW -> string(R.string.portfolio_add_not_support_tw)
                        Portfolio.PortfolioType.GLOBAL -> string(R.string.portfolio_add_not_support_intl)
                    }
                    viewModel.showSnackbar(
                        StockSnackbarConfig(
                            style = StockSnackbarStyle.Warning,
                            message = message
                        )
                    )
                }
            }
            return
        }
        when (scenario) {
            is SearchScenario.Global, is SearchScenario.SymbolTypes -> {
                // The tracking section comes from the current UI state. If that state is not
                // Success, getOrNull gives null and the section is Undefined. For example, a star
                // tapped while history is shown is tracked as SearchHistory.
                val section = when ((viewModel.uiState.value as State<SearchUiModel>).getOrNull()?.mode) {
                    SearchUiModel.Mode.History -> QuoteFollow.Section.SearchHistory
                    SearchUiModel.Mode.Result -> QuoteFollow.Section.SearchResult
                    else -> QuoteFollow.Section.Undefined
                }

                // Passing this activity as the callback sends the outcome back through
                // onHoldingsUpdate.
                StarClickHelper.onStarClick(
                    activity = this,
                    ysSymbol = item.ysSearchItem.ysSymbol,
                    fragmentManager = supportFragmentManager,
                    callback = this,
                    section = section
                )
            }
            is SearchScenario.InCloudPortfolio -> {
                // Filled means the symbol is already held, so the tap removes it. Empty adds it.
                when (item.starStatus) {
                    StarStatus.Filled -> viewModel.removePortfolioHolding(item)
                    StarStatus.Empty -> viewModel.addPortfolioHolding(item)

                    // Won't go here.
                    else -> {}
                }
            }
        }
    }

    /**
     * Only the first symbol's star is updated. Its new state is read from
     * PortfolioManager.isInPortfolios, not from isSuccess or isAdded. With three symbols, only the
     * first one's star refreshes. With none, nothing happens, not even the snackbar.
     */
    override fun onHoldingsUpdate(
        isSuccess: Boolean,
        isAdded: Boolean?,
        snackbarConfig: StockSnackbarConfig?,
        vararg ysSymbols: YSSymbol
    ) {
        ysSymbols.firstOrNull()?.let { symbol ->
            viewModel.updateStarStatus(symbol, PortfolioManager.isInPortfolios(symbol))

            // The snackbar is skipped when the activity is below RESUMED, so a result that arrives
            // after leaving the screen changes the star silently.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && snackbarConfig != null) {
                viewModel.showSnackbar(snackbarConfig)
            }
        }
    }

    /**
     * An empty-view error for empty search history. Its title is resolved once, when the object is
     * first initialised, and then kept.
     */
    object NoHistory : Error(
        Error.PresentType.EmptyView(
            iconRes = R.drawable.ic_empty_search,
            title = string(R.string.empty_search_no_history)
        )
    )

    /**
     * The empty-view error for a search with no matches. Like NoHistory, its title string is fixed
     * at first initialisation.
     */
    object NoResult : Error(
        Error.PresentType.EmptyView(
            iconRes = R.drawable.ic_empty,
            title = string(R.string.empty_search_no_result)
        )
    )

    companion object {
        /**
         * Key under which the chosen YSSymbol is stored in the result intent.
         */
        const val RESULT_SYMBOL = "symbol"
        const val REQUEST_CODE = 123

        /**
         * Extra key that scenario reads back in onCreate.
         */
        private const val ARG_SCENARIO = "scenario"

        /**
         * Builds the intent from the application context, so callers do not need an activity to
         * create it. With no argument, the scenario is Global.
         */
        fun createIntent(searchScenario: SearchScenario = SearchScenario.Global) = Intent(ContextRegistry.getApplicationContext(), SearchActivity::class.java).apply {
            putExtra(ARG_SCENARIO, searchScenario)
        }

        /**
         * Wraps the portfolio id and type in an InCloudPortfolio scenario. That scenario makes
         * star taps add and remove holdings directly, and shows the portfolio info row.
         */
        fun createIntentFromPortfolio(portfolioId: Int, portfolioType: Portfolio.PortfolioType) =
            Intent(ContextRegistry.getApplicationContext(), SearchActivity::class.java).apply {
                putExtra(ARG_SCENARIO, SearchScenario.InCloudPortfolio(portfolioId, portfolioType))
            }
    }
}

/**
 * The title depends on the mode. The clear button appears only in History mode and calls
 * onClearHistory directly, so any confirmation is up to the caller.
 */
@Composable
private fun SearchActionHeader(mode: SearchUiModel.Mode, onClearHistory: () -> Unit) {
    Row(modifier = Modifier
        .fillMaxWidth()
        .heightIn(min = 46.dp)
        .background(StockTheme.colors.backgroundLevel1)
        .padding(start = 20.dp, end = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        val text = when (mode) {
            Mode.Result -> stringResource(R.string.search_header_title_result)
            Mode.History -> stringResource(R.string.search_header_title_history)
        }
        // Weight 1 takes the leftover width, which pushes the clear button to the end edge.
        Text(
            modifier = Modifier.weight(1f),
            text = text,
            color = StockTheme.colors.textSecondary,
            fontSize = 16.sp,
        )

        if (mode == Mode.History) {
            StockButton(
                text = stringResource(R.string.search_header_action_clear),
                size = StockButtonSize.Small,
                type = StockButtonType.Text,
                onClick = onClearHistory
            )
        }
    }
}

@Composable
fun SearchItem(item: SearchListItem, onClick: () -> Unit, onStarClick: () -> Unit) {
    // Padding comes before clickable, so the tap area is the padded interior of the row. The star
    // icon has its own clickable, so a star tap is not also handled as a row tap.
    Row(modifier = Modifier
        .fillMaxWidth()
        .padding(start = 20.dp, top = 8.dp, bottom = 8.dp,end = 8.dp)
        .clickable { onClick() },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(end = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = item.ysSearchItem.name,
                color = StockTheme.colors.textPrimary,
                fontSize = 18.sp,
                maxLines = 1,
            )
            Spacer(modifier = Modifier.height(4.dp))
            // The second line shows the id produced by SystexUtils for this symbol, passed through
            // orDataEmptyCompose before display.
            Text(
                text = SystexUtils.adjustSearchItemDisplayedId(item.ysSearchItem.ysSymbol)
                    .orDataEmptyCompose(),
                color = StockTheme.colors.textSecondary,
                fontSize = 14.sp,
                maxLines = 1,
            )
        }

        val keyboardController = LocalSoftwareKeyboardController.current
        // A null status is drawn as Disabled, with the disabled tint and icon.
        val starStatus = (item.starStatus ?: StarStatus.Disabled)
        val tint = when(starStatus) {
            StarStatus.Filled -> StockTheme.colors.iconYellow
            StarStatus.Empty -> StockTheme.colors.iconPrimary
            StarStatus.Disabled -> StockTheme.colors.iconDisabled
        }
        // The modifiers apply size, then clickable, then padding, so the whole 48dp square is
        // tappable while the icon is drawn inside a 12dp inset. The keyboard is hidden before the
        // tap is passed on.
        Icon(
           modifier = Modifier
               .size(48.dp)
               .clickable {
                   keyboardController?.hide()
                   onStarClick()
               }
               .padding(12.dp),
            painter = painterResource(starStatus.drawableRes),
            contentDescription = null,
            tint = tint,
        )
    }
}

/**
 * Collects the view model's UI, snackbar, portfolio-info and banner flows with lifecycle
 * awareness. The keyword and the dialog flag are held in remembered state. Text changes go through
 * a throttled dispatcher that picks the right search call. Star taps are throttled too, before
 * they reach onStarClick.
 */
@Composable
fun SearchScreen(
    model: SearchViewModel,
    onBackPress: () -> Unit,
    onSearchItemClick: (YSSymbol) -> Unit,
    onStarClick: (SearchListItem) -> Unit,
    onSnackbarActionTextClick: (StockSnackbarConfig) -> Unit
) {
    // The same test as the activity's showBannerAd, evaluated again on each recomposition.
    val shouldShowBannerAd = !SubscriptionManager.isAdsFreeEnabled() && StockConfigManager.isInGamRosBucket

    val stateFlow = model.uiState.collectAsStateWithLifecycle()
    val snackbarConfigState = model.snackbarConfig.collectAsStateWithLifecycle()
    val portfolioInfo = model.portfolioInfo.collectAsStateWithLifecycle()
    val adPlacementStateFlow = model.bannerAdFlow.collectAsStateWithLifecycle()
    // remember keeps the keyword across recompositions but not across configuration changes.
    val keyword = remember { mutableStateOf("") }
    val showClearHistoryDialog = remember {
        mutableStateOf(false)
    }
    val debounceDuration = 500L
    val throttledSearchKeyword = throttleLatest<String>(
        debounceDuration,
        rememberCoroutineScope()
    ) { keyword ->
        /**
         * ASCII input shorter than three characters is handled separately:
         * 2 characters, keyword search
         * 1 letter, keyword search with the first flag set
         * 0 characters, back to history
         * Anything else is a plain keyword search.
         */
        when {
            // The UTF-8 byte count equals the character count only when every character is ASCII.
            // "ab" gives 2 bytes for 2 chars and takes this branch. "台" gives 3 bytes for 1 char
            // and falls to the plain search. A single digit such as "2" enters here but fails the
            // letter regex, so no search is made and the shown state stays as it is.
            keyword.toByteArray(Charsets.UTF_8).size == keyword.length && keyword.length < 3 -> {
                when (keyword.length) {
                    2 -> model.searchKeyword(keyword, false, true)
                    1 -> {
                        if (keyword.matches("[a-zA-Z]".toRegex())) {
                            model.searchKeyword(keyword, true)
                        }
                    }
                    0 -> {
                        // Avoids reloading history if it is already shown. A Loading or Error
                        // state gives a null mode, so history is requested.
                        if (stateFlow.value.getOrNull()?.mode != Mode.History) {
                            model.showHistory()
                        }
                    }
                }
            }
            else -> model.searchKeyword(keyword, false)
        }
    }
    // One throttle is shared by all rows. Taps on different stars within the same 1000 ms window
    // are therefore throttled together, not per item.
    val throttledStarClick = throttleFirst<SearchListItem>(
        1000L,
        rememberCoroutineScope()
    ) {
        onStarClick(it)
    }

    // Both buttons lower the flag. Only confirming calls clearHistory.
    if (showClearHistoryDialog.value) {
        StockAlertDialog(
            title = stringResource(R.string.clear_history_title),
            message = stringResource(R.string.clear_history_message),
            positiveButtonText = stringResource(R.string.clear_history_confirm),
            onPositiveButtonClick = {
                showClearHistoryDialog.value = false
                model.clearHistory()
            },
            negativeButtonText = stringResource(R.string.action_cancel),
            onNegativeButtonClick = { showClearHistoryDialog.value = false },
        )
    }

    // Runs on every resume, including the first, so the banner is refreshed whenever the screen
    // comes back into view.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        if (shouldShowBannerAd) {
            model.refreshBannerAd()
        }
    }

    // The top bar stores each edit at once so the field shows it. The search itself goes through
    // the throttled dispatcher.
    StockScaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            StockSearchTopAppBar(
                text = keyword.value,
                onTextChange = {
                    keyword.value = it
                    throttledSearchKeyword(it)
                },
                onBackPress = onBackPress
            )
        },
        snackbarConfig = snackbarConfigState.value,
        snackbar = { snackbarHostState ->
            snackbarConfigState.value?.let { config ->
                StockSnackbar(
                    snackbarHostState,
                    config = config,
                    onActionTextClick = {
                        onSnackbarActionTextClick(config)
                    }
                )
            }
        }
    ) { paddingValues ->

        Column(modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // A fixed 88dp slot with placeholder text underneath. When a placement is available,
            // the ad view is layered on top of it.
            if (shouldShowBannerAd) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(88.dp)
                        .background(StockTheme.colors.backgroundLevel2),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = stringResource(R.string.gam_banner_ad_placeholder),
                        color = StockTheme.colors.textSecondary,
                        fontSize = 14.sp,
                    )

                    // The update block reads the flow's current value again rather than the
                    // captured one, so the frame holds the latest placement's ad.
                    adPlacementStateFlow.value?.let {
                        AndroidView(
                            factory = { context ->
                                FrameLayout(context)
                            },
                            update = { frameLayout ->
                                try {
                                    // A view can have only one parent, so the ad view is
                                    // detached from any earlier container before this frame is
                                    // cleared and refilled. Otherwise addView would throw when the
                                    // view is re-attached.
                                    val adView = adPlacementStateFlow.value?.getAdForContainer(frameLayout)
                                    (adView?.parent as? ViewGroup)?.removeView(adView)
                                    frameLayout.removeAllViews()
                                    frameLayout.addView(adView)
                                } catch (throwable: Throwable) {
                                    // Any failure while fetching or attaching the ad is logged as
                                    // handled and swallowed, so the rest of the screen still
                                    // renders.
                                    YCrashManager.logHandledException(throwable)
                                }
                            }
                        )
                    }
                }
            }

            // Shown only when the view model supplies portfolio info. The name takes the middle
            // width, which keeps the capacity text at the end.
            portfolioInfo.value?.let {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 44.dp)
                        .background(StockTheme.colors.backgroundLevel3)
                        .padding(horizontal = 20.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        text = stringResource(R.string.search_portfolio_info_add_to),
                        color = StockTheme.colors.textSecondary,
                        fontSize = 14.sp,
                    )
                    Text(
                        modifier = Modifier
                            .weight(1f)
                            .padding(horizontal = 8.dp),
                        text = it.name,
                        color = StockTheme.colors.textPrimary,
                        fontSize = 14.sp,
                    )
                    Text(
                        text = it.holdingCapacity,
                        color = StockTheme.colors.textSecondary,
                        fontSize = 14.sp,
                    )
                }
            }

            // Loading shows a full-size loader. Error shows an empty view. Success shows the
            // header and the list.
            when (val stockState = stateFlow.value) {
                is State.Loading -> StockLoader(modifier = Modifier.fillMaxSize())
                is State.Error -> {
                    // If there is no error object, the scaffold content lambda returns, leaving
                    // the area below empty. Only Default errors get a retry action, which sends
                    // the current keyword through the throttled search again. Other errors show no
                    // action.
                    val error = stockState.errorOrNull() ?: return@StockScaffold
                    val onRetry: (() -> Unit)? = when (error) {
                        is com.yahoo.mobile.client.android.twstock.view.Error.Default -> { -> throttledSearchKeyword(keyword.value) }
                        else -> null
                    }
                    StockEmptyView(
                        error = error,
                        modifier = Modifier.fillMaxSize(),
                        onActionClick = onRetry
                    )
                }
                is State.Success -> {
                    // Success without data also ends the content lambda early, so nothing is drawn
                    // below.
                    val data = stockState.getOrNull() ?: return@StockScaffold
                    // Registered only in the Success branch, so no screen view is logged while
                    // loading or in error. On each resume it logs Search for history and
                    // SearchResults for results.
                    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
                        val screenView = SearchScreenView.create(
                            when(data.mode) {
                                Mode.Result -> SearchScreenView.PSec.SearchResults
                                Mode.History -> SearchScreenView.PSec.Search
                            }
                        )
                        Tracker.logScreenView(screenView)
                    }

                    // The header's clear action only raises the dialog flag. History is cleared
                    // after the user confirms.
                    SearchActionHeader(data.mode) {
                        showClearHistoryDialog.value = true
                    }

                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(StockTheme.colors.backgroundLevel1)
                    ) {
                        // A row tap logs a QuoteTap with the section for the current mode, then
                        // saves the item to history, then hands the symbol to onSearchItemClick,
                        // which finishes the activity.
                        itemsIndexed(
                            items = data.items
                        ) { index, item ->
                            SearchItem(
                                item = item,
                                onClick = {
                                    val searchScreenTapTracking = QuoteTap.create(when (data.mode) {
                                        Mode.History -> Section.SearchHistory
                                        Mode.Result -> Section.SearchResult
                                    }, item.ysSearchItem.ysSymbol)
                                    Tracker.logEvent(searchScreenTapTracking)
                                    model.insertHistory(item.ysSearchItem)
                                    onSearchItemClick(item.ysSearchItem.ysSymbol)
                                },
                                onStarClick = {
                                    throttledStarClick(item)
                                }
                            )

                            // Dividers go only between rows, never after the last one.
                            if (index != data.items.lastIndex) {
                                StockDivider()
                            }
                        }
                    }
                }
            }
        }
    }
}
