/*
 * Renders the edit body by fetch state: an empty or error view for EmptyView, nothing while
 * loading, and on success a lazy list of a sticky header plus one row per criterion. Selection
 * flags live here as one mutable state per criterion and are handed to each row with its index.
 */
package com.yahoo.mobile.client.android.twstock.etf

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.EmptyViewConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockEmptyView
import com.yahoo.mobile.client.android.twstock.view.UiState

@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun EtfFilterEditContent(
    padding: PaddingValues,
    fetchResultState: UiState<EtfFilterUiModel>,
    onRefresh: () -> Unit,
    criteriaList: List<EtfFilterCriteriaUiModel>,
    onCriteriaUpdate: (EtfFilterCriteriaUiModel) -> Unit,
    entryCriteria: EtfFilterCriteriaUiModel?
) {
    when (val state = fetchResultState) {
        is UiState.EmptyView -> {
            // If the state carries no empty-view config, nothing is drawn.
            val stockEmptyConfig = state.emptyViewConfigOrNull() ?: return
            // Retry is offered only for the default error config; any other config gets a null
            // retry.
            val retry = when (stockEmptyConfig) {
                EmptyViewConfig.defaultError -> onRefresh
                else -> null
            }
            StockEmptyView(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
                config = stockEmptyConfig,
                onRetry = retry
            )
        }
        is UiState.Loading -> Unit
        is UiState.Success -> {
            // 預設選取 entryCriteria 對應的項目，沒有時選第一個
            val criteriaSelectStateList = remember {
                // Keyless remember: the flags are built once when the success branch first
                // composes, so later changes to criteriaList or entryCriteria don't reset them.
                // For example, three criteria and no entryCriteria give [true, false, false].
                criteriaList.mapIndexed { index, criteria ->
                    mutableStateOf(
                        when (entryCriteria) {
                            // With an entryCriteria, every item whose criteria equals it starts
                            // selected, which can be none or more than one.
                            null -> index == 0
                            else -> entryCriteria.criteria == criteria.criteria
                        }
                    )
                }
            }

            // The content lambda is remembered on the fetch state, both lists and the callback, so
            // a new lambda is built only when one of them changes.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .background(StockTheme.colors.backgroundLevel1)
                    .padding(padding),
                content = remember(
                    fetchResultState, criteriaList, criteriaSelectStateList, onCriteriaUpdate
                ) {
                    {
                        stickyHeader {
                            with(EtfFilterStickyHeader(fetchResultState)) { Content() }
                        }
                        // The item value is unused; each row gets the full lists and its index,
                        // which line up because the flags were mapped from criteriaList.
                        itemsIndexed(criteriaList) { index, _ ->
                            with(
                                EtfFilterCriteriaItemContent(
                                    items = criteriaList,
                                    isExpands = criteriaSelectStateList,
                                    onCriteriaUpdate = onCriteriaUpdate,
                                    criteriaList = criteriaList
                                )
                            ) { Content(index) }
                        }
                    }
                }
            )
        }
    }
}
