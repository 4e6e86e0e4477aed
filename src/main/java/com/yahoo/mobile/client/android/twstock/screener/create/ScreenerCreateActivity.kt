/*
 * Runs the flow for creating, viewing or editing a stock screener. The activity reads a Mode from
 * its intent and hosts a Compose NavHost with two destinations: criteria selection, then the
 * screener result table. Both destinations share one activity-scoped ScreenerCreateViewModel,
 * which holds the criteria, the results and the snackbar state. Callbacks from the screens come
 * back to the activity, which opens the quote page, the star and holding helpers, and the
 * subscription page. The activity also gets star and multi-select results through its listener
 * interfaces, re-reads star status and passes any snackbar to the view model.
 */
package com.yahoo.mobile.client.android.twstock.screener.create

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockAlertDialog
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.compose.util.observeAsState
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.multisymbol.MultiSymbolSelectionFragment
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickHelper
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickListener
import com.yahoo.mobile.client.android.twstock.qsp.QspFactory
import com.yahoo.mobile.client.android.twstock.screener.ScreenerNamingDialog
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.PopupClick
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteFollow
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteTap
import com.yahoo.mobile.client.android.twstock.tracking.events.ScreenerSaveTap
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.parcelize.Parcelize

@AndroidEntryPoint
class ScreenerCreateActivity :
    Hilt_ScreenerCreateActivity(), StarClickListener, MultiSymbolSelectionFragment.OnMultiSelectCompleteListener {
    /**
     * Parcelable so that a Mode can be stored as an intent extra. The screens treat each variant
     * differently: on save, Create opens the naming dialog, Edit updates the existing screener,
     * and Detail only logs the save tap.
     */
    sealed class Mode : Parcelable {
        @Parcelize
        object Create : Mode()

        @Parcelize
        data class Detail(
            val screenerId: String,
            val screenerTitle: String,
            val isPredefined: Boolean,
        ) : Mode()
        @Parcelize
        data class Edit(
            val screenerId: String,
            val screenerTitle: String,
            val gotoCriteriaEdit: Boolean = false,
        ) : Mode()
    }

    companion object {
        /**
         * The extra key under which createIntent stores the Mode and from which the mode property
         * reads it back.
         */
        const val ARG_MODE = "ARG_MODE"

        fun createIntent() = createIntent(Mode.Create)

        /**
         * Builds the intent with the application context, so it has no caller activity. Anyone can
         * call it, but the caller still has to start the intent.
         */
        fun createIntent(mode: Mode): Intent {
            return Intent(
                ContextRegistry.getApplicationContext(),
                ScreenerCreateActivity::class.java
            ).apply { putExtra(ARG_MODE, mode) }
        }
    }

    /**
     * Resolved once, on first access. A missing extra or a value of another type falls back to
     * Create.
     */
    val mode: Mode by lazy {
        (intent?.extras?.get(ARG_MODE) as? Mode) ?: Mode.Create
    }

    /**
     * Scoped to the activity, so both navigation destinations and the listener callbacks below use
     * the same instance, and its state survives configuration changes.
     */
    internal val viewModel: ScreenerCreateViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            StockTheme(true) {
                // Its current value is passed down as lifecycleEvent, so the screens can react to
                // lifecycle changes.
                val lifecycleState = observeAsState()
                // Remembers the symbol from the most recent star click, so the snackbar action can
                // later open the holding sheet for that same symbol.
                val selectedSymbolState = remember { mutableStateOf<YSSymbol?>(null) }

                val lifecycle = lifecycleState.value

                ScreenerCreateScreen(
                    mode = mode,
                    viewModel = viewModel,
                    onSaveSuccess = {
                        setResult(RESULT_OK)
                        finish()
                    },
                    lifecycleEvent = lifecycle,
                    onFinish = { finish() },
                    onSubscribeButtonClick = { SubscriptionManager.openSubscriptionPage(this) },
                    onRowClick = { symbol: YSSymbol, symbolList: List<YSSymbol> ->
                        startActivity(
                            QspFactory.createIntent(symbol, symbolList)
                        )
                        Tracker.logEvent(QuoteTap.create(QuoteTap.Section.ScreenerResult, symbol))
                    },
                    onStarClick = { symbol: YSSymbol ->
                        selectedSymbolState.value = symbol
                        StarClickHelper.onStarClick(
                            activity = this,
                            ysSymbol = symbol,
                            fragmentManager = supportFragmentManager,
                            callback = this,
                            section = QuoteFollow.Section.Screener
                        )
                    },
                    onAddHoldingButtonClick = { symbols ->
                        // Only show the dialog while the activity is resumed
                        if (this@ScreenerCreateActivity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                            // The selection result comes back through onMultiSelectComplete,
                            // because this activity implements that listener.
                            MultiSymbolSelectionFragment
                                .newInstance(symbols)
                                .show(
                                    supportFragmentManager,
                                    MultiSymbolSelectionFragment.TAG
                                )
                        }
                    },
                    onAddHoldingSnackbarActionClick = {
                        selectedSymbolState.value?.let {
                            // Does nothing if no star has been clicked yet in this composition.
                            StarClickHelper.showAddHoldingBottomSheet(supportFragmentManager, it)
                        }
                    },
                )
            }
        }
    }

    /**
     * Called back by StarClickHelper because this activity was passed as its callback. isSuccess
     * and isAdded are ignored. The star state is re-read from PortfolioManager instead.
     */
    override fun onHoldingsUpdate(
        isSuccess: Boolean,
        isAdded: Boolean?,
        snackbarConfig: StockSnackbarConfig?,
        vararg ysSymbols: YSSymbol
    ) {
        // An empty vararg gives no symbol, so nothing is updated and no snackbar is shown.
        val symbol = ysSymbols.firstOrNull() ?: return
        viewModel.updateStarStatus(symbol, PortfolioManager.isInPortfolios(symbol))
        snackbarConfig?.let {
            viewModel.showAddStarResultSnackbar(it)
        }
    }

    /**
     * Refreshes every row's star status instead of only the returned symbols, so rows changed by
     * the multi-select also stay in sync.
     */
    override fun onMultiSelectComplete(
        ysSymbols: List<YSSymbol>,
        isSuccess: Boolean,
        snackbarConfig: StockSnackbarConfig?
    ) {
        viewModel.updateAllStarStatus()
        snackbarConfig?.let {
            viewModel.showAddStarResultSnackbar(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // Portfolio membership may have changed on other screens, such as the quote page opened
        // from a row, so star states are recomputed each time the activity resumes.
        viewModel.updateAllStarStatus()
    }
}

/**
 * 選股新增/編輯頁面
 */
@Composable
fun ScreenerCreateScreen(
    mode: ScreenerCreateActivity.Mode,
    viewModel: ScreenerCreateViewModel,
    lifecycleEvent: Lifecycle.Event,
    onFinish: () -> Unit,
    onSaveSuccess: () -> Unit,
    onSubscribeButtonClick: () -> Unit,
    onRowClick: (YSSymbol, List<YSSymbol>) -> Unit,
    onStarClick: (YSSymbol) -> Unit,
    onAddHoldingButtonClick: (List<YSSymbol>) -> Unit,
    onAddHoldingSnackbarActionClick: () -> Unit,
) {
    // Each flow is collected only while the lifecycle is at least STARTED, so no updates are taken
    // in while the screen is not visible.
    val criteriaSelectUiState by viewModel.criteriaSelectUiState.collectAsStateWithLifecycle()
    val criteriaEditUiState by viewModel.criteriaEditUiState.collectAsStateWithLifecycle()
    val screenerResultUiState by viewModel.screenerResultUiState.collectAsStateWithLifecycle()
    val isLoadingAllSymbols by viewModel.isLoadingAllSymbols.collectAsStateWithLifecycle()
    val screenerResultSnackbarConfig by viewModel.screenerResultSnackbarConfig.collectAsStateWithLifecycle()
    val criteriaEditSnackbarConfig by viewModel.criteriaEditSnackbarConfig.collectAsStateWithLifecycle()
    // CriteriaSelect is the start destination, so calling navigateUp from there returns false. The
    // back handlers use that false result to decide when to finish the activity.
    val navHostController = rememberNavController()
    val context = LocalContext.current

    NavHost(
        navController = navHostController,
        startDestination = ScreenerCreateDestination.CriteriaSelect.route,
        modifier = Modifier.fillMaxSize()
    ) {
        composable(ScreenerCreateDestination.CriteriaSelect.route) {
            // Remembered inside this destination, so the dialog flag belongs to this back-stack
            // entry and is not shared with the result page.
            var showQuitDialog by remember { mutableStateOf(false) }

            // Ask before leaving when the selection has unsaved changes
            val onBack: () -> Unit = {
                if (viewModel.selectionHasChanges) {
                    showQuitDialog = true
                } else if (!navHostController.navigateUp()) {
                    onFinish()
                }
            }
            BackHandler(onBack = onBack)

            if (showQuitDialog) {
                StockAlertDialog(
                    title = stringResource(R.string.screener_create_quit_title),
                    positiveButtonText = stringResource(R.string.action_quit),
                    onPositiveButtonClick = {
                        viewModel.resetSelectionCriteriaList()
                        if (!navHostController.navigateUp()) {
                            onFinish()
                        }
                    },
                    negativeButtonText = stringResource(R.string.action_cancel),
                    onNegativeButtonClick = { showQuitDialog = false },
                    onDismissRequest = { showQuitDialog = false }
                )
            }

            CriteriaSelectScreen(
                mode,
                criteriaSelectUiState,
                criteriaEditSnackbarConfig,
                criteriaEditUiState,
                lifecycleEvent,
                onBack,
                viewModel.selectedCriteriaCount,
                viewModel.selectedCriteriaCount > 0,
                { viewModel.refreshCriteria() },
                { criteria ->
                    val vibrator = ContextCompat.getSystemService(context, Vibrator::class.java)
                    // VibrationEffect exists only from API 26 (O). Older devices use the
                    // deprecated duration-only call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // A 20 ms one-shot pulse at the default amplitude gives haptic feedback on
                        // each criteria pick. A missing Vibrator service is simply skipped.
                        vibrator?.vibrate(VibrationEffect.createOneShot(20L, VibrationEffect.DEFAULT_AMPLITUDE))
                    } else {
                        @Suppress("DEPRECATION")
                        vibrator?.vibrate(20L)
                    }
                    viewModel.selectCriteria(criteria)
                },
                { index, criteria -> viewModel.removeCriteria(index, criteria) },
                { groupIndex, categoryIndex, criteriaIndex, matrixIndex, matrix ->
                    viewModel.updateCriteriaMatrix(groupIndex, categoryIndex, criteriaIndex, matrixIndex, matrix)
                },
                { criteriaIndex, matrixIndex, matrix -> viewModel.selectMatrix(criteriaIndex, matrixIndex, matrix) },
                {
                    // Navigates first and then starts the result refresh, so the result page
                    // collects the loading state from the start.
                    navHostController.navigate(ScreenerCreateDestination.ScreenerResult.route)
                    viewModel.refreshScreenerResult()
                },
                onSubscribeButtonClick
            )
        }

        composable(ScreenerCreateDestination.ScreenerResult.route) {
            var showNamingDialog by remember { mutableStateOf(false) }
            // The name is cleared after confirm and after cancel, so the next time the dialog
            // opens it starts empty.
            var screenerName by remember { mutableStateOf("") }
            var screenerDescription by remember { mutableStateOf("") }

            // Quote observing is stopped before returning to the criteria page, so the results
            // stop receiving live updates there.
            val onBack: () -> Unit = {
                viewModel.stopQuoteObserving()
                navHostController.navigateUp()
            }
            BackHandler(onBack = onBack)

            ScreenerResultScreen(
                screenerResultUiState,
                isLoadingAllSymbols,
                screenerResultSnackbarConfig,
                lifecycleEvent,
                viewModel.editingScreener?.title,
                onBack,
                {
                    // Create is an object, so equality works here. The data-class variants are
                    // matched by type instead.
                    if (mode == ScreenerCreateActivity.Mode.Create) {
                        showNamingDialog = true
                    } else if (mode is ScreenerCreateActivity.Mode.Edit) {
                        viewModel.updateScreener(onSaveSuccess)
                    }
                    Tracker.logEvent(ScreenerSaveTap())
                },
                { viewModel.refreshScreenerResult() },
                { index -> viewModel.updateLastVisibleRowIndex(index) },
                { index ->
                    val rowDataList = viewModel.screenerResultUiState.value.getOrNull()?.tableData?.rowDataList
                    if (rowDataList != null) {
                        val symbol = rowDataList.getOrNull(index)?.symbol
                        if (symbol != null) {
                            // The whole list of row symbols is passed along, so the quote page
                            // receives the full result set as well as the tapped symbol.
                            onRowClick(symbol, rowDataList.map { it.symbol })
                        }
                    }
                },
                { index ->
                    val rowDataList = viewModel.screenerResultUiState.value.getOrNull()?.tableData?.rowDataList
                    if (rowDataList != null) {
                        val symbol = rowDataList.getOrNull(index)?.symbol
                        if (symbol != null) {
                            // Same index lookup as a row tap. The starred symbol is remembered by
                            // the activity so the holding snackbar action can use it.
                            onStarClick(symbol)
                        }
                    }
                },
                {
                    // Loads the full result set first, which is what isLoadingAllSymbols reports.
                    // Only then does the callback offer every row's symbol for adding to holdings.
                    viewModel.loadAllScreenerResult {
                        // Only act if the user is still on the result page
                        if (navHostController.currentDestination?.route == ScreenerCreateDestination.ScreenerResult.route) {
                            val rowDataList = viewModel.screenerResultUiState.value.getOrNull()?.tableData?.rowDataList
                                ?: return@loadAllScreenerResult
                            onAddHoldingButtonClick(rowDataList.map { it.symbol })
                        }
                    }
                },
                onAddHoldingSnackbarActionClick
            )

            if (showNamingDialog) {
                ScreenerNamingDialog(
                    screenerName,
                    screenerDescription,
                    { screenerName = it },
                    { screenerDescription = it },
                    {
                        // The dialog closes right after the save starts. onSaveSuccess then sets
                        // RESULT_OK and finishes the activity once the view model reports that the
                        // save succeeded.
                        viewModel.saveScreener(screenerName, screenerDescription, onSaveSuccess)
                        screenerName = ""
                        showNamingDialog = false
                        Tracker.logEvent(
                            PopupClick.create(
                                PopupClick.PopupType.ScreenerNaming,
                                string(R.string.action_confirm)
                            )
                        )
                    },
                    {
                        // Cancelling keeps the user on the result page without saving. Only the
                        // dialog state is reset, and the cancel label is logged.
                        showNamingDialog = false
                        screenerName = ""
                        Tracker.logEvent(
                            PopupClick.create(
                                PopupClick.PopupType.ScreenerNaming,
                                string(R.string.action_cancel)
                            )
                        )
                    }
                )
            }
        }
    }
}
