/*
 * Builds the ETF filter screen: a scaffold showing filter results, criteria and a snackbar, all
 * read from view model flows, plus an edit screen that appears while a local flag is set.
 * Collected state flows down into the content and edit screen, and user edits flow back up through
 * view model method references. Observation is tied to the lifecycle, starting on each resume and
 * clearing on pause or dispose. Two private helpers draw the auto-sizing text used in the result
 * table's corner and row titles.
 */
package com.yahoo.mobile.client.android.twstock.etf

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockAutosizingText
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbar
import com.yahoo.mobile.client.android.twstock.compose.util.TextSizeUnit
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.EtfFilterScreenView
import com.yahoo.mobile.client.android.twstock.tracking.events.EtfFilterTap

@Composable
fun EtfFilterScreen(
    viewModel: EtfFilterViewModel,
    onReLoad: () -> Unit,
    onAddHoldingButtonClick: (List<YSSymbol>) -> Unit,
    onSymbolClick: (YSSymbol) -> Unit,
) {
    // Each collected flow is only collected while the lifecycle is at least STARTED, and any new
    // value recomposes this function with the latest value.
    val selectedEtfFilterCriteriaList by viewModel.selectedCriteriaList.collectAsStateWithLifecycle()
    val etfFilterCriteriaList by viewModel.filterCriteriaList.collectAsStateWithLifecycle()
    val etfFilterResultState by viewModel.uiState.collectAsStateWithLifecycle()
    val snackbarConfig by viewModel.snackbarConfig.collectAsStateWithLifecycle()
    val updateTime by viewModel.updateTimeFlow.collectAsStateWithLifecycle()
    // Plain remember keeps these across recompositions only, so a configuration change resets them
    // to hidden and null.
    val isShowEditScreenState = remember { mutableStateOf(false) }
    var isShowEditScreen by isShowEditScreenState
    val editCriteriaState = remember { mutableStateOf<EtfFilterCriteriaUiModel?>(null) }
    var editCriteria by editCriteriaState
    val sortingParams by viewModel.sortingParam.collectAsStateWithLifecycle()
    // One scroll behavior is shared: the scaffold's nestedScroll feeds it scroll events from the
    // content, and the content's top bar reads it to collapse and expand.
    val behavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior()
    // Window insets are zeroed so the scaffold adds no system bar padding around the content.
    StockScaffold(
        modifier = Modifier
            .fillMaxSize()
            .nestedScroll(behavior.nestedScrollConnection),
        snackbarConfig = snackbarConfig,
        snackbar = { snackbarHostState ->
            snackbarConfig?.let {
                // The snackbar is only emitted while the config is non-null, so clearing the
                // config in the view model removes it.
                StockSnackbar(
                    snackbarHostState = snackbarHostState,
                    config = it
                )
            }
        },
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
        content = EtfFilterScreenContent(
            scrollBehavior = behavior,
            viewModel = viewModel,
            onSymbolClick = onSymbolClick,
            uiState = rememberUpdatedState(etfFilterResultState),
            selectedCriteriaList = rememberUpdatedState(selectedEtfFilterCriteriaList),
            showEditScreen = isShowEditScreenState,
            editScreenEntryCriteria = editCriteriaState,
            onAddHoldingButtonClick = onAddHoldingButtonClick,
            updateTime = rememberUpdatedState(updateTime),
            onReLoad = onReLoad,
            sortParam = rememberUpdatedState(sortingParams),
        )
    )

    // Back and close both just clear the flag so the edit screen leaves composition; only close
    // logs a tap event.
    if (isShowEditScreen) {
        EtfFilterEditScreen(
            fetchResultState = etfFilterResultState,
            model = editCriteria,
            criteriaList = etfFilterCriteriaList,
            onCriteriaUpdate = viewModel::updateFilterCriteria,
            onClose = {
                isShowEditScreen = false
            },
            onEditComplete = {
                isShowEditScreen = false
                Tracker.logEvent(EtfFilterTap.create())
            },
            onRefresh = { viewModel.fetchEtfFilterResult() },
            onResetCriteriaList = viewModel::updateFilterCriteriaList,
        )
    }

    // The Unit key keeps one effect for the screen's life; the body runs on every ON_RESUME, and
    // onPauseOrDispose runs on ON_PAUSE or when leaving composition, so each startObserving call
    // is paired with a stopObserving and a screen view is logged on every resume.
    LifecycleResumeEffect(Unit) {
        Tracker.logScreenView(EtfFilterScreenView.create())
        viewModel.startObserving()
        onPauseOrDispose {
            viewModel.stopObserving()
        }
    }
}

/**
 * The BoxScope receiver is what makes align available; the text fills the width after a 20 dp
 * start inset, stays on one line, and may shrink only to 14 dp.
 */
@Composable
internal fun BoxScope.EtfFilterTableCornerText(text: String) {
    val textPrimary = StockTheme.colors.textSecondary
    StockAutosizingText(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp)
            .align(Alignment.Center),
        text = text,
        color = textPrimary,
        minFontSize = 14,
        fontSizeUnit = TextSizeUnit.Dp,
        maxLines = 1,
    )
}

/**
 * Stacks the symbol above the name in a column at least 42 dp wide. The symbol may wrap to two
 * lines with a minimum of 18 dp, and the name keeps one line with a minimum of 14 dp.
 */
@Composable
internal fun EtfFilterTableRowTitleText(symbol: String, name: String) {
    Column(
        modifier = Modifier
            .widthIn(min = 42.dp)
            .padding(start = 20.dp, end = 8.dp)
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // The top padding here and the bottom padding on the name, rather than padding on the
        // column, set the row's vertical spacing.
        StockAutosizingText(
            modifier = Modifier.padding(top = 8.dp),
            text = symbol,
            color = StockTheme.colors.textPrimary,
            minFontSize = 18,
            fontSizeUnit = TextSizeUnit.Dp,
            maxLines = 2,
        )
        StockAutosizingText(
            modifier = Modifier.padding(bottom = 12.dp),
            text = name,
            color = StockTheme.colors.textSecondary,
            minFontSize = 14,
            fontSizeUnit = TextSizeUnit.Dp,
            maxLines = 1,
        )
    }
}
