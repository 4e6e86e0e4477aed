/*
 * Builds the screen where the user picks the symbols to compare. The current picks, the
 * recommended list and the VIP flag all live in the view model's uiModel, and the composables
 * below only read that state and pass events up. The activity turns those events into view model
 * calls or into intents: the add row opens a multi-select search, and the search result comes back
 * through searchResultLauncher into updateSymbols. The action button opens SymbolPkActivity with
 * the picks in their current order. In the grid, a full-width header sits at index 0, so every
 * drag index is one higher than the row's place in the selection.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk.select

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon
import com.yahoo.mobile.client.android.twstock.compose.ui.StockVipFeaturePopup
import com.yahoo.mobile.client.android.twstock.compose.util.rememberDragDropGridState
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.search.MultiSelectSearchActivity
import com.yahoo.mobile.client.android.twstock.search.MultiSelectSearchScenario
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.symbolpk.SymbolPkActivity
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView
import dagger.hilt.android.AndroidEntryPoint
import kotlin.collections.take
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockVipIcon
import com.yahoo.mobile.client.android.twstock.compose.util.VerticalGridDraggable
import com.yahoo.mobile.client.android.twstock.compose.util.StockVerticalDraggableGridState

/**
 * Hosts the Compose screen and owns every navigation step. It starts the multi-select search,
 * handles its result, opens the comparison and opens the subscription page, while the selection
 * itself stays in the view model.
 */
@AndroidEntryPoint
class SymbolPkSelectActivity : Hilt_SymbolPkSelectActivity() {

    /**
     * Scoped to this activity through the viewModels delegate, so the selection survives
     * configuration changes.
     */
    private val viewModel: SymbolPkSelectViewModel by viewModels()

    companion object {
        // Extra key under which the single-symbol createIntent stores its symbol.
        const val ARG_YSSYMBOL = "YSSYMBOL"
        // Extra key under which the list createIntent stores its symbols.
        const val ARG_YSSYMBOL_LIST = "YSSYMBOL_LIST"

        // Builds the intent from the application context, so callers need no Activity to create
        // it.
        fun createIntent(ysSymbol: YSSymbol): Intent {
            val intent = Intent(ContextRegistry.getApplicationContext(), SymbolPkSelectActivity::class.java)
            intent.putExtra(ARG_YSSYMBOL, ysSymbol)
            return intent
        }

        // Copies the list into an ArrayList because putParcelableArrayListExtra accepts only that
        // type. The order of the list is kept.
        fun createIntent(ysSymbols: List<YSSymbol>): Intent =
            Intent(ContextRegistry.getApplicationContext(), SymbolPkSelectActivity::class.java)
                .putParcelableArrayListExtra(ARG_YSSYMBOL_LIST, ArrayList(ysSymbols))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Every callback reads uiModel.value at click time rather than a value captured at
        // composition, so it acts on the latest selection.
        setContent {
            StockTheme(true) {
                Screen(
                    viewModel = viewModel,
                    onBackClick = { finish() },
                    onRemoveButtonClick = { ysSymbol -> viewModel.removeSymbol(ysSymbol) },
                    onAddSymbolButtonClick = {
                        val initSymbols = viewModel.uiModel.value.selectedSymbols.map { it.ysSymbol }
                        // VIP users may pick up to 5 symbols, others up to 2
                        val maxSelectedSymbols = if (viewModel.uiModel.value.isVipUser) {
                            // VIP cap passed to the search screen as its selection limit.
                            5
                        } else {
                            // Non-VIP cap passed to the search screen as its selection limit.
                            2
                        }
                        val intent = MultiSelectSearchActivity.createIntent(
                            selectionLimit = maxSelectedSymbols,
                            ysSymbolList = initSymbols,
                            scenario = MultiSelectSearchScenario.PK
                        )
                        searchResultLauncher.launch(intent)
                    },
                    onRecommendedItemClick = { symbol -> viewModel.addSymbol(symbol) },
                    onSelectedItemMove = { fromIndex, toIndex ->
                        viewModel.onSelectedItemMoved(fromIndex, toIndex)
                    },
                    onPkButtonClick = {
                        val pkPairs = viewModel.uiModel.value.selectedSymbols
                        // A comparison needs between 2 and 5 symbols
                        if (pkPairs.size in 2..5) {
                            // Only the YSSymbol of each item is forwarded, in the order the user
                            // arranged by dragging.
                            val pkYSSymbols = pkPairs.map {
                                it.ysSymbol
                            }
                            val intent = SymbolPkActivity.createIntent(pkYSSymbols)
                            startActivity(intent)
                        }
                    },
                    onSubscribeButtonClick = {
                        SubscriptionManager.openSubscriptionPage(this)
                    }
                )
            }
        }
    }

    /**
     * Registered as a property initializer, so it exists before the activity reaches STARTED,
     * which the Activity Result API requires.
     */
    private val searchResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != RESULT_OK) {
                // A cancelled or failed search leaves the selection unchanged.
                return@registerForActivityResult
            }
            val intent = result.data
            // The as? cast checks only that the value is a List. The element type cannot be
            // checked at runtime, so a missing extra or one of another type returns without any
            // update.
            @Suppress("UNCHECKED_CAST")
            val searchResultList =
                intent?.extras?.get("RESULT_SYMBOL_LIST") as? List<YSSymbol> ?: return@registerForActivityResult
            // The search result replaces the selection through updateSymbols, which receives the
            // full list returned by the search.
            viewModel.updateSymbols(searchResultList)
        }

    /**
     * Overrides the base activity's flag with true.
     */
    override val shouldCheckSubscriptionOnResume: Boolean = true
}

/**
 * Full-width bottom bar on the level-2 background that holds the comparison button. Its measured
 * height feeds the snackbar margin in Screen.
 */
@Composable
private fun ActionButton(enabled: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Box(
        modifier =
            modifier
                .background(StockTheme.colors.backgroundLevel2)
                .padding(horizontal = 20.dp, vertical = 16.dp),
        contentAlignment = Alignment.Center,
    ) {
        StockButton(
            text = stringResource(R.string.symbol_pk_select_action_button_title),
            size = StockButtonSize.Large,
            type = StockButtonType.Primary,
            enabled = enabled,
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/**
 * Section title above the recommended symbols.
 */
@Composable
internal fun RecommendedHeader() {
    Column(
        modifier =
            Modifier.fillMaxWidth()
                .padding(
                    start = 20.dp,
                    top = 16.dp,
                    end = 20.dp,
                    bottom = 12.dp,
                ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.symbol_pk_select_recommended_header_title),
            fontSize = 20.sp,
            color = StockTheme.colors.textPrimary,
        )
    }
}

/**
 * One recommended symbol. The whole row is clickable and hands its YSSymbol to the caller.
 */
@Composable
internal fun RecommendedSymbolItem(item: SymbolItem, onClick: (YSSymbol) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp).clickable { onClick.invoke(item.ysSymbol) },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Image(
            painter = painterResource(R.drawable.ic_addable),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
        )
        Spacer(Modifier.width(12.dp))
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
        ) {
            Text(
                text = item.name,
                fontSize = 18.sp,
                color = StockTheme.colors.textPrimary,
            )
            // A symbol without an originalId shows only its name, with no spacer and no second
            // line.
            item.ysSymbol.originalId?.let { originalId ->
                Spacer(Modifier.height(4.dp))
                Text(
                    text = originalId,
                    fontSize = 14.sp,
                    color = StockTheme.colors.textSecondary,
                )
            }
        }
    }
}

@Composable
@Suppress("LongParameterList")
internal fun Screen(
    viewModel: SymbolPkSelectViewModel,
    onBackClick: () -> Unit,
    onRemoveButtonClick: (YSSymbol) -> Unit,
    onAddSymbolButtonClick: () -> Unit,
    onRecommendedItemClick: (YSSymbol) -> Unit,
    onSelectedItemMove: (from: Int, to: Int) -> Unit,
    onPkButtonClick: () -> Unit,
    onSubscribeButtonClick: () -> Unit,
) {
    // Collected with the lifecycle, so snackbar updates stop while the screen is not at least
    // STARTED.
    val snackbarConfig by viewModel.snackbarConfig.collectAsStateWithLifecycle()
    // Starts at 0.dp and takes the measured action-button height after the first layout. The
    // scaffold's snackbar then sits above the button at its real height.
    var actionButtonHeight by remember { mutableStateOf(0.dp) }

    StockScaffold(
        topBarTitle = stringResource(R.string.symbol_pk_select_toolbar_title),
        navigationIcon = StockTopAppBarNavigationIcon.Close,
        onNavigationIconClick = onBackClick,
        snackbarConfig = snackbarConfig,
        snackbarMarginBottom = actionButtonHeight,
    ) { paddings ->
        val uiModel by viewModel.uiModel.collectAsStateWithLifecycle()
        // The popup stays on screen while this flag is true. Only dismissVipPopup clears it,
        // because the subscribe button just opens the subscription page.
        val shouldShowVipPopup by viewModel.shouldShowVipPopup.collectAsStateWithLifecycle()
        if (shouldShowVipPopup) {
            StockVipFeaturePopup(
                title = stringResource(R.string.subscription_symbol_pk_select_title),
                description = stringResource(R.string.subscription_symbol_pk_select_description),
                yi13nScreenView = QuoteScreenView.createForPk(uiModel.selectedSymbols.map { it.ysSymbol }),
                onDismissRequest = {
                    viewModel.dismissVipPopup()
                },
                onPrimaryButtonClick = onSubscribeButtonClick,
            )
        }
        // Kept for converting the button's measured pixel height into dp.
        val density = LocalDensity.current

        // The callback fires with grid indices, which include the header at index 0.
        val dragDropState =
            rememberDragDropGridState { from, to ->
                // Grid index 0 is the header item, so shift back to list positions
                onSelectedItemMove(from - 1, to - 1)
            }

        val gridState = dragDropState.gridState
        Column(
            modifier =
                Modifier.fillMaxSize()
                    .background(StockTheme.colors.backgroundLevel1)
                    .padding(paddings),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The grid has two columns. Every item spans both except the recommended items, so
            // recommendations show two per row while the other rows stay full width.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                state = gridState,
                modifier = Modifier.fillMaxWidth().weight(1f),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                item(span = { GridItemSpan(2) }) {
                    SelectedHeaderContent(uiModel)
                }

                // Keys must be unique in a lazy grid, so no two picks may share a name. The same
                // name also tells the drag state which item is being moved.
                itemsIndexed(
                    uiModel.selectedSymbols,
                    key = { _, item ->
                        item.name
                    },
                    span = { _, _ -> GridItemSpan(2) },
                ) { index, item ->
                    SelectedSymbolItemContent(
                        selectedSymbols = uiModel.selectedSymbols,
                        dragDropState = dragDropState,
                        index = index,
                        item = item,
                        onRemoveClick = onRemoveButtonClick,
                    )
                }

                // With no VIP, the add row shows while fewer than 2 are picked and still at
                // exactly 2, where AddSymbolButtonContent decides whether it is locked. For VIP it
                // shows while fewer than 5 are picked. For example, a VIP with 5 picks or a
                // non-VIP with 3 gets no add row.
                val selectedCount = uiModel.selectedSymbols.size
                if (selectedCount < 2 || selectedCount == 2 || (uiModel.isVipUser && selectedCount < 5)) {
                    item(span = { GridItemSpan(2) }) {
                        AddSymbolButtonContent(
                            selectedCount = selectedCount,
                            uiModel = uiModel,
                            viewModel = viewModel,
                            onClick = onAddSymbolButtonClick,
                        )
                    }
                }

                if (uiModel.recommendedSymbols.isNotEmpty()) {
                    item(span = { GridItemSpan(2) }) {
                        RecommendedHeader()
                    }

                    // At most 10 recommendations are shown. A shorter list is shown in full.
                    val displayRecommendedSymbols = uiModel.recommendedSymbols.take(10)
                    items(displayRecommendedSymbols.size) { index ->
                        RecommendedSymbolItem(
                            item = displayRecommendedSymbols[index],
                            onClick = onRecommendedItemClick,
                        )
                    }
                }
            }

            // Needs at least 2 picks. onPkButtonClick also checks the upper bound of 5 before
            // opening the comparison.
            val buttonEnabled = uiModel.selectedSymbols.size >= 2
            ActionButton(
                enabled = buttonEnabled,
                onClick = onPkButtonClick,
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .heightIn(min = 76.dp)
                        .onGloballyPositioned { coordinates ->
                            actionButtonHeight = with(density) { coordinates.size.height.toDp() }
                        },
            )
        }
    }
}

/**
 * One picked symbol with a remove icon and a drag handle. Only the handle receives drag gestures,
 * so a touch anywhere else on the row can still scroll the grid.
 */
@Composable
internal fun SelectedSymbolItem(
    item: SymbolItem,
    onDragStart: (Offset) -> Unit,
    onDragEnd: () -> Unit,
    onDragCancel: () -> Unit,
    onDrag: (PointerInputChange, Offset) -> Unit,
    onRemoveClick: (YSSymbol) -> Unit,
) {
    Row(
        modifier =
            Modifier.fillMaxWidth().padding(horizontal = 20.dp).heightIn(min = 64.dp)
                .background(StockTheme.colors.backgroundLevel1),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Image(
            painter = painterResource(R.drawable.ic_removable),
            contentDescription = null,
            modifier =
                Modifier.size(24.dp).clickable {
                    onRemoveClick.invoke(item.ysSymbol)
                },
        )
        Spacer(Modifier.width(12.dp))
        Column(
            modifier = Modifier.wrapContentHeight().weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = item.name,
                fontSize = 18.sp,
                color = StockTheme.colors.textPrimary,
            )
            item.ysSymbol.originalId?.let { originalId ->
                Spacer(Modifier.height(4.dp))
                Text(
                    text = originalId,
                    fontSize = 14.sp,
                    color = StockTheme.colors.textSecondary,
                )
            }
        }
        Spacer(Modifier.width(24.dp))
        Icon(
            painter = painterResource(R.drawable.ic_dragbar),
            contentDescription = null,
            modifier =
                Modifier.size(24.dp)
                    .pointerInput(Unit) {
                        detectDragGestures(
                            onDragStart = { offset ->
                                onDragStart(offset)
                            },
                            onDragEnd = {
                                onDragEnd()
                            },
                            onDragCancel = {
                                onDragCancel()
                            },
                            onDrag = { change, dragAmount ->
                                onDrag(change, dragAmount)
                            },
                        )
                    },
            tint = StockTheme.colors.iconPrimary,
        )
    }
}

/**
 * Header showing how many symbols are picked against the limit, which follows the uiModel's VIP
 * flag.
 */
@Composable
internal fun SelectedHeaderContent(uiModel: SymbolPkSelectUiModel) {
    val limit = if (uiModel.isVipUser) {
        SymbolPkSelectViewModel.VIP_SELECT_LIMIT
    } else {
        SymbolPkSelectViewModel.NON_VIP_SELECT_LIMIT
    }
    Row(
        modifier = Modifier.fillMaxWidth().padding(start = 20.dp, top = 16.dp, end = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(R.string.multiple_select_search_selected_count_title),
            fontSize = 20.sp,
            color = StockTheme.colors.textPrimary,
            modifier = Modifier.weight(1f),
        )
        Text(
            text = stringResource(R.string.multiple_select_search_selected_count_capacity, uiModel.selectedSymbols.size, limit),
            fontSize = 14.sp,
            color = StockTheme.colors.textSecondary,
        )
    }
}

/**
 * One selected row that can be dragged to a new place. Grid item 0 is the header, so the drag
 * index is one more than the row's index in the selection.
 */
@Composable
internal fun SelectedSymbolItemContent(
    selectedSymbols: List<SymbolItem>,
    dragDropState: StockVerticalDraggableGridState,
    index: Int,
    item: SymbolItem,
    onRemoveClick: (YSSymbol) -> Unit,
) {
    // The modifier from VerticalGridDraggable must go on the outer Column so the whole row,
    // divider included, moves during a drag.
    VerticalGridDraggable(dragDropGridState = dragDropState, index = index + 1) { modifier ->
        Column(modifier = modifier) {
            // A divider goes above every row except the first, so dividers appear only between
            // rows.
            if (index != 0) {
                StockDivider()
            }
            SelectedSymbolItem(
                item = item,
                onDragStart = { dragDropState.onDragStart(item.name) },
                onDragEnd = { dragDropState.onDragCancelOrEnd() },
                onDragCancel = { dragDropState.onDragCancelOrEnd() },
                onDrag = { change, dragAmount ->
                    change.consume()
                    dragDropState.onDrag(dragAmount)
                },
                onRemoveClick = onRemoveClick,
            )
        }
    }
}

/**
 * The add row. A user who has not subscribed and already holds the free number of symbols gets
 * the subscription popup instead of the search screen.
 */
@Composable
internal fun AddSymbolButtonContent(
    selectedCount: Int,
    uiModel: SymbolPkSelectUiModel,
    viewModel: SymbolPkSelectViewModel,
    onClick: () -> Unit,
) {
    // Locked only for a non-VIP user at or above NON_VIP_SELECT_LIMIT. A VIP user never gets the
    // popup from this row.
    val locked = !uiModel.isVipUser && selectedCount >= SymbolPkSelectViewModel.NON_VIP_SELECT_LIMIT
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .clickable { if (locked) viewModel.showVipPopup() else onClick() }
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(R.string.symbol_pk_select_add_symbol),
            fontSize = 16.sp,
            color = StockTheme.colors.textPrimary,
            modifier = Modifier.weight(1f),
        )
        // The VIP icon marks the locked state, so it appears only when a tap would open the popup.
        if (locked) {
            StockVipIcon(modifier = Modifier.size(20.dp))
        }
    }
}
