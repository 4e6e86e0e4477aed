/*
 * Shows a dark-themed screen that compares a list of YSSymbol values passed in the launching
 * intent, with a chart area above a sectioned table. The activity owns the view model, hooks
 * subscription updates into it, and hands Screen the callbacks for back, info sheet, subscribe,
 * add-symbol and rotate actions. Screen collects the view model's state flows and turns Loading,
 * Error or Success into a loader, an error view or SymbolPkTable. In the table's header sit
 * ChartHeader, an optional segment control, ChartLegends and Chart, while TableSectionHeader can
 * offer a period dropdown or a subscribe button per section. A sensor listener hands orientation
 * back to user rotation after a manual rotation once the device has matched it and then turned
 * away.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.OrientationEventListener
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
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
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTypographies
import com.yahoo.mobile.client.android.twstock.compose.ui.ReloginAlertDialog
import com.yahoo.mobile.client.android.twstock.compose.ui.StockAutosizingText
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockChartLegend
import com.yahoo.mobile.client.android.twstock.compose.ui.StockChartLegendType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockModalBottomSheet
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSegmentControl
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSelectedIcon
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon
import com.yahoo.mobile.client.android.twstock.compose.ui.StockVipFeaturePopup
import com.yahoo.mobile.client.android.twstock.compose.ui.StockVipIcon
import com.yahoo.mobile.client.android.twstock.compose.util.TextSizeUnit
import com.yahoo.mobile.client.android.twstock.compose.util.toDpTextUnit
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.symbolpk.SymbolPkActivity.ChartMode
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nScreenView
import com.yahoo.mobile.client.android.twstock.tracking.events.InfoTap
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView
import com.yahoo.mobile.client.android.twstock.tracking.events.SubscribeTap
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.isAutoRotateEnabled
import com.yahoo.mobile.client.android.twstock.view.State
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * Hilt entry point that extends the generated Hilt_SymbolPkActivity; the overridden members come
 * from that base chain.
 */
@AndroidEntryPoint
class SymbolPkActivity : Hilt_SymbolPkActivity() {

    companion object {
        /**
         * Extra key under which createIntent stores the symbol list.
         */
        const val ARG_YSSYMBOL_LIST = "YSSYMBOL_LIST"
        fun createIntent(symbols: List<YSSymbol>): Intent {
            // Built from the registry's application context, so callers need no context of their
            // own to get the intent.
            return Intent(ContextRegistry.getApplicationContext(), SymbolPkActivity::class.java)
                .apply {
                    // putParcelableArrayListExtra only accepts an ArrayList, so the incoming list
                    // is copied into one.
                    putParcelableArrayListExtra(ARG_YSSYMBOL_LIST, ArrayList(symbols))
                }
        }
    }

    override val shouldCheckSubscriptionOnResume: Boolean = true

    /**
     * Scoped to this activity through viewModels(), so it is shared by every callback below and
     * outlives configuration changes such as the rotations this screen requests.
     */
    val viewModel: SymbolPkViewModel by viewModels()

    /**
     * Lazy, so it is built on first use from the symbol list the view model holds at that moment;
     * later list changes do not rebuild it.
     */
    override val yi13nScreenView: Yi13nScreenView by lazy {
        QuoteScreenView.createForPk(viewModel.currentSymbolList)
    }

    /**
     * Values appear in the ChartHeader dropdown in declaration order; each title is resolved
     * through string() once, when the enum class is first initialised.
     */
    enum class ChartMode(val title: String) {
        ChangePercent(string(R.string.symbol_pk_chart_select_change_percent)),
        RevenueGrowth(string(R.string.symbol_pk_chart_select_revenue_yoy)),
    }

    /**
     * The lint suppression covers the sensor-locked portrait and landscape values requested by the
     * rotate callback.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enabled here and disabled in onDestroy, so sensor callbacks run for the activity's whole
        // life unless the listener disables itself first.
        orientationEventListener.enable()
        // Collection lives in lifecycleScope, so it is cancelled when the activity is destroyed;
        // each userFeature emission goes to a RefreshCollector built around the view model.
        lifecycleScope.launch { SubscriptionManager.userFeature.collect(RefreshCollector(viewModel)) }
        setContent {
            // The screen is always dark, whatever the system theme.
            StockTheme(darkTheme = true) {
                // The as? cast gives null when the context is not an Activity, and the rotate
                // callback then does nothing.
                val activity = LocalContext.current as? Activity

                // Opened by the info callback and closed only by the sheet's dismiss request.
                var isInfoSheetVisible by remember { mutableStateOf(false) }
                if (isInfoSheetVisible) {
                    StockModalBottomSheet(
                        title = stringResource(R.string.symbol_pk_modal_bottom_sheet_title),
                        content = {
                            Text(
                                modifier = Modifier.padding(horizontal = 20.dp),
                                text = stringResource(R.string.symbol_pk_modal_bottom_sheet_content),
                                style = StockTypographies.Paragraph3,
                                color = colorResource(R.color.color_text_05),
                            )
                        },
                        onDismissRequest = {
                            isInfoSheetVisible = false
                        },
                    )
                }
                // Each callback is wrapped in remember keyed on the activity, so Screen receives
                // the same lambda instances across recompositions of this content.
                Screen(
                    viewModel = viewModel,
                    onBackClick = remember(this) { { finish() } },
                    onInfoClick = remember(this) {
                        {
                            // The tap is logged with the activity's screen view before the sheet
                            // is shown.
                            Tracker.logEvent(InfoTap.create(yi13nScreenView))
                            isInfoSheetVisible = true
                        }
                    },
                    onSubscribeButtonClick = remember(this) {
                        {
                            // The subscribe tap is logged first, and only then is the user routed:
                            // logged-in users go to the subscription page, everyone else to login.
                            Tracker.logEvent(
                                SubscribeTap.create(
                                    yi13nScreenView,
                                    string(R.string.action_subscribe),
                                )
                            )

                            if (AccountHelper.isUserLoggedIn()) {
                                SubscriptionManager.openSubscriptionPage(this)
                            } else {
                                AccountHelper.requestLogin(this)
                            }
                        }
                    },
                    onAddSymbolClick = remember(this) {
                        {
                            // Reads the flow's current value at click time. Subscribers simply
                            // close this activity; others set the flag that Screen observes
                            // through shouldShowVipPopup to show the VIP popup.
                            if (viewModel.isUserSubscribed.value) {
                                finish()
                            } else {
                                viewModel.showVipPopup()
                            }
                        }
                    },
                    onMenuRotateClick = remember(activity) {
                        { isLandscape ->
                            activity?.requestedOrientation = if (isLandscape) {
                                // The sensor variants allow either landscape or either portrait
                                // direction; the orientation listener compares
                                // requestedOrientation against exactly these two constants.
                                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                            } else {
                                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                            }
                        }
                    },
                    requestLogin = remember(this) { { AccountHelper.requestLogin(this) } },
                )
            }
        }
    }

    override fun onDestroy() {
        // Disabled before super.onDestroy so no sensor callback reaches a destroyed activity.
        orientationEventListener.disable()
        super.onDestroy()
    }

    /**
     * Lazy, so the listener is created on its first access in onCreate, when the activity can
     * serve as its context.
     */
    private val orientationEventListener by lazy {
        object : OrientationEventListener(this@SymbolPkActivity) {
        /**
         * Read once, when the listener is created; a later change to the system auto-rotate
         * setting is not seen.
         */
        val isAutoRotateEnabled = isAutoRotateEnabled(this@SymbolPkActivity)
        /**
         * Both helpers test the activity's requestedOrientation against the sensor-locked values
         * that the rotate callback sets.
         */
        fun isSetToLandScape() = requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        fun isSetToPortrait() = requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        // Flag to indicate if device orientation and manually set screen orientation are already in sync
        var isDeviceSyncedWithManualOrientation = false

        /**
         * Example: in portrait the user taps rotate, so SENSOR_LANDSCAPE is requested while the
         * device is still upright near 0 degrees; the flag is false, so nothing happens. Turning
         * the device to about 90 degrees matches the request and sets the flag. Turning it back to
         * near 0 is then a mismatch with the flag set, so the listener disables itself and, with
         * auto-rotate on, restores FULL_USER.
         */
        override fun onOrientationChanged(orientation: Int) {
            // check if the sensor orientation is feasible, otherwise, leave it as is
            if (ORIENTATION_UNKNOWN == orientation) return

            // check if device is rotated toward landscape
            val isToLandScape =
                orientation in 60..120 || orientation in 240..300

            // check if screen is set auto-rotated, or already matches the device position
            if (this@SymbolPkActivity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_FULL_USER ||
                (isSetToLandScape() && isToLandScape) || (isSetToPortrait() && !isToLandScape)
            ) {
                // mark device screen and physical device position orientations as same
                isDeviceSyncedWithManualOrientation = true
                // While the device matches the request there is nothing to change; the flag only
                // arms the revert for a later mismatch.
                return
            }

            // after this point, the screen orientation has been manually set against the device position
            if (isDeviceSyncedWithManualOrientation) {
                // The flag is cleared and the listener disabled before the orientation changes, so
                // this revert runs at most once.
                isDeviceSyncedWithManualOrientation = false
                // disable it to allow action taken place once
                disable()
                // With system auto-rotate off, the manually requested orientation stays in place
                // even though the listener has been disabled.
                if (isAutoRotateEnabled) {
                    // re-enable auto rotation
                    this@SymbolPkActivity.requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_FULL_USER
                }
            }
        }
    }
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, so a return from the login or subscription pages records another
        // screen view.
        Tracker.logScreenView(yi13nScreenView)
    }
}

/**
 * This is the full comparison screen. It collects view-model state, shows the relogin dialog and
 * VIP popup when flagged, and renders loading, error or the comparison table, with the chart of the
 * selected chart mode above it.
 */
@Composable
internal fun Screen(
    viewModel: SymbolPkViewModel,
    onBackClick: () -> Unit,
    onInfoClick: () -> Unit,
    onSubscribeButtonClick: () -> Unit,
    onAddSymbolClick: () -> Unit,
    onMenuRotateClick: (Boolean) -> Unit,
    requestLogin: () -> Unit
) {
    // Colors are matched to symbols by position; ChartLegends indexes this list directly, so it
    // needs at least as many entries as there are symbol names, five here.
    val colorList = listOf(
        StockTheme.colors.chartCategory1,
        StockTheme.colors.chartCategory2,
        StockTheme.colors.chartCategory3,
        StockTheme.colors.chartCategory4,
        StockTheme.colors.chartCategory5
    )
    // The current configuration drives both the icon choice and the value passed on click, so the
    // two always agree.
    val configuration = LocalConfiguration.current
    StockScaffold(
        stringResource(R.string.symbol_pk_toolbar_title),
        StockTopAppBarNavigationIcon.Back,
        onBackClick,
        topBarActions = {
            Icon(
                painter = painterResource(
                    if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // In portrait the icon offers landscape; any other orientation value shows
                        // the portrait icon.
                        R.drawable.ic_rotate_to_landscape
                    } else {
                        R.drawable.ic_rotate_to_portrait
                    }
                ),
                contentDescription = null,
                modifier = Modifier.clickable {
                    // Passes true when the screen is currently portrait, which asks the activity
                    // for sensor landscape.
                    onMenuRotateClick(configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
                },
                tint = StockTheme.colors.iconPrimary
            )
        }
    ) { innerPadding ->
        // The scaffold's inner padding keeps the content below the top bar.
        val uiState by viewModel.uiState.collectAsStateWithLifecycle()
        // Each flow is collected with lifecycle awareness, so collection stops while the activity
        // is below STARTED and resumes with the latest value.
        val chartMode by viewModel.selectedChartMode.collectAsStateWithLifecycle()
        val segmentIndex by viewModel.selectedSegmentControlIndex.collectAsStateWithLifecycle()
        val chartLegendList by viewModel.selectedChartLegendList.collectAsStateWithLifecycle()
        val isSubscribed by viewModel.isUserSubscribed.collectAsStateWithLifecycle()
        val showReloginAlertDialog by viewModel.showReloginAlertDialog.collectAsStateWithLifecycle()
        val shouldShowVipPopup by viewModel.shouldShowVipPopup.collectAsStateWithLifecycle()

        // The login button requests login and then clears the flag; dismissing only clears the
        // flag.
        if (showReloginAlertDialog) {
            ReloginAlertDialog(
                onDismiss = { viewModel.dismissDialog() },
                onLoginClick = {
                    requestLogin()
                    viewModel.dismissDialog()
                }
            )
        }
        // The popup gets a screen view built fresh from the current symbol list, and its primary
        // button reuses the activity's subscribe routing.
        if (shouldShowVipPopup) {
            StockVipFeaturePopup(
                title = stringResource(R.string.subscription_symbol_pk_select_title),
                description = stringResource(R.string.subscription_symbol_pk_select_description),
                yi13nScreenView = QuoteScreenView.createForPk(viewModel.currentSymbolList),
                onDismissRequest = { viewModel.dismissVipPopup() },
                onPrimaryButtonClick = onSubscribeButtonClick
            )
        }

        // Switching on a local copy lets the branches smart-cast the delegated state value.
        when (val state = uiState) {
            is State.Loading -> {
                StockLoader(
                    modifier = Modifier.padding(innerPadding).fillMaxSize()
                )
            }

            is State.Error -> {
                // An Error state without an error value renders nothing.
                state.errorOrNull()?.let { error ->
                    StockEmptyView(
                        error = error,
                        modifier = Modifier.padding(innerPadding).fillMaxSize(),
                        onActionClick = { viewModel.refresh() }
                    )
                }
            }

            is State.Success -> {
                // A Success state without data renders nothing.
                state.getOrNull()?.let { tableData ->
                    val highlightCells: List<Pair<Int, Int>> = buildList {
                        // Collects (section, row) pairs for rows flagged largeRow. Entry 0 of each
                        // section is its header, so entry n is table row n minus 1: a section at
                        // index 0 holding [header, rowA, rowB(large)] yields (0, 1). Section
                        // indices follow the map's iteration order, the same order
                        // values.elementAt uses below.
                        tableData.tableUiModel.entries.forEachIndexed { sectionIndex, entry ->
                            entry.value.forEachIndexed { rowIndex, rowTable ->
                                if (rowTable is SymbolPkUiModel.RowItem && rowTable.largeRow) {
                                    add(sectionIndex to (rowIndex - 1))
                                }
                            }
                        }
                    }
                    // Subtracts the header entry from each section, so a header plus four rows
                    // gives a row count of 4.
                    val rowCountPerSection = tableData.tableUiModel.values.map { it.size - 1 }
                    // Column count is the symbol count plus one when the add-symbol column is
                    // shown, for example 3 symbols give 4 columns.
                    SymbolPkTable(
                        modifier = Modifier.padding(innerPadding),
                        uiSpec = SymbolPkTableUiSpec(
                            columnSize = tableData.symbolSize +
                                if (tableData.showAddSymbolColumn) 1 else 0,
                            sectionRowCounts = rowCountPerSection,
                            highlightCells
                        ),
                        headerContent = {
                            Column {
                                // Header content stacks, top to bottom: mode picker, segment
                                // control for change percent only, legends, and chart.
                                ChartHeader(
                                    selectedChartMode = chartMode,
                                    onChartModeSelect = viewModel::selectChartMode
                                )
                                // Only the change-percent chart reads the segment.
                                if (chartMode == ChartMode.ChangePercent) {
                                    StockSegmentControl(
                                        items = viewModel.segmentControlItem,
                                        selectedIndex = segmentIndex,
                                        onSelectedIndexChange = viewModel::selectSegmentControlItem,
                                        modifier = Modifier.padding(horizontal = 20.dp)
                                    )
                                }
                                // Legend toggles go to the view model, whose selection list feeds
                                // both the legends and the chart below.
                                ChartLegends(
                                    symbolNames = tableData.symbolNames,
                                    colorList = colorList,
                                    selectedChartLegendList = chartLegendList,
                                    onSelectedChange = viewModel::chartLegendSelectChange
                                )
                                // The same symbol names and selection list are passed to the
                                // chart, so chart series line up with legend positions.
                                Chart(
                                    symbolNames = tableData.symbolNames,
                                    mode = chartMode,
                                    chartData = tableData.chartUiModel,
                                    selectedChartLegendList = chartLegendList
                                )
                            }
                        },
                        cornerContent = { TableCorner(onRowSelectClick = onInfoClick) },
                        columnTitleContent = { column ->
                            ScreenTableCell(tableData, onAddSymbolClick, colorList).Content(this, column)
                        },
                        sectionContent = { section ->
                            // The first entry of each section is its header.
                            val sectionHeader = tableData.tableUiModel.values.elementAt(section)
                                .first() as SymbolPkUiModel.SectionHeader
                            TableSectionHeader(
                                sectionHeader = sectionHeader,
                                isSubscribed = isSubscribed,
                                onPeriodSelect = viewModel::selectSectionHeaderPeriod,
                                onSubscribeClick = onSubscribeButtonClick
                            )
                        },
                        rowTitleContent = { section, rowInSection ->
                            ScreenTableItemText(tableData).Content(this, section, rowInSection)
                        },
                        cellContent = { section, rowInSection, column ->
                            Row(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(StockTheme.colors.backgroundLevel1),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.End
                            ) {
                                // Row n of a section is entry n + 1, after the section header.
                                val rowItem = tableData.tableUiModel.values.elementAt(section)
                                    .getOrNull(rowInSection + 1) as? SymbolPkUiModel.RowItem
                                // Shows an empty string when the entry is missing, is not a
                                // RowItem, or has no value for this column; the Row's End
                                // arrangement right-aligns it.
                                Text(
                                    modifier = Modifier.padding(end = 8.dp),
                                    text = rowItem?.values?.getOrNull(column).orEmpty(),
                                    color = StockTheme.colors.textPrimary,
                                    fontSize = 16.sp
                                )
                            }
                        }
                    )
                }
            }
        }
    }
}

/**
 * Preview of the scrollable table with a fixed five-column, two-section spec, sample column
 * headers and cells labelled "row - col".
 */
@Preview(
    name = "SymbolPkTable",
    showBackground = true,
    widthDp = 375
)
@Composable
private fun ScrollableTablePreview() {
    StockTheme(darkTheme = true) {
        SymbolPkTable(
            uiSpec = SymbolPkTableUiSpec(
                columnSize = 5,
                sectionRowCounts = listOf(3, 4),
                largeRowIndices = listOf(2 to 1)
            ),
            headerContent = {},
            cornerContent = { TableCorner {} },
            columnTitleContent = { column ->
                if (column == 0) {
                    // The first column's header takes half the available width; the others fill
                    // their cells.
                    TableHeader(
                        color = Color.Red,
                        subtitle = "2330",
                        title = "台積電",
                        modifier = Modifier.fillMaxWidth(0.5f)

                    )
                } else {
                    TableHeader(
                        color = Color.Red,
                        subtitle = "2317",
                        title = "鴻海",
                        modifier = Modifier.fillMaxSize()
                    )
                }
            },
            sectionContent = { TODO("Not yet implemented") },
            rowTitleContent = { _, _ -> },
            cellContent = { _, row, col ->
                Text(
                    text = "$row - $col",
                    textAlign = TextAlign.End,
                    color = StockTheme.colors.textSecondary
                )
            }
        )
    }
}

/**
 * This preview shows the chart header with change percent selected.
 */
@Preview(name = "ChartHeader", showBackground = true)
@Composable
private fun ChartHeaderPreview() {
    StockTheme(darkTheme = true) {
        ChartHeader(
            onChartModeSelect = {},
            selectedChartMode = ChartMode.ChangePercent
        )
    }
}

/**
 * Draws a column header: a 2dp colored bar on top, then the title and subtitle, right-aligned and
 * auto-sized to one line each.
 */
@Composable
internal fun TableHeader(
    color: Color,
    subtitle: String,
    title: String,
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes before fillMaxSize, so a caller constraint such as
    // fillMaxWidth(0.5f) still limits the width and fillMaxSize fills only inside it.
    Column(
        modifier = modifier.fillMaxSize(),
        horizontalAlignment = Alignment.End,
        verticalArrangement = Arrangement.Top
    ) {
        // Colored line
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(2.dp)
                .background(color)
        )
        Spacer(Modifier.height(6.dp))
        // Fixed heights of 24dp and 20dp keep every column header the same height, whatever the
        // text length.
        StockAutosizingText(
            text = title,
            modifier = Modifier
                .fillMaxWidth()
                .height(24.dp)
                .padding(end = 8.dp),
            color = StockTheme.colors.textSecondary,
            fontSize = 16.sp,
            textAlign = TextAlign.End,
            maxLines = 1
        )

        StockAutosizingText(
            text = subtitle,
            modifier = Modifier
                .fillMaxWidth()
                .height(20.dp)
                .padding(end = 8.dp),
            color = StockTheme.colors.textSecondary,
            fontSize = 14.sp,
            textAlign = TextAlign.End,
            maxLines = 1
        )
    }
}

/**
 * Draws one section's header row: the section title, a period dropdown when the header is
 * MultiPeriod, and a VIP icon plus a subscribe button for non-subscribers when it is Subscription.
 * The two type checks are independent, so a header matching both shows both.
 */
@Composable
internal fun TableSectionHeader(
    sectionHeader: SymbolPkUiModel.SectionHeader,
    isSubscribed: Boolean,
    onPeriodSelect: (SymbolPkUiModel.TableSection, SymbolPkUiModel.TablePeriod) -> Unit,
    onSubscribeClick: () -> Unit,
) {
    var periodDropdownExpanded by remember { mutableStateOf(false) }
    // Both widths start at 0dp and are filled in only after layout, so the first menu offset is
    // computed from unmeasured values.
    var dropdownWidthInDp by remember { mutableStateOf(0.dp) }
    var dropdownTitleWidthInDp by remember { mutableStateOf(0.dp) }
    val localDensity = LocalDensity.current

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 44.dp)
            .background(StockTheme.colors.backgroundLevel2)
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Row(
            modifier = Modifier.onGloballyPositioned {
                // Measures the whole title group, including the period button, so the dropdown can
                // be aligned to its right edge.
                dropdownTitleWidthInDp = with(localDensity) {
                    it.size.width.toDp()
                }
            },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = stringResource(sectionHeader.section.titleRes),
                color = StockTheme.colors.textSecondary,
                fontSize = 14.sp
            )
            if (sectionHeader is SymbolPkUiModel.MultiPeriod) {
                StockButton(
                    text = sectionHeader.selectedPeriod.displayTitle,
                    size = StockButtonSize.Small,
                    type = StockButtonType.Text,
                    iconEnd = R.drawable.ic_chevron_down
                ) {
                    // The button toggles the menu; the menu's own dismiss request closes it.
                    periodDropdownExpanded = !periodDropdownExpanded
                }
            }
            if (sectionHeader is SymbolPkUiModel.Subscription) {
                Spacer(modifier = Modifier.width(8.dp))
                StockVipIcon(modifier = Modifier.size(24.dp))
                // The subscribe button shows only for non-subscribers; its weight(1f) row takes
                // the leftover width, pushing the button to the end.
                if (!isSubscribed) {
                    Row(
                        modifier = Modifier.weight(1f),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.End
                    ) {
                        StockButton(
                            text = stringResource(R.string.action_subscribe),
                            size = StockButtonSize.Small,
                            type = StockButtonType.Primary,
                            onClick = onSubscribeClick
                        )
                    }
                }
            }
        }
        if (sectionHeader is SymbolPkUiModel.MultiPeriod) {
            // The x offset equals the title width minus the menu width, shifting the menu so its
            // right edge meets the title group's right edge: a 120dp title and a 160dp menu give
            // -40dp.
            DropdownMenu(
                expanded = periodDropdownExpanded,
                onDismissRequest = {
                    periodDropdownExpanded = false
                },
                modifier = Modifier
                    .background(StockTheme.colors.backgroundLevel4)
                    .onGloballyPositioned { layoutCoordinates ->
                        dropdownWidthInDp = with(localDensity) {
                            layoutCoordinates.size.width.toDp()
                        }
                    },
                offset = DpOffset(dropdownTitleWidthInDp - dropdownWidthInDp, 0.dp)
            ) {
                // Periods with an empty display title are left out of the menu. A pick closes the
                // menu, then reports the section together with the period.
                sectionHeader.validPeriods.filter {
                    it.displayTitle.isNotEmpty()
                }.forEach { period ->
                    DropdownMenuItem(
                        text = {
                            Text(text = period.displayTitle)
                        },
                        onClick = {
                            periodDropdownExpanded = false
                            onPeriodSelect(sectionHeader.section, period)
                        },
                        modifier = Modifier.background(
                            if (sectionHeader.selectedPeriod == period) {
                                // The currently selected period is marked with a lighter
                                // background.
                                StockTheme.colors.backgroundLevel3
                            } else {
                                StockTheme.colors.backgroundLevel4
                            }
                        )
                    )
                }
            }
        }
    }
}

/**
 * Table corner cell: its label and info icon are all one click target, which Screen wires to the
 * info sheet.
 */
@Composable
internal fun TableCorner(onRowSelectClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxSize()
            .background(StockTheme.colors.backgroundLevel3)
            .clickable { onRowSelectClick() },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            modifier = Modifier.wrapContentSize(),
            text = stringResource(R.string.symbol_pk_table_header_compare_fields),
            color = StockTheme.colors.textSecondary,
            fontSize = 16.toDpTextUnit(),
            maxLines = 1
        )
        Icon(
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .size(16.dp),
            painter = painterResource(
                id = R.drawable.ic_information
            ),
            tint = StockTheme.colors.iconSecondary,
            contentDescription = null
        )
    }
}

/**
 * Hosts SymbolPkChartView in Compose: the factory creates the view once, and update pushes all
 * four inputs to it on the first composition and on every recomposition.
 */
@Composable
internal fun Chart(
    symbolNames: List<String>,
    mode: ChartMode,
    chartData: List<SymbolPkUiModel.ChartData>,
    selectedChartLegendList: List<Boolean>
) {
    AndroidView(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        factory = { context -> SymbolPkChartView(context) },
        update = { chart ->
            chart.update(
                symbolNames = symbolNames,
                selectedChartMode = mode,
                data = chartData,
                selectedChartLegendList = selectedChartLegendList
            )
        }
    )
}

/**
 * Lays out one legend per symbol, wrapping onto new lines when the width runs out.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun ChartLegends(
    symbolNames: List<String>,
    colorList: List<Color>,
    selectedChartLegendList: List<Boolean>,
    onSelectedChange: (index: Int, selected: Boolean) -> Unit
) {
    // Number of selected legends
    val selectedSymbols = selectedChartLegendList.count { it }
    FlowRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Each symbol at position i uses colorList[i], the same position used for its chart
        // series.
        symbolNames.forEachIndexed { index, symbol ->
            val symbolString = StringUtils.orDataEmpty(symbol)
            // When exactly one legend is selected, that legend is drawn as a plain Line with no
            // toggle, while every other legend stays Selectable. For example, [true, false, false]
            // makes index 0 a Line. An index past the end of the selection list counts as
            // selected.
            StockChartLegend(
                title = symbolString,
                type = if (
                    selectedSymbols == 1 &&
                    selectedChartLegendList.getOrElse(index) { true }
                ) {
                    StockChartLegendType.Line(color = colorList[index])
                } else {
                    StockChartLegendType.Selectable(
                        color = colorList[index],
                        defaultSelected = true,
                        onSelectedChange = {
                            onSelectedChange(index, it)
                        }
                    )
                },
                modifier = Modifier.padding(bottom = 12.dp),
                TextSizeUnit.Dp
            )
        }
    }
}

/**
 * Draws the chart title with a mode picker; the dropdown lists every ChartMode and reports the
 * picked one through onChartModeSelect.
 */
@Composable
internal fun ChartHeader(
    selectedChartMode: ChartMode,
    onChartModeSelect: (ChartMode) -> Unit
) {
    var chartModeDropdownExpanded by remember { mutableStateOf(false) }
    var dropdownWidthInDp by remember { mutableStateOf(0.dp) }
    var dropdownTitleWidthInDp by remember { mutableStateOf(0.dp) }
    val localDensity = LocalDensity.current
    // onGloballyPositioned comes after the padding, so it measures the row without its 20dp side
    // padding; that width anchors the dropdown offset.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(StockTheme.colors.backgroundLevel1)
            .padding(
                start = 20.dp,
                top = 24.dp,
                end = 20.dp,
                bottom = 12.dp
            )
            .onGloballyPositioned {
                dropdownTitleWidthInDp = with(localDensity) {
                    it.size.width.toDp()
                }
            },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            modifier = Modifier.weight(1f),
            text = stringResource(R.string.symbol_pk_chart_header_title),
            color = StockTheme.colors.textPrimary,
            fontSize = 20.sp,
            fontWeight = FontWeight.SemiBold
        )
        Text(
            text = stringResource(R.string.symbol_pk_chart_select_title),
            color = StockTheme.colors.textSecondary,
            fontSize = 14.sp
        )
        StockButton(
            selectedChartMode.title,
            size = StockButtonSize.Small,
            type = StockButtonType.Text,
            iconEnd = R.drawable.ic_chevron_down
        ) {
            // The button toggles the menu; picking an item or dismissing closes it.
            chartModeDropdownExpanded = !chartModeDropdownExpanded
        }
        DropdownMenu(
            expanded = chartModeDropdownExpanded,
            onDismissRequest = {
                chartModeDropdownExpanded = false
            },
            modifier = Modifier
                .background(StockTheme.colors.backgroundLevel4)
                .onGloballyPositioned {
                    dropdownWidthInDp = with(localDensity) {
                        it.size.width.toDp()
                    }
                },
            offset = DpOffset(dropdownTitleWidthInDp - dropdownWidthInDp, 0.dp)
        ) {
            // Items follow the enum's declaration order, and the selected mode gets the lighter
            // background.
            ChartMode.entries.forEach { chartMode ->
                DropdownMenuItem(
                    text = { Text(text = chartMode.title) },
                    onClick = {
                        chartModeDropdownExpanded = false
                        onChartModeSelect(chartMode)
                    },
                    modifier = Modifier
                        .background(
                            if (selectedChartMode == chartMode) {
                                StockTheme.colors.backgroundLevel3
                            } else {
                                StockTheme.colors.backgroundLevel4
                            }
                        )
                )
            }
        }
    }
}
