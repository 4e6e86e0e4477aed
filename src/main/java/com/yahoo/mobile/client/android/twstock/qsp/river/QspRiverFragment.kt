/*
 * Shows a Compose list of river chart sections for one stock symbol, and can overlay a detail
 * screen or a help sheet for one section. The symbol comes from the fragment arguments and is
 * passed to a Hilt-built QspRiverViewModel through its assisted factory. The view model's uiModels
 * flow drives both the list and the detail screen. Every segment tap, refresh and login callback
 * leads back to the view model. Which detail or help sheet is open is held in Compose state, so
 * setting it to a RiverType shows that overlay and setting it to null hides it.
 */
package com.yahoo.mobile.client.android.twstock.qsp.river

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.fragment.compose.content
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockModalBottomSheet
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.QspTabFragment
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockChartLegend
import com.yahoo.mobile.client.android.twstock.compose.ui.StockChartLegendType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockModuleDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSegmentControl
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSegmentItem
import com.yahoo.mobile.client.android.twstock.compose.util.toDpTextUnit
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State

/**
 * Tab fragment for the river charts; create it through newInstance so that ysSymbol can be read
 * from the arguments.
 */
class QspRiverFragment : QspTabFragment() {

    override val hasBottomAd: Boolean = true

    /**
     * Kept on the fragment rather than remembered in the composition, so openRiverDetail can set
     * it from outside Compose and the value survives while the fragment instance lives; null means
     * no detail screen is shown.
     */
    private val openedRiverDetailTypeState = mutableStateOf<RiverType?>(null)

    /**
     * Opens the detail view of one river, as a deep link to it asks.
     */
    fun openRiverDetail(type: RiverType) {
        // If uiModels has no section of this type yet, nothing opens, but the value stays set, so
        // the detail screen appears as soon as a matching section arrives.
        openedRiverDetailTypeState.value = type
    }

    /**
     * Read lazily on first use in logScreen or onCreateView; throws IllegalArgumentException with
     * the key name when the argument is missing or is not a YSSymbol.
     */
    private val ysSymbol: YSSymbol by lazy {
        arguments?.get(ARG_YSSYMBOL) as? YSSymbol ?: throw IllegalArgumentException(ARG_YSSYMBOL)
    }

    override fun logScreen() {
        // Sends one screen view event tagged with this symbol's tracking id and category.
        Tracker.logScreenView(
            QuoteScreenView.create(
                pSubSec = QuoteScreenView.PSubSec.StreamGraph,
                pD = QuoteScreenView.PD.Modern,
                symbolId = ysSymbol.trackingId,
                pStCat = ysSymbol.yi13nCategory,
                pgName = QuoteScreenView.PgName.StreamGraph,
            ),
            true
        )
    }

    /**
     * The declaration order matters, because the segment control builds its items from enumValues
     * and RiverChart maps selectedTypeIndex back with the same index, so 0 is ThreeYears and 1 is
     * FiveYears.
     */
    enum class ChartRange(@StringRes val titleRes: Int, val yearsCount: Int) {
        ThreeYears(R.string.river_period_three_years, 3),
        FiveYears(R.string.river_period_five_years, 5);

        /**
         * Derived from yearsCount, for example ThreeYears gives 3 * 12 = 36 and FiveYears gives
         * 60.
         */
        val monthsCount: Int
            get() = yearsCount * 12
    }


    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = content {
        // Remembered with the fragment as its key, so the same factory lambda is passed on every
        // recomposition and the view model is created with this fragment's ysSymbol.
        val creationCallback = remember(this) {
            { factory: QspRiverViewModel.Factory -> factory.create(ysSymbol) }
        }
        // Built through the assisted factory, so the symbol reaches the view model at creation
        // time rather than later.
        val viewModel: QspRiverViewModel = hiltViewModel(creationCallback = creationCallback)

        StockTheme(true) {
            // Load uiModels
            val uiModels by viewModel.uiModels.collectAsStateWithLifecycle()

            val symbolName by viewModel.symbolName.collectAsStateWithLifecycle()
            val symbolId by viewModel.symbolId.collectAsStateWithLifecycle()
            // Unlike the detail state, this lives only in the composition and is cleared when the
            // sheet is dismissed.
            val openedHelpIntroRiver = remember { mutableStateOf<RiverType?>(null) }

            // Effect: Help Tooltip of River
            openedHelpIntroRiver.value?.let {
                StockModalBottomSheet(
                    title = stringResource(id = it.titleResId),
                    description = stringResource(id = it.infoRes),
                    onDismissRequest = { openedHelpIntroRiver.value = null }
                )
            }

            // Effect: Detail View Navigation
            openedRiverDetailTypeState.value?.let { openedRiverDetailType ->
                val symbolName = symbolName
                // Plain locals read from the collected flow values at this recomposition and
                // passed to the detail screen.
                val symbolId = symbolId

                // Collect data
                val sectionModel = uiModels.find { it.type == openedRiverDetailType }
                if (sectionModel != null) {
                    // Keyed on view model and type, so a detail screen opened for another type
                    // gets a lambda bound to that type.
                    val selectSegmentControl = remember(viewModel, openedRiverDetailType) {
                        { range: Int -> viewModel.selectSegmentControlItem(openedRiverDetailType, range) }
                    }
                    // Needs no key because it only clears the fragment-level state, which closes
                    // the detail screen.
                    val onBackClick: () -> Unit = remember { { openedRiverDetailTypeState.value = null } }
                    val onClickReset: () -> Unit = remember(viewModel) { { viewModel.refresh() } }
                    val requestLogin: () -> Unit = remember(this@QspRiverFragment, viewModel) {
                        {
                            // After a login completes, the view model is refreshed so that
                            // sections which failed with a login error load again.
                            AccountHelper.requestLogin(requireActivity()) {
                                viewModel.refresh()
                            }
                        }
                    }

                    // Present detail view
                    RiverDetailScreen(
                        symbolId = symbolId,
                        symbolName = symbolName,
                        riverSectionModel = sectionModel,
                        onSelectedIndexChange = selectSegmentControl,
                        onClose = onBackClick,
                        onRefresh = onClickReset,
                        onRequestLogin = requestLogin,
                    )
                }
            }

            // The list is composed every time, whether or not the detail screen or the help sheet
            // is open.
            Screen(
                riverUiModels = uiModels,
                scrollRangeCompensate = dimensionResource(id = scrollRangeCompensateRes),
                onSelectedIndexChange = remember(viewModel) {
                    { type: RiverType, range: Int -> viewModel.selectSegmentControlItem(type, range) }
                },
                onRefresh = remember(viewModel) { { viewModel.refresh() } },
                onRequestLogin = remember(this@QspRiverFragment, viewModel) {
                    {
                        AccountHelper.requestLogin(requireActivity()) {
                            viewModel.refresh()
                        }
                    }
                },
                onInfoIconClick = remember { { openedHelpIntroRiver.value = it } },
                onRiverDetailClick = remember { { openedRiverDetailTypeState.value = it } },
            )
        }
    }


    companion object {

        private const val ARG_YSSYMBOL = "YSSYMBOL"

        val TAG: String = QspRiverFragment::class.java.simpleName

        /**
         * Stores the symbol as a Parcelable under ARG_YSSYMBOL, which is the only place the
         * ysSymbol property reads it from.
         */
        fun newInstance(ysSymbol: YSSymbol): QspRiverFragment {
            return QspRiverFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(
                        ARG_YSSYMBOL, ysSymbol
                    )
                }
            }
        }
    }
}

/**
 * Placeholder at least 180dp tall with a one-line title; the button shows only when both
 * actionText and onAction are non-null.
 */
@Composable
private fun Empty(
    title: String,
    actionText: String?,
    onAction: (() -> Unit)? = null,
) {
    Column(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 180.dp),
        Arrangement.Center,
        Alignment.CenterHorizontally
    ) {
        Text(
            text = title,
            modifier = Modifier.heightIn(min = 24.dp),
            color = StockTheme.colors.textSecondary,
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
            maxLines = 1
        )
        Spacer(modifier = Modifier.height(20.dp))

        if (actionText != null && onAction != null) {
            StockButton(
                text = actionText,
                size = StockButtonSize.Medium,
                type = StockButtonType.Primary,
                onClick = onAction
            )
        }
    }
}

/**
 * Draws one section: a header with info and chevron actions, then a body chosen by the Loading,
 * Error or Success state of riverModels.
 */
@Composable
internal fun RiverSection(
    model: RiverSectionUiModel,
    onInfoIconClick: () -> Unit,
    onRequestLogin: () -> Unit,
    onRiverDetailClick: () -> Unit,
    onRefresh: () -> Unit,
    onSelectedIndexChange: (Int) -> Unit,
) {
    val riverModels = model.riverModels
    val sectionTitle = stringResource(model.type.titleResId)
    Column(
        Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .heightIn(min = 212.dp),
        Arrangement.Top,
        Alignment.Start
    ) {
        SectionHeader(
            title = sectionTitle,
            onInfoIconClick = onInfoIconClick,
            onChevronClick = {
                // A login error asks for login instead of opening the detail page
                when ((riverModels as? State.Error)?.errorOrNull()) {
                    is Error.NonLogin -> onRequestLogin()
                    else -> onRiverDetailClick()
                }
            }
        )
        // Loading shows a loader with the same 180dp minimum height as the Empty placeholder.
        when (riverModels) {
            is State.Loading ->
                StockLoader(
                    Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .heightIn(min = 180.dp)
                )

            is State.Error ->
                riverModels.errorOrNull()?.let {
                    // Maps the error to a button action: Default refreshes, NonLogin asks for
                    // login, and any other error gives no button.
                    val onAction = when (it) {
                        Error.Default -> onRefresh
                        is Error.NonLogin -> onRequestLogin
                        else -> null
                    }
                    // Only errors presented as an EmptyView draw anything; for other present types
                    // the body stays blank under the header.
                    val emptyView = it.presentType as? Error.PresentType.EmptyView
                    if (emptyView != null) {
                        Empty(emptyView.title, emptyView.actionText, onAction)
                    }
                }

            is State.Success -> {
                // A Success holding null draws nothing under the header.
                val riverUiModel = riverModels.getOrNull()
                if (riverUiModel != null) {
                    // When the model is not valid, the segment control, the interval label and the
                    // legend are skipped, but the chart and the detail button are still drawn.
                    if (riverUiModel.isValid) {
                        StockSegmentControl(
                            items = enumValues<QspRiverFragment.ChartRange>().map {
                                StockSegmentItem(it.titleRes)
                            },
                            selectedIndex = riverUiModel.selectedTypeIndex,
                            modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
                            onSelectedIndexChange = onSelectedIndexChange,
                        )
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .padding(start = 20.dp, top = 8.dp, end = 20.dp),
                            Arrangement.Start,
                            Alignment.Top
                        ) {
                            Text(
                                text = stringResource(model.type.intervalTitleRes),
                                modifier = Modifier.heightIn(min = 20.dp),
                                color = StockTheme.colors.textSecondary,
                                fontSize = 14.toDpTextUnit(),
                                maxLines = 1
                            )
                            Spacer(modifier = Modifier.width(16.dp))
                            StockChartLegend(
                                title = stringResource(model.type.chartLegendTitleRes),
                                type = StockChartLegendType.Line(StockTheme.colors.scaleColorPrice)
                            )
                        }
                    }
                    // The intrinsic min height makes the row as tall as the 180dp chart, so the
                    // left axis can fill that height with fillMaxHeight.
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .wrapContentSize(Alignment.CenterStart)
                            .padding(start = 20.dp, end = 12.dp)
                            .height(IntrinsicSize.Min),
                        Arrangement.Start,
                        Alignment.Top
                    ) {
                        if (riverUiModel.isValid) {
                            RiverLeftAxis(
                                modifier = Modifier
                                    .width(47.dp)
                                    .fillMaxHeight()
                                    .padding(top = 12.dp),
                                riverUiModel.rivers ?: emptyList()
                            )
                        }
                        RiverChart(
                            Modifier
                                .fillMaxWidth()
                                .padding(end = 12.dp)
                                .height(180.dp),
                            riverUiModel,
                            enumValues<QspRiverFragment.ChartRange>()[riverUiModel.selectedTypeIndex]
                        )
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                    // This text button opens the detail directly; the header chevron does the same
                    // unless the section holds a NonLogin error.
                    StockButton(
                        text = stringResource(R.string.river_river_detail),
                        modifier = Modifier.padding(horizontal = 20.dp),
                        iconEnd = R.drawable.ic_chevron_right,
                        type = StockButtonType.Text,
                        onClick = onRiverDetailClick
                    )
                }
            }
        }
    }
}

/**
 * Lays out every section in one lazy list and binds each section's callbacks to that section's
 * RiverType.
 */
@Composable
private fun Screen(
    riverUiModels: List<RiverSectionUiModel>,
    scrollRangeCompensate: Dp = 0.dp,
    onSelectedIndexChange: (RiverType, Int) -> Unit,
    onRefresh: () -> Unit,
    onRequestLogin: () -> Unit,
    onInfoIconClick: (RiverType) -> Unit,
    onRiverDetailClick: (RiverType) -> Unit,
) {
    // Leaves 20dp below the scaffold, separate from the scroll compensation padding inside the
    // list.
    StockScaffold(Modifier.fillMaxSize().padding(bottom = 20.dp)) { contentPadding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .nestedScroll(rememberNestedScrollInteropConnection())
                .padding(contentPadding)
                .padding(bottom = scrollRangeCompensate)
        ) {
            // Each section's callbacks capture its own type, so RiverSection does not need to know
            // its RiverType to report taps.
            itemsIndexed(riverUiModels) { index, riverSectionUiModel ->
                RiverSection(
                    riverSectionUiModel,
                    onInfoIconClick = {
                        onInfoIconClick(riverSectionUiModel.type)
                    },
                    onRequestLogin = onRequestLogin,
                    onRiverDetailClick = { onRiverDetailClick(riverSectionUiModel.type) },
                    onRefresh = onRefresh,
                    onSelectedIndexChange = {
                        onSelectedIndexChange(riverSectionUiModel.type, it)
                    }
                )
                // Draws dividers only between sections; for example, three sections get two
                // dividers and a single section gets none.
                if (index != riverUiModels.lastIndex) {
                    StockModuleDivider()
                }
            }
        }
    }
}
