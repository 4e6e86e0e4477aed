/*
 * Renders the screener result page from a loading, error or success state, inside a scaffold that
 * has a back arrow, a save text button and an optional snackbar. The composable keeps no state of
 * its own. Each user action is passed up through a callback, and the caller feeds back new state,
 * the loading flag and the snackbar config. On success it shows the symbols table, with a loader
 * laid over it while all symbols are still loading. Apart from drawing, a screen-view event is
 * logged whenever the passed lifecycle event becomes ON_RESUME.
 */
package com.yahoo.mobile.client.android.twstock.screener.create

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle

import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbar
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon
import com.yahoo.mobile.client.android.twstock.screener.ScreenerFragment
import com.yahoo.mobile.client.android.twstock.screener.ScreenerSymbolsTable
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.ScreenerScreenView
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.android.TWStock.R

@Composable
fun ScreenerResultScreen(
    uiState: State<ScreenerResultUiModel>,
    isLoadingAllSymbols: Boolean,
    snackbarConfig: StockSnackbarConfig?,
    lifecycleEvent: Lifecycle.Event,
    editingScreenerTitle: String?,
    onBackPress: () -> Unit,
    onSaveClick: () -> Unit,
    onRefresh: () -> Unit,
    onLastVisibleRowIndexChange: (Int) -> Unit,
    onRowClick: (symbolIndex: Int) -> Unit,
    onStarClick: (symbolIndex: Int) -> Unit,
    onAddHoldingButtonClick: () -> Unit,
    onAddHoldingSnackbarActionClick: () -> Unit,
) {
    // The title falls back to the fixed result string when no screener is being edited, that is,
    // when the title is null.
    StockScaffold(
        topBarTitle = editingScreenerTitle ?: stringResource(id = R.string.screener_create_result),
        navigationIcon = StockTopAppBarNavigationIcon.Back,
        onNavigationIconClick = onBackPress,
        topBarActions = {
            StockButton(
                text = stringResource(id = R.string.screener_create_result_save),
                type = StockButtonType.Text,
                size = StockButtonSize.Medium,
                onClick = onSaveClick
            )
        },
        snackbarConfig = snackbarConfig,
        snackbar = { hostState ->
            if (snackbarConfig != null) {
                // The slot draws nothing when the config is null, and tapping the snackbar's
                // action text goes to onAddHoldingSnackbarActionClick.
                StockSnackbar(
                    snackbarHostState = hostState,
                    config = snackbarConfig,
                    onActionTextClick = onAddHoldingSnackbarActionClick
                )
            }
        }
    ) { paddingValues ->
        when (uiState) {
            is State.Loading -> {
                // The loader fills the whole content area and does not apply the scaffold padding.
                StockLoader(modifier = Modifier.fillMaxSize())
            }

            is State.Error -> {
                // An Error state whose error is null leaves the content area blank. Otherwise the
                // empty view's action retries through onRefresh.
                uiState.errorOrNull()?.let {
                    StockEmptyView(
                        error = it,
                        modifier = Modifier.fillMaxSize(),
                        onActionClick = onRefresh
                    )
                }
            }

            is State.Success -> {
                // A Success state with a null value also leaves the area blank. Only this branch
                // applies the scaffold padding.
                uiState.getOrNull()?.let { uiModel ->
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(paddingValues),
                        contentAlignment = Alignment.Center
                    ) {
                        ScreenerSymbolsTable(
                            modifier = Modifier.fillMaxSize(),
                            screenerTableData = uiModel.tableData,
                            onLastVisibleRowIndexChange = onLastVisibleRowIndexChange,
                            onRowClick = onRowClick,
                            onStarClick = onStarClick,
                            onAddHoldingButtonClick = onAddHoldingButtonClick,
                        )
                        // The loader is drawn after the table inside the Box, so it sits centred
                        // on top while the table stays visible underneath.
                        if (isLoadingAllSymbols) {
                            StockLoader()
                        }
                    }
                }
            }
        }
    }

    // The effect is keyed on the event value, so it restarts only when that value changes. A
    // recomposition with the same event does not log again.
    LaunchedEffect(lifecycleEvent) {
        // Only a change to ON_RESUME logs: ON_PAUSE then ON_RESUME logs once, while any other
        // event logs nothing.
        if (lifecycleEvent == Lifecycle.Event.ON_RESUME) {
            // The category is always the Saved tab's title. The page name is the editing title and
            // may be null.
            Tracker.logScreenView(
                ScreenerScreenView.create(
                    pSubSec = ScreenerScreenView.PSubSec.ScreenerResult,
                    pStCat = ScreenerFragment.ScreenerTab.Saved.title,
                    pgName = editingScreenerTitle,
                ),
                true
            )
        }
    }
}
