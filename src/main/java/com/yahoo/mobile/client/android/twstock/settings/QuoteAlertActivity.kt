/*
 * Hosts the quote alert screens in a Compose navigation graph with two destinations: a list of
 * alerts and a per-symbol condition editor. The activity reads its start route and an optional
 * symbol from intent extras built by the companion factories. It wraps Activity actions such as
 * finishing, setting a result and opening MainActivityV2 deep links in remembered lambdas, and
 * passes them down through Screen to buildNavGraph. When the editor saves and a list entry sits
 * beneath it, the editor pops itself and leaves a "complete" flag in the list entry's saved state,
 * which the list reads on resume to show a success snackbar. When the editor is the root, it sets
 * RESULT_OK and finishes instead.
 */
package com.yahoo.mobile.client.android.twstock.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.remember
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.MainActivityV2
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.view.Error
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarStyle
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteAlertSave
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView
import kotlinx.coroutines.launch

@AndroidEntryPoint
class QuoteAlertActivity : Hilt_QuoteAlertActivity() {

    companion object {
        val TAG: String = QuoteAlertActivity::class.java.simpleName
        /**
         * Holds a QuoteAlertDestination route string that becomes the NavHost start destination.
         */
        private const val ARG_INITIAL_DESTINATION = "ARG_INITIAL_DESTINATION"
        private const val ARG_YSSYMBOL = "ARG_YSSYMBOL"
        /**
         * Message and action text are resolved from string resources once, when the companion
         * object is first initialized.
         */
        val emptyDataError = Error.EmptyData(
            string(R.string.quote_alert_empty),
            string(R.string.quote_alert_empty_action)
        )

        /**
         * Starts at the list route with no symbol extra, so the editor is reached only by tapping
         * a list item.
         */
        fun createListPageIntent(context: Context): Intent =
            Intent(context, QuoteAlertActivity::class.java).apply {
                putExtra(ARG_INITIAL_DESTINATION, QuoteAlertDestination.List.route)
            }

        /**
         * If symbol.originalId is null, createRoute returns null, the route extra is null, and the
         * first read of initialDestination fails requireNotNull.
         */
        fun createSymbolPageIntent(context: Context, symbol: YSSymbol): Intent =
            Intent(context, QuoteAlertActivity::class.java).apply {
                putExtra(
                    ARG_INITIAL_DESTINATION,
                    QuoteAlertDestination.Symbol.createRoute(symbol)
                )
                // The editor falls back to this symbol's systexId when its route gives no "symbol"
                // argument.
                putExtra(ARG_YSSYMBOL, symbol)
            }

        val forceMigrationError = Error()
    }

    @Inject
    lateinit var tracker: Tracker

    /**
     * Read lazily on first use inside setContent; the requireNotNull message is just the extra's
     * key name.
     */
    private val initialDestination: String by lazy {
        requireNotNull(intent?.extras?.get(ARG_INITIAL_DESTINATION) as? String) {
            ARG_INITIAL_DESTINATION
        }
    }
    /**
     * Null for list-page intents, or when the extra is missing or not a YSSymbol.
     */
    private val initialSymbol: YSSymbol? by lazy {
        intent?.extras?.get(ARG_YSSYMBOL) as? YSSymbol
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            StockTheme(true) {
                // Each callback is remembered with the activity as key, so recomposition passes
                // the same lambda instance down.
                val onClose = remember(this@QuoteAlertActivity) {
                    {
                        finish()
                    }
                }
                val onSave = remember(this@QuoteAlertActivity) {
                    {
                        // The caller sees RESULT_OK only when the editor was the root destination
                        // and the user saved.
                        setResult(RESULT_OK)
                        finish()
                    }
                }
                val onOpenSettings = remember(this@QuoteAlertActivity) {
                    {
                        val intent = Intent(this@QuoteAlertActivity, MainActivityV2::class.java)
                        // Reached from the full-capacity popup's action; this activity closes
                        // after handing off to MainActivityV2.
                        intent.data = Uri.parse("ytwstock://settings") // Open Settings Directly
                        startActivity(intent)
                        finish()
                    }
                }
                val onOpenPortfolios = remember(this@QuoteAlertActivity) {
                    {
                        // Reached from the empty-list action; it hands off to the portfolios
                        // screen and closes this activity.
                        val intent = Intent(this@QuoteAlertActivity, MainActivityV2::class.java)
                        intent.data =
                            Uri.parse("ytwstock://portfolios")
                        startActivity(intent)
                        finish()
                    }
                }
                Screen(
                    startDestination = initialDestination,
                    symbol = initialSymbol,
                    tracker = tracker,
                    onFinish = onClose,
                    onSetSuccessResult = onSave,
                    onFullCapacityPopupActionClick = onOpenSettings,
                    onEmptyActionClick = onOpenPortfolios
                )
            }
        }
    }
}

/**
 * Creates a NavController that is remembered across recompositions, with the start route fixed to
 * startDestination; buildNavGraph registers the destinations.
 */
@Composable
fun Screen(
    startDestination: String,
    symbol: YSSymbol?,
    tracker: Tracker,
    modifier: Modifier = Modifier,
    onFinish: () -> Unit,
    onSetSuccessResult: () -> Unit,
    onFullCapacityPopupActionClick: () -> Unit,
    onEmptyActionClick: () -> Unit,
) {
    val navController = rememberNavController()

    NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = modifier,
        builder = {
            buildNavGraph(
                onFinish,
                onEmptyActionClick,
                navController,
                symbol,
                tracker,
                onSetSuccessResult,
                onFullCapacityPopupActionClick,
                this
            )
        }
    )
}



/**
 * Registers the list and symbol destinations on the given builder. Activity-level callbacks run
 * only when a screen cannot pop any further.
 */
private fun buildNavGraph(
    onFinish: () -> Unit,
    onEmptyActionClick: () -> Unit,
    navController: NavHostController,
    symbol: YSSymbol?,
    tracker: Tracker,
    onSetSuccessResult: () -> Unit,
    onFullCapacityPopupActionClick: () -> Unit,
    builder: NavGraphBuilder
) {

    builder.composable(QuoteAlertDestination.List.route) { backStackEntry ->
        val viewModel = hiltViewModel<QuoteAlertListViewModel>()

        QuoteAlertListScreen(
            viewModel = viewModel,
            modifier = Modifier.fillMaxSize(),
            onBackPress = onFinish,
            onRefresh = {},
            onEmptyActionClick = onEmptyActionClick,
            onItemClick = { item ->
                QuoteAlertDestination.Symbol.createRoute(item.symbol)
                    ?.let { route -> navController.navigate(route) }
            }
        )

        // Resolved here because the effect lambda below is not composable and cannot call
        // stringResource.
        val successMessage = stringResource(R.string.symbol_quote_alert_setting_success)
        LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
            // The symbol destination writes this flag after popping back to this entry; only a
            // stored true counts.
            val success = backStackEntry.savedStateHandle.get<Boolean>("complete") == true
            if (success) {
                viewModel.showSnackbar(
                    StockSnackbarConfig(
                        style = StockSnackbarStyle.Success,
                        message = successMessage
                    )
                )
                // Cleared so later resumes, such as returning from background, do not show the
                // snackbar again.
                backStackEntry.savedStateHandle.set<Boolean?>("complete", null)
            }
        }
    }

    // The "symbol" argument is the id segment of the route; on the list path it is the item's
    // originalId.
    builder.composable(
        route = QuoteAlertDestination.Symbol.route,
        arguments = listOf(
            navArgument("symbol") { type = NavType.StringType }
        )
    ) { backStackEntry ->

        val symbolId = backStackEntry.arguments?.getString("symbol") ?: symbol?.systexId

        // With neither a route argument nor a fallback symbol there is nothing to edit, so the
        // entry pops and skips the rest of its content.
        if (symbolId == null) {
            navController.popBackStack()
            return@composable
        }

        // The view model is scoped to this back stack entry, so each opened symbol gets its own
        // instance.
        val viewModel = hiltViewModel<QuoteAlertSymbolViewModel>()
        QuoteListSymbolScreen(
            viewModel = viewModel,
            symbolId = symbolId,
            modifier = Modifier.fillMaxSize(),
            onBack = {
                if (!navController.popBackStack()) {
                    // The pop fails when the editor is the only entry, as with a symbol-page
                    // intent, so the activity closes.
                    onFinish()
                }
            },
            onSettingComplete = {
                val sendElms = viewModel.changedConditions.mapNotNull { condition ->

                    when (condition.type to condition.enable) {
                        // Each changed condition maps by type and enabled state to an On or Off
                        // element, for example UpPrice with enable false becomes UpPriceOff; the
                        // else branch makes the when expression exhaustive over the Pair.
                        QuoteAlertConditionModel.Type.UpLimit to true -> QuoteAlertSave.Elm.UpLimitOn
                        QuoteAlertConditionModel.Type.UpLimit to false -> QuoteAlertSave.Elm.UpLimitOff

                        QuoteAlertConditionModel.Type.DownLimit to true -> QuoteAlertSave.Elm.DownLimitOn
                        QuoteAlertConditionModel.Type.DownLimit to false -> QuoteAlertSave.Elm.DownLimitOff

                        QuoteAlertConditionModel.Type.UpPrice to true -> QuoteAlertSave.Elm.UpPriceOn
                        QuoteAlertConditionModel.Type.UpPrice to false -> QuoteAlertSave.Elm.UpPriceOff

                        QuoteAlertConditionModel.Type.DownPrice to true -> QuoteAlertSave.Elm.DownPriceOn
                        QuoteAlertConditionModel.Type.DownPrice to false -> QuoteAlertSave.Elm.DownPriceOff

                        QuoteAlertConditionModel.Type.UpRatio to true -> QuoteAlertSave.Elm.UpRatioOn
                        QuoteAlertConditionModel.Type.UpRatio to false -> QuoteAlertSave.Elm.UpRatioOff

                        QuoteAlertConditionModel.Type.DownRatio to true -> QuoteAlertSave.Elm.DownRatioOn
                        QuoteAlertConditionModel.Type.DownRatio to false -> QuoteAlertSave.Elm.DownRatioOff
                        else -> null
                    }
                }
                tracker.logEvent(
                    QuoteAlertSave.create(
                        symbolId,
                        sendElms
                    )
                )
                if (!navController.popBackStack()) {
                    // The editor was the start destination, so the result goes back to the calling
                    // activity instead.
                    onSetSuccessResult()
                } else {
                    // After the pop, currentBackStackEntry is the list entry, so the flag lands
                    // where its ON_RESUME effect reads it.
                    navController.currentBackStackEntry?.savedStateHandle?.set("complete", true)
                }
            },
            onFullCapacityPopupActionClick = onFullCapacityPopupActionClick
        )

        val lifecycleOwner = LocalLifecycleOwner.current
        // A screen view is logged on every resume, not only the first, inside the composition
        // owner's lifecycleScope.
        LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
            lifecycleOwner.lifecycleScope.launch {
                // Shadows the symbol parameter; it is rebuilt from symbolId with ServiceType.Twse
                // for every id.
                val symbol = YSSymbol.createFromSystexAndCache(symbolId, ServiceType.Twse)
                tracker.logScreenView(
                    QuoteScreenView.create(
                        pSubSec = QuoteScreenView.PSubSec.QuoteAlert,
                        pD = QuoteScreenView.PD.Modern,
                        symbolId = symbol.trackingId,
                        pStCat = symbol.yi13nCategory,
                        pgName = QuoteScreenView.PgName.QuoteAlert,
                    ),
                    false
                )
            }
        }
    }
}
