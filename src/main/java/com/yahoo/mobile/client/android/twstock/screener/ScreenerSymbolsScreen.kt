/*
 * Shows a screener's result symbols inside a bottom-sheet scaffold. The main area switches on the
 * symbols load state: a loader, an error view with retry, or the symbol table. The sheet lists the
 * selected criteria under a status bar that expands or collapses it. A naming dialog can sit on
 * top, and a screen view is logged once the title is known. Every user action is passed up through
 * callbacks. The only state the screen keeps for itself is the sheet position and the draft text
 * of the dialog.
 */
package com.yahoo.mobile.client.android.twstock.screener

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockBottomSheetScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockVipIcon
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbar
import com.yahoo.mobile.client.android.twstock.screener.create.CriteriaEditUiModel
import com.yahoo.mobile.client.android.twstock.screener.criteria.CriteriaGroup
import com.yahoo.mobile.client.android.twstock.screener.criteria.getCriteriaTitleWithMatrix
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.ScreenerScreenView
import com.yahoo.mobile.client.android.twstock.view.State

import kotlinx.coroutines.launch

/**
 * Three inputs drive three regions: symbolsUiState fills the main body, criteriaEditUiState fills
 * the sheet and its header, and isLoadingAllSymbols lays an extra loader over a table that has
 * already loaded.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ScreenerSymbolsScreen(
    symbolsUiState: State<ScreenerSymbolsUiModel>,
    criteriaEditUiState: State<CriteriaEditUiModel>,
    snackbarConfig: StockSnackbarConfig?,

    isPredefined: Boolean,
    isLoadingAllSymbols: Boolean,

    screenerTitle: String,
    screenerDescription: String,
    showNamingDialog: Boolean,
    onNamingDialogConfirmClick: (title: String, description: String) -> Unit,
    onNamingDialogDismissRequest: () -> Unit,

    onRefresh: () -> Unit,
    onLastVisibleRowIndexChange: (lastIndex: Int) -> Unit,
    onRowClick: (index: Int) -> Unit,
    onStarClick: (index: Int) -> Unit,
    onSubscribeButtonClick: () -> Unit,
    onLoginButtonClick: () -> Unit,
    onChangedSymbolsDetailClick: (item: ScreenerTableData.ChangedSymbols, symbol: String) -> Unit,
    onAddHoldingButtonClick: () -> Unit,
    onAddHoldingSnackbarActionClick: () -> Unit,
) {
    // Remembered across recompositions. The header reads its currentValue to pick between collapse
    // and bar mode, and the collapse and expand callbacks below move it.
    val bottomSheetScaffoldState = rememberBottomSheetScaffoldState()
    // partialExpand and expand are suspend functions, so click handlers need this
    // composition-bound scope to launch them; its jobs are cancelled when the screen leaves
    // composition.
    val coroutineScope = rememberCoroutineScope()

    StockBottomSheetScaffold(
        scaffoldState = bottomSheetScaffoldState,
        snackbarConfig = snackbarConfig,
        snackbar = { snackbarHostState ->
            snackbarConfig?.let {
                // A snackbar is built only while a config is present, and its action always goes
                // to the add-holding callback.
                StockSnackbar(
                    snackbarHostState = snackbarHostState,
                    config = it,
                    onActionTextClick = onAddHoldingSnackbarActionClick,
                )
            }
        },
        sheetContent = {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .background(StockTheme.colors.backgroundLevel2)
            ) {
                // When the criteria state is not a success, or it has no selected criteria, the
                // sheet stays an empty list. Each criterion is followed by a divider, the last one
                // included.
                val item = criteriaEditUiState.getOrNull()?.selectedCriteria
                if (item != null) {
                    items(item) {
                        CriteriaItem(it)
                        StockDivider()
                    }
                }
            }
        },
        sheetDragHandle = null,
        sheetHeader = {
            val screener = criteriaEditUiState.getOrNull()?.screenerStatusBarModel
            ScreenerStatusBar(
                model = screener,
                showCollapse = bottomSheetScaffoldState.bottomSheetState.currentValue == SheetValue.Expanded,
                onCollapseClick = {
                    coroutineScope.launch {
                        // Drops the sheet back to its partially expanded height so the header
                        // stays visible. Once currentValue is no longer Expanded, showCollapse
                        // turns false.
                        bottomSheetScaffoldState.bottomSheetState.partialExpand()
                    }
                },
                onBarClick = {
                    coroutineScope.launch {
                        // Opens the sheet fully; after that currentValue reads Expanded and the
                        // header shows its collapse control.
                        bottomSheetScaffoldState.bottomSheetState.expand()
                    }
                },
            )
        },
    ) {
        // Applying the scaffold's inner padding keeps the body clear of the area the sheet header
        // covers.
        Box(
            modifier = Modifier
                .padding(it),
            contentAlignment = Alignment.Center,
        ) {
            when (symbolsUiState) {
                is State.Loading -> {
                    StockLoader(
                        modifier = Modifier
                            .fillMaxSize(),
                    )
                }
                is State.Error -> {
                    // If an Error state holds no error, the return leaves the whole content
                    // lambda, so the naming dialog below is also skipped in that composition.
                    StockEmptyView(
                        error = symbolsUiState.errorOrNull() ?: return@StockBottomSheetScaffold,
                        onActionClick = onRefresh,
                        modifier = Modifier.fillMaxSize(),
                    )
                }
                is State.Success<ScreenerSymbolsUiModel> -> {
                    // Data loaded
                    val data = symbolsUiState.getOrNull() ?: return@StockBottomSheetScaffold
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // Symbol Table
                        val mask = if (!isPredefined) {
                            // Saved screener has no mask
                            null
                        } else if (!data.isUserLoggedIn) {
                            // User not logged in
                            ScreenerSymbolsTableView.Mask.Login
                        } else if (
                            data.screener.hasSubscribedCriteria == true &&
                            !data.isUserSubscribed
                        ) {
                            // Example: for a predefined screener with a logged-in user,
                            // hasSubscribedCriteria true and isUserSubscribed false, this branch
                            // yields Vip. A null hasSubscribedCriteria fails the == true test and
                            // falls through to no mask. A not-logged-in user gets Login before
                            // subscription is even checked.
                            ScreenerSymbolsTableView.Mask.Vip
                        } else {
                            null
                        }
                        // weight(1f) lets the table take all the column height left over, and the
                        // table scrolls within that height.
                        ScreenerSymbolsTable(
                            screenerTableData = data.tableData,
                            mask = mask,
                            onLastVisibleRowIndexChange = onLastVisibleRowIndexChange,
                            onRowClick = onRowClick,
                            onStarClick = onStarClick,
                            onSubscribeButtonClick = onSubscribeButtonClick,
                            onLoginButtonClick = onLoginButtonClick,
                            onChangedSymbolsDetailClick = onChangedSymbolsDetailClick,
                            onAddHoldingButtonClick = onAddHoldingButtonClick,
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f),
                        )
                    }

                    // Drawn after the Column inside the centered Box, so it sits over the middle
                    // of the table while the table stays visible.
                    if (isLoadingAllSymbols) {
                        StockLoader()
                    }
                }
            }
        }

        // Naming dialog
        if (showNamingDialog) {
            // The drafts are seeded from the current title and description only when the dialog
            // enters composition. A later change to screenerTitle does not overwrite text being
            // edited. Closing and reopening drops these states and seeds them again.
            var name by remember { mutableStateOf(screenerTitle) }
            var description by remember { mutableStateOf(screenerDescription) }

            ScreenerNamingDialog(
                nameValue = name,
                descValue = description,
                onNameValueChange = {
                    name = it
                },
                onDescValueChange = {
                    description = it
                },
                onConfirmClick = {
                    onNamingDialogConfirmClick(name, description)
                },
                onCancelClick = onNamingDialogDismissRequest,
            )
        }
    }

    // Tracking
    LaunchedEffect(screenerTitle) {
        // The effect restarts whenever the title changes, and an empty title is skipped. So a view
        // is logged once a real title arrives and again for each later title. isPredefined is read
        // when the effect runs.
        if (screenerTitle.isNotEmpty()) {
            Tracker.logScreenView(
                ScreenerScreenView.create(
                    ScreenerScreenView.PSubSec.ScreenerResult,
                    pStCat = if (isPredefined) {
                        // The tab's title is sent as the page category, so predefined and saved
                        // results are reported apart.
                        ScreenerFragment.ScreenerTab.Predefined.title
                    } else {
                        ScreenerFragment.ScreenerTab.Saved.title
                    },
                    pgName = screenerTitle,
                ),
                isInBottomNavigation = true,
            )
        }
    }
}

/**
 * Renders one criterion row: its title combined with the current matrix titles, each matrix title
 * shown in a tertiary medium-weight style, and a VIP icon when the criterion is subscribed.
 */
@Composable
private fun CriteriaItem(
    criteria: CriteriaGroup.Category.Criteria,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp, 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The same matrix titles are later searched for in this string, so any matrix title that
        // does not appear in it literally simply goes unstyled.
        val titleWithMatrix = criteria.title.getCriteriaTitleWithMatrix(
            criteria.currentMatrices.map { matrix -> matrix.title },
        )
        val displayTitle = buildAnnotatedString {
            append(titleWithMatrix)

            criteria
                .currentMatrices
                .forEach { matrix ->
                    val index = titleWithMatrix.indexOf(matrix.title)
                    // indexOf returns only the first match and -1 when there is none. For example,
                    // a matrix titled "5" found at index 2 is styled over the range 2 to 3. Two
                    // matrices with the same title both style that same first match.
                    index.takeIf { it > -1 }?.let {

                        addStyle(
                            SpanStyle(
                                color = StockTheme.colors.textTertiary,
                                fontWeight = FontWeight.Medium,
                            ),
                            start = it,
                            end = it + matrix.title.length,
                        )
                    }
                }
        }
        // weight(1f) gives the text all width left after the icon, so the icon stays at the row's
        // end, and the 12dp end padding keeps the text off it.
        Text(
            text = displayTitle,
            modifier = Modifier
                .weight(1f)
                .padding(0.dp, 0.dp, 12.dp, 0.dp),
            color = StockTheme.colors.textPrimary,
            fontSize = 16.sp,
        )

        // The icon is shown only for subscribed criteria. Without it the text's weight takes up
        // the whole row.
        if (criteria.isSubscribed) {
            StockVipIcon(
                modifier = Modifier
                    .size(20.dp)
            )
        }
    }
}
