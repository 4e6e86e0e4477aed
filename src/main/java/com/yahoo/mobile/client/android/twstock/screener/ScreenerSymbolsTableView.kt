/*
 * A screener result screen built as a CoordinatorLayout that combines a table of quotes, a Compose
 * header above it and a Compose overlay mask. Call initialize once with the column titles before
 * update, because the column widths derive from that title count. Each update call then writes
 * three StateFlows and hands rows to the table. The header and mask composables collect those
 * flows, so they recompose as values change. Clicks in the table, header and mask all leave
 * through nullable lambda properties that a caller assigns.
 */
package com.yahoo.mobile.client.android.twstock.screener

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.compose.theme.StockPalette
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockFeatureTip
import com.yahoo.mobile.client.android.twstock.compose.ui.StockVipIcon
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableLayout
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableRowData
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableUiSpec
import com.yahoo.mobile.client.android.twstock.view.TickersRowDiffCallback
import com.yahoo.mobile.client.android.twstock.view.TickersTableViewHolderFactory
import com.yahoo.mobile.client.android.twstock.view.model.TickersTableDataType
import kotlinx.coroutines.flow.MutableStateFlow

class ScreenerSymbolsTableView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr) {

    /**
     * Selects which overlay maskFlow shows. A null mask means no overlay is composed at all.
     */
    enum class Mask {
        Login, Vip
    }

    private val table: TableLayout
    private val maskView: ComposeView
    private val appBar: ComposeView

    /**
     * Holds the last index reported through onLastVisibleRowIndexChange. It stays null until the
     * first scroll event, so that first event always reports.
     */
    private var lastVisibleRowIndex: Int? = null

    var onAddHoldingButtonClick: (() -> Unit)? = null
    /**
     * Receives whatever Int TickersTableViewHolderFactory passes to onStarClicked. The value is
     * forwarded unchanged.
     */
    var onStarClick: ((Int) -> Unit)? = null
    var onRowClick: ((Int) -> Unit)? = null
    var onLastVisibleRowIndexChange: ((Int) -> Unit)? = null
    var onSubscribeButtonClick: (() -> Unit)? = null
    var onLoginButtonClick: (() -> Unit)? = null
    var onChangedSymbolsDetailClick: ((ScreenerTableData.ChangedSymbols, String) -> Unit)? = null
    /**
     * Both lists are filtered to TableRowData before diffing. Items of any other type never reach
     * TickersRowDiffCallback and so take no part in the comparison.
     */
    private val diffCallbackProvider: (oldList: List<Any>, newList: List<Any>) -> DiffUtil.Callback =  { oldList, newList ->
        TickersRowDiffCallback(oldList.filterIsInstance<TableRowData>(), newList.filterIsInstance<TableRowData>())
    }

    /**
     * These flows are the only link between the imperative update call and the two ComposeViews. A
     * null value hides the matching part of the UI.
     */
    private val changedSymbolsFlow = MutableStateFlow<ScreenerTableData.ChangedSymbols?>(null)
    private val maskFlow = MutableStateFlow<Mask?>(null)
    private val updateTimeFlow = MutableStateFlow<String?>(null)

    init {
        // Inflating with this as the root attaches the layout's children directly. That is why the
        // three findViewById lookups below can succeed.
        LayoutInflater.from(context).inflate(R.layout.view_screener_symbols_table, this)
        table = findViewById(R.id.table_view_screener_symbols)
        maskView = findViewById(R.id.compose_screener_symbols_mask)
        appBar = findViewById(R.id.compose_screener_symbols_app_bar)

        // The composition is disposed when the view tree's lifecycle is destroyed, not when the
        // view detaches. collectAsStateWithLifecycle also needs that lifecycle owner to collect.
        maskView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        maskView.setContent {
            StockTheme(true) {
                val mask = maskFlow.collectAsStateWithLifecycle().value
                mask?.let {
                    // The callback is read while the mask composes. It picks login or subscribe to
                    // match the overlay being shown.
                    val onButtonClick = when (mask) {
                        Mask.Login -> onLoginButtonClick
                        Mask.Vip -> onSubscribeButtonClick
                    }
                    ScreenerSymbolsMask(
                        mask = mask,
                        onClick = onButtonClick
                    )
                }
            }
        }

        appBar.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        appBar.setContent {
            StockTheme(true) {
                val changedSymbols = changedSymbolsFlow.collectAsStateWithLifecycle().value
                val updateTime = updateTimeFlow.collectAsStateWithLifecycle().value
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The changed-symbols tip appears only after update has passed a non-null
                    // ChangedSymbols.
                    changedSymbols?.let {
                        DifferentSymbols(symbols = it, onSymbolsClick = onChangedSymbolsDetailClick)
                    }
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 20.dp),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f) lets the time text take the free width and pushes the button
                        // to the end. Without a time, Arrangement.End keeps the button
                        // right-aligned.
                        updateTime?.let {
                            Text(
                                modifier = Modifier.weight(1f),
                                text = updateTime,
                                color = StockTheme.colors.textPrimary,
                                fontSize = 12.sp
                            )
                        }
                        StockButton(
                            text = stringResource(R.string.screener_symbols_add_to_portfolios),
                            size = StockButtonSize.Medium,
                            type = StockButtonType.Text,
                            onClick = { onAddHoldingButtonClick?.invoke() },
                        )
                    }
                }
            }
        }
    }

    /**
     * Maps each RowData to one TableRowData. The row title holds the symbol's original id and
     * name. The cells run price, fluctuation, one Text per extra value, then the star. Each row
     * therefore has 3 + extra.size cells, which lines up with initialize's widths only when
     * extra.size equals columnTitles.size - 3. For example, 5 titles need 2 extras.
     */
    private fun updateTable(rowDataList: List<ScreenerTableData.RowData>) {
        val rows = rowDataList.map { rowData ->
            val quoteBasic = rowData.quoteBasic
            TableRowData(
                TickersTableDataType.SymbolName(quoteBasic.symbol.originalId, quoteBasic.name),
                listOf<TickersTableDataType>(
                    TickersTableDataType.Price(quoteBasic.formattedPrice, quoteBasic.changeFlag),
                    TickersTableDataType.Fluctuation(
                        quoteBasic.formattedFluctuation,
                        quoteBasic.formattedChangePercentage,
                        quoteBasic.changeFlag
                    )
                ) + rowData.extra.map { TickersTableDataType.Text(it) } + TickersTableDataType.Star(rowData.isAdded)
            )
        }
        table.submitRows(rows)
    }

    /**
     * Requires at least 3 column titles, since List with a negative size throws. With 5 titles the
     * widths are 104, 96, 88, 88 and 44 dp, one per title. The symbol column is 128 dp.
     */
    fun initialize(columnTitles: List<String>) {
        val rowTitleSize = getDpInt(128)
        val priceColumnWidth = getDpInt(104)
        val fluctuationColumnWidth = getDpInt(96)
        // One width per column title: price, fluctuation, the extra columns and the star column
        val columnSizes = listOf(
            priceColumnWidth,
            fluctuationColumnWidth
        ) + List((columnTitles.size - 3)) { getDpInt(88) } + listOf(getDpInt(44))
        // The arguments are positional: the title column width, the column widths, the divider
        // colour from the ysDividerPrimary theme attribute, a 1 dp size and the view holder
        // factory. The factory's click lambdas read onRowClick and onStarClick at click time, so
        // those properties may be set after initialize.
        val tableUiSpec = TableUiSpec(
            rowTitleSize,
            columnSizes,
            getStyledAttrs(context).getColor(R.attr.ysDividerPrimary),
            getDpInt(1),
            TickersTableViewHolderFactory(
                onRowClicked = { onRowClick?.invoke(it) },
                onStarClicked = { onStarClick?.invoke(it) }
            )
        )
        table.initTable(
            uiSpec = tableUiSpec,
            cornerTitle = TickersTableDataType.Corner(
                title = string(R.string.screener_symbols_table_corner)
            ),
            columnTitles = columnTitles.map { TickersTableDataType.ColumnTitle(it) },
            columnTitlesHeight = getDpInt(72),
            diffCallbackProvider = diffCallbackProvider,
            onTableVerticalScrollListener = object : RecyclerView.OnScrollListener() {
                // Nothing is reported unless the table uses a LinearLayoutManager. With no items,
                // findLastVisibleItemPosition returns RecyclerView.NO_POSITION (-1), and that
                // value is reported like any other index.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                    if (layoutManager != null) {
                        val lastVisible = layoutManager.findLastVisibleItemPosition()
                        // Only report when the last visible row actually changes
                        if (lastVisibleRowIndex == null || lastVisibleRowIndex != lastVisible) {
                            onLastVisibleRowIndexChange?.invoke(lastVisible)
                            lastVisibleRowIndex = lastVisible
                        }
                    }
                }
            }
        )
    }

    /**
     * Every parameter except rowDataList defaults to null. Omitting one therefore clears it: the
     * update time, the changed-symbols tip or the mask disappears. The header flows are set first,
     * then the rows are submitted, and the mask is set last.
     */
    fun update(
        updateTime: String? = null,
        rowDataList: List<ScreenerTableData.RowData>,
        changedSymbols: ScreenerTableData.ChangedSymbols? = null,
        mask: Mask? = null
    ) {
        updateTimeFlow.value = updateTime
        changedSymbolsFlow.value = changedSymbols
        updateTable(rowDataList)
        maskFlow.value = mask
    }
}

/**
 * Tip telling how many symbols were added to and removed from the screener.
 */
@Composable
internal fun DifferentSymbols(symbols: ScreenerTableData.ChangedSymbols, onSymbolsClick: ((ScreenerTableData.ChangedSymbols, String) -> Unit)? = null) {
    // The button text is passed back to onSymbolsClick together with the symbols, so the caller
    // gets the label exactly as shown.
    val buttonText = stringResource(R.string.screener_symbols_changed_symbols_see_detail)
    // The message is formatted from the screener title and the sizes of the added and removed
    // lists. Two added and one removed pass 2 and 1 into the string resource.
    val message = stringResource(R.string.screener_symbols_changed_symbols_message, symbols.screenerTitle, symbols.addedSymbols.size, symbols.removedSymbols.size)
    StockFeatureTip(
        message = message,
        image = R.drawable.img_feature_tip_notification,
        primaryButtonText = buttonText,
        onPrimaryButtonClicked = { onSymbolsClick?.invoke(symbols, buttonText) },
        modifier = Modifier.padding(
            top = 16.dp
        ),
    )
}

/**
 * Emits spacers, the VIP icon, the message and the subscribe button with no container of its own.
 * Their stacking and centring come from the Column in ScreenerSymbolsMask.
 */
@Composable
private fun VipMaskContent(onClick: (() -> Unit)? = null) {
    Spacer(modifier = Modifier.height(20.dp))
    StockVipIcon(modifier = Modifier.size(24.dp))

    Spacer(modifier = Modifier.height(16.dp))
    val message = stringResource(R.string.screener_symbols_vip_mask_message)
    Text(
        text = message,
        color = StockTheme.colors.textSecondary,
        fontSize = 16.sp,
        textAlign = TextAlign.Center,
    )
    Spacer(modifier = Modifier.height(20.dp))
    val actionText = stringResource(R.string.action_subscribe)
    StockButton(
        text = actionText,
        size = StockButtonSize.Medium,
        type = StockButtonType.Primary,
        onClick = { onClick?.invoke() },
    )
}

/**
 * Has the same layout contract as VipMaskContent: it emits bare children into the caller's Column,
 * with a 120 dp login image instead of the VIP icon.
 */
@Composable
private fun LoginMaskContent(onClick: (() -> Unit)? = null) {
    Spacer(modifier = Modifier.height(20.dp))
    Image(
        painter = painterResource(R.drawable.img_empty_cloud_portfolio_login),
        contentDescription = null,
        modifier = Modifier.size(120.dp),
    )

    Spacer(modifier = Modifier.height(12.dp))
    val message = stringResource(R.string.screener_symbols_login_mask_message)
    Text(
        text = message,
        color = StockTheme.colors.textSecondary,
        fontSize = 16.sp,
        textAlign = TextAlign.Center,
    )
    Spacer(modifier = Modifier.height(20.dp))
    val actionText = stringResource(R.string.error_action_login)
    StockButton(
        text = actionText,
        size = StockButtonSize.Medium,
        type = StockButtonType.Primary,
        onClick = { onClick?.invoke() },
    )
}

/**
 * Fills the mask view with a 72 dp gradient strip from black50 to black, then an opaque
 * backgroundLevel1 panel over the remaining height.
 */
@Composable
internal fun ScreenerSymbolsMask(mask: ScreenerSymbolsTableView.Mask, onClick: (() -> Unit)? = null) {
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // shadow
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(72.dp)
                .background(
                    brush = Brush.verticalGradient(
                        listOf(StockPalette.black50, StockPalette.black),
                    ),
                ),
        )

        // main content
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(StockTheme.colors.backgroundLevel1)
                // consume drag gestures on the mask area
                .pointerInput(Unit) {
                    // The handler is empty because detectDragGestures is used only for its
                    // consumption of drag pointer events inside the panel.
                    detectDragGestures { _, _ -> }
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The when must cover every Mask constant. Adding a constant to the enum means adding
            // a branch here and in the button choice inside init.
            when (mask) {
                ScreenerSymbolsTableView.Mask.Vip -> VipMaskContent(onClick)
                ScreenerSymbolsTableView.Mask.Login -> LoginMaskContent(onClick)
            }
        }
    }
}

/**
 * Renders only the VIP content with a no-op click. It omits the gradient and panel from
 * ScreenerSymbolsMask, so the children stack in the preview's default layout.
 */
@Preview(name = "ScreenerSymbolsVipMask", showBackground = true)
@Composable
fun ScreenerSymbolsVipMaskPreview() {
    StockTheme(true) {
        VipMaskContent(onClick = {})
    }
}

/**
 * Renders only the login content with a no-op click, in the same way as the VIP preview.
 */
@Preview(name = "ScreenerSymbolsLoginMask", showBackground = true)
@Composable
fun ScreenerSymbolsLoginMaskPreview() {
    StockTheme(true) {
        LoginMaskContent(onClick = {})
    }
}
