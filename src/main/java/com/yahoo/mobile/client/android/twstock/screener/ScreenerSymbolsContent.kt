/*
 * Renders the stock screener result screen in Compose and connects each user action in it to the
 * fragment's view model, navigation and tracking. Content turns the view model's flows into
 * Compose state, shows a subscription popup when one is set, and hands all values and callbacks to
 * ScreenerSymbolsScreen. Most callbacks read the current row list from the view model when they
 * fire, not from the values captured during composition. A remembered symbol links a star tap to a
 * later add-holding snackbar action.
 */
package com.yahoo.mobile.client.android.twstock.screener

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.compose.ui.StockVipFeaturePopup
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.multisymbol.MultiSymbolSelectionFragment
import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickHelper
import com.yahoo.mobile.client.android.twstock.qsp.QspMainFragment
import com.yahoo.mobile.client.android.twstock.screener.changed.ScreenerChangedSymbolsFragment
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.FeatureTipTap
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteFollow
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteTap
import com.yahoo.mobile.client.android.twstock.tracking.events.ScreenerScreenView
import com.yahoo.mobile.client.android.twstock.tracking.events.SubscribeTap

/**
 * Composable content for ScreenerSymbolsFragment.
 *
 * This file contains:
 * - [ScreenerSymbolsContent]: Contains the main content composable that renders the screener
 *   symbols UI, handles dialog/popup display, snackbar messaging, and bridges between the
 *   ViewModel state and the fragment's navigation/actions.
 */
internal class ScreenerSymbolsContent(
    private val fragment: ScreenerSymbolsFragment
) {
    /**
     * Reads fragment.viewModel on every recomposition, so the view model has to exist before this
     * is composed.
     */
    @Composable
    fun Content() {
        // Each flow is collected only while the lifecycle is at least STARTED, so updates pause
        // while the fragment is in the background. Reading .value below is what makes this
        // composable recompose when a flow emits.
        val screenerSymbolsUiState = fragment.viewModel.screenerSymbolsUiState.collectAsStateWithLifecycle()
        val criteriaEditUiState = fragment.viewModel.criteriaEditUiState.collectAsStateWithLifecycle()
        val snackbarConfig = fragment.viewModel.snackbarConfig.collectAsStateWithLifecycle()
        val showNamingDialog = fragment.viewModel.showNamingDialog.collectAsStateWithLifecycle()
        val showPopup = fragment.viewModel.showPopup.collectAsStateWithLifecycle()
        val isLoadingAllSymbols = fragment.viewModel.isLoadingAllSymbols.collectAsStateWithLifecycle()
        // Kept across recompositions but lost when Content leaves the composition. It stays null
        // until the first star tap, and until then the snackbar action below does nothing.
        val selectedSymbolForHolding = remember { mutableStateOf<YSSymbol?>(null) }

        // The popup is composed only while showPopup holds a model. The primary button opens the
        // subscription page only when the fragment still has an activity, and it does not dismiss
        // the popup itself.
        showPopup.value?.let { popupModel ->
            StockVipFeaturePopup(
                title = popupModel.title,
                description = popupModel.description,
                yi13nScreenView = ScreenerScreenView.create(ScreenerScreenView.PSubSec.ScreenerResult),
                onDismissRequest = { fragment.viewModel.dismissPopup() },
                onPrimaryButtonClick = {
                    fragment.activity?.let { SubscriptionManager.openSubscriptionPage(it) }
                }
            )
        }

        // The title and description are read straight from the view model during recomposition
        // instead of being collected like the flows above.
        ScreenerSymbolsScreen(
            symbolsUiState = screenerSymbolsUiState.value,
            criteriaEditUiState = criteriaEditUiState.value,
            snackbarConfig = snackbarConfig.value,
            isPredefined = fragment.isPredefined,
            isLoadingAllSymbols = isLoadingAllSymbols.value,
            screenerTitle = fragment.viewModel.getScreenerTitle(),
            screenerDescription = fragment.viewModel.screener?.description.orEmpty(),
            showNamingDialog = showNamingDialog.value,
            onNamingDialogConfirmClick = { title, description ->
                fragment.viewModel.dismissNamingDialog()
                fragment.viewModel.saveScreener(title, description) {
                    // The request key and the bundle key are literal strings, so any result
                    // listener has to use exactly the same two strings.
                    fragment.setFragmentResult(
                        "SAVE_SCREENER_REQUEST",
                        bundleOf("SAVE_SCREENER_SUCCESS" to true)
                    )
                    // Leaves the screen only when saveScreener calls this lambda. The naming
                    // dialog is dismissed before the save starts, whatever the outcome.
                    fragment.parentFragmentManager.popBackStack()
                }
            },
            onNamingDialogDismissRequest = { fragment.viewModel.dismissNamingDialog() },
            onRefresh = { fragment.viewModel.refresh() },
            onLastVisibleRowIndexChange = { fragment.viewModel.updateLastVisibleRowIndex(it) },
            onRowClick = { index ->
                val rowDataList = fragment.viewModel.screenerSymbolsUiState.value.getOrNull()?.tableData?.rowDataList
                val symbol = rowDataList?.getOrNull(index)?.symbol
                if (rowDataList != null && symbol != null) {
                    // QspMainFragment receives both the tapped symbol and every row's symbol in
                    // table order. For example, tapping index 2 of rows A, B, C, D opens C
                    // together with the list A, B, C, D.
                    val symbolList = rowDataList.map { it.symbol }
                    (fragment.activity as? Navigator)?.execute(
                        Navigator.Command.PushFragment.Builder(
                            QspMainFragment.newInstance(symbol, symbolList)
                        ).build()
                    )
                    // Logged whenever the row exists, even if the activity is not a Navigator and
                    // no screen was pushed.
                    Tracker.logEvent(QuoteTap.create(QuoteTap.Section.ScreenerResult, symbol))
                }
            },
            onStarClick = { index ->
                val symbol = fragment.viewModel.screenerSymbolsUiState.value.getOrNull()?.tableData?.rowDataList?.getOrNull(index)?.symbol
                fragment.activity?.let { activity ->
                    if (symbol != null) {
                        selectedSymbolForHolding.value = symbol
                        StarClickHelper.onStarClick(
                            activity,
                            symbol,
                            fragment.childFragmentManager,
                            fragment,
                            section = QuoteFollow.Section.Screener
                        )
                    }
                }
            },
            onSubscribeButtonClick = {
                val context = fragment.requireContext()
                SubscriptionManager.openSubscriptionPage(context)
                Tracker.logEvent(SubscribeTap.create(
                    ScreenerScreenView.create(ScreenerScreenView.PSubSec.ScreenerResult),
                    string(R.string.action_subscribe)
                ))
            },
            onLoginButtonClick = {
                AccountHelper.requestLogin(fragment.requireActivity()) {
                    // Runs after login so the table is reloaded for the new account state.
                    fragment.viewModel.refresh()
                }
            },
            onChangedSymbolsDetailClick = { changedSymbols, buttonText ->
                Tracker.logEvent(FeatureTipTap.create(buttonText))
                val changedFragment = ScreenerChangedSymbolsFragment.newInstance(changedSymbols)
                (fragment.activity as? Navigator)?.execute(
                    Navigator.Command.PushFragment.Builder(changedFragment).build()
                )
            },
            onAddHoldingButtonClick = {
                fragment.viewModel.loadAll {
                    // loadAll finishes later, and by then the user may have left or hidden this
                    // screen. Showing a dialog fragment from a stopped fragment manager can throw,
                    // so the sheet opens only while the view is RESUMED and not hidden.
                    if (fragment.viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
                        && !fragment.isHidden
                    ) {
                        // Read again after loadAll so the list holds the rows now loaded. If the
                        // state is not a success, getOrNull yields null and no sheet is shown.
                        val rowDataList = fragment.viewModel.screenerSymbolsUiState.value.getOrNull()?.tableData?.rowDataList
                        val symbolList = rowDataList?.map { it.symbol }
                        if (symbolList != null) {
                            // An empty row list still opens the selection sheet, only with no
                            // symbols in it.
                            MultiSymbolSelectionFragment.newInstance(symbolList)
                                .show(fragment.childFragmentManager, MultiSymbolSelectionFragment.TAG)
                        }
                    }
                }
            },
            onAddHoldingSnackbarActionClick = {
                val symbol = selectedSymbolForHolding.value
                if (symbol != null) {
                    // Uses the last starred symbol, even if the table has refreshed since that
                    // tap.
                    StarClickHelper.showAddHoldingBottomSheet(fragment.childFragmentManager, symbol)
                }
            }
        )
    }
}
