package com.yahoo.mobile.client.android.twstock.qsp.river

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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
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

@Composable
private fun Empty(
    title: String,
    actionText: String?,
    onAction: (() -> Unit)? = null,
) {
    // The 180dp minimum matches the loader's minimum height, so the body keeps the same minimum
    // height whether it is loading or in an error state.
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

        // The button is shown only when both a label and an action exist. A label without an
        // action draws no button.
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
        // The header is drawn in every state, so the more action has to handle the error case
        // itself.
        SectionHeader(
            title = sectionTitle,
            onInfoIconClick = onInfoIconClick,
            onMoreClick = {
                // A login error asks for login instead of opening the detail page
                when ((riverModels as? State.Error<*, *, *>)?.errorOrNull()) {
                    is Error.NonLogin -> onRequestLogin()
                    else -> onRiverDetailClick()
                }
            }
        )
        when (riverModels) {
            is State.Loading<*> ->
                StockLoader(
                    Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .heightIn(min = 180.dp)
                )

            is State.Error<*, *, *> ->
                riverModels.errorOrNull()?.let {
                    // Error.Default is matched by equality and NonLogin by type. Any other error
                    // gets no action, so Empty shows only its title with no button.
                    val onAction = when (it) {
                        Error.Default -> onRefresh
                        is Error.NonLogin -> onRequestLogin
                        else -> null
                    }
                    // Only the EmptyView present type draws anything here. Other present types, or
                    // a null error, leave the body below the header blank.
                    val emptyView = it.presentType as? Error.PresentType.EmptyView
                    if (emptyView != null) {
                        Empty(emptyView.title, emptyView.actionText, onAction)
                    }
                }

            is State.Success -> {
                val riverUiModel = riverModels.getOrNull()
                // A null success value draws only the header.
                if (riverUiModel != null) {
                    // When the model is invalid, the segment control, the interval title, the
                    // legend and the left axis are left out, but the chart and the detail button
                    // are still drawn.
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
                    StockButton(
                        text = stringResource(R.string.river_river_detail),
                        modifier = Modifier.padding(horizontal = 20.dp),
                        trailingIcon = R.drawable.ic_chevron_right,
                        type = StockButtonType.Text,
                        onClick = onRiverDetailClick
                    )
                }
            }
        }
    }
}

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
    StockScaffold(Modifier.fillMaxSize().padding(bottom = 20.dp)) { contentPadding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .nestedScroll(rememberNestedScrollInteropConnection())
                .padding(contentPadding)
                .padding(bottom = scrollRangeCompensate)
        ) {
            // Each callback captures its own section's type, so the caller can tell which section
            // fired.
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
                // Dividers go only between sections, never after the last one.
                if (index != riverUiModels.lastIndex) {
                    StockModuleDivider()
                }
            }
        }
    }
}
