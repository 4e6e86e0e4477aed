/*
 * Builds the ETF filter edit screen by giving a scaffold a titled top bar with a close icon,
 * top-bar actions that get the fetch state and the completion callback, and a body that gets the
 * scaffold padding, the same fetch state, the criteria list and the selection callbacks.
 */
package com.yahoo.mobile.client.android.twstock.etf

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon
import com.yahoo.mobile.client.android.twstock.view.UiState

/**
 * Holds no state of its own; fetchResultState goes to both the top-bar actions and the body, so
 * both are driven from one value.
 */
@Composable
internal fun EtfFilterEditScaffold(
    modifier: Modifier,
    onBack: () -> Unit,
    fetchResultState: UiState<EtfFilterUiModel>,
    onEditComplete: () -> Unit,
    onRefresh: () -> Unit,
    criteriaList: List<EtfFilterCriteriaUiModel>,
    onCriteriaUpdate: (EtfFilterCriteriaUiModel) -> Unit,
    entryCriteria: EtfFilterCriteriaUiModel?
) {
    StockScaffold(
        topBarTitle = stringResource(id = R.string.etf_filter_edit),
        navigationIcon = StockTopAppBarNavigationIcon.Close,
        onNavigationIconClick = onBack,
        modifier = modifier,
        topBarActions = {
            with(
                EtfFilterCompleteButton(
                    fetchResultState = fetchResultState,
                    onEditComplete = onEditComplete
                )
            ) { Content() }
        },
        content = { padding ->
            EtfFilterEditContent(
                padding = padding,
                fetchResultState = fetchResultState,
                onRefresh = onRefresh,
                criteriaList = criteriaList,
                onCriteriaUpdate = onCriteriaUpdate,
                entryCriteria = entryCriteria
            )
        }
    )
}
