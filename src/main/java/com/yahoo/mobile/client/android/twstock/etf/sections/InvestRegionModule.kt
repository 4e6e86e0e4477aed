/*
 * Defines the invest-region section module, which is tagged InvestRegion and backed by an
 * InvestRegionDataProvider over the given repository.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections

import com.yahoo.mobile.client.android.twstock.etf.EtfCategory
import com.yahoo.mobile.client.android.twstock.etf.EtfCategoryRepository
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.EmptyViewConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.SimpleStockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockModuleHeader
import com.yahoo.mobile.client.android.twstock.view.UiState

class InvestRegionModule(
    repository: EtfCategoryRepository,
) : Module<List<EtfCategory>>() {
    override val tag = Tag.InvestRegion
    override val dataProvider: DataProvider<List<EtfCategory>> = InvestRegionDataProvider(repository)
}

/*
 * Renders the invest-region section of the ETF sections screen from the view model's invest-region
 * UI state. A header is always drawn first. Below it, the state selects a loader, an empty view,
 * or a grid of tappable region cards, three to a row. Each card reports a tap through
 * onRegionClick with the full region list and the tapped region. A retry from the default error
 * view goes to onRefreshClick.
 */
@Composable
internal fun InvestRegionModule(
    viewModel: EtfSectionsViewModel,
    modifier: Modifier = Modifier,
    onRefreshClick: () -> Unit,
    onRegionClick: (list: List<EtfCategory>, selected: EtfCategory) -> Unit
) {
    // The state is collected with the lifecycle, so updates are only gathered while the host
    // lifecycle is at least started. Each new value recomposes the when block below.
    val uiState = viewModel.investRegionUiState.collectAsStateWithLifecycle()
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 模組標頭
        StockModuleHeader(
            title = stringResource(R.string.etf_sections_invest_region_title)
        )

        when (uiState.value) {
            is UiState.Loading -> {
                // The 176 dp minimum height is shared with the empty view, so switching between
                // the loading and empty states keeps the section at least that tall.
                StockLoader(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 176.dp)
                )
            }

            is UiState.EmptyView -> {
                // If no config comes back, the section shows only its header.
                uiState.value.emptyViewConfigOrNull()?.let { emptyConfig ->
                    val onRetry = when (emptyConfig) {
                        // Only the default error config is given the refresh callback. Every other
                        // empty config gets null for its retry handler.
                        EmptyViewConfig.defaultError -> onRefreshClick
                        else -> null
                    }
                    SimpleStockEmptyView(
                        emptyViewConfig = emptyConfig,
                        onRetry = onRetry,
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 176.dp)
                    )
                }
            }

            is UiState.Success -> {
                // If getOrNull yields null, nothing is drawn under the header.
                val regions = uiState.value.getOrNull()

                // 防護：確保 regions 不為 null
                if (regions != null) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 20.dp, end = 20.dp, bottom = 16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // This splits the list into groups of three, in order. partialWindows
                        // keeps a short final group, so seven regions give [0,1,2], [3,4,5] and
                        // [6] instead of dropping the seventh.
                        regions.windowed(size = 3, step = 3, partialWindows = true).forEach { rowItems ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .heightIn(min = 48.dp),
                                horizontalArrangement = Arrangement.spacedBy(12.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Each card that is present takes weight 1f, so the cards in a row
                                // share its width equally after the 12 dp gaps. A final row with
                                // one region gives that card the whole width.
                                repeat(3) { columnIndex ->
                                    // The last row may hold fewer than three regions
                                    val region = rowItems.getOrNull(columnIndex)
                                    if (region != null) {
                                        // The whole regions list is passed along with the tapped
                                        // region, so the receiver gets both the full set and the
                                        // selection.
                                        RegionCard(
                                            category = region,
                                            modifier = Modifier.weight(1f),
                                            onClick = {
                                                onRegionClick(regions, region)
                                            }
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}


/**
 * Draws one region as a rounded box with its name centred. clickable comes before padding, so the
 * 12 dp vertical padding is part of the tap area.
 */
@Composable
private fun RegionCard(
    category: EtfCategory,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    Box(
        modifier = modifier
            .background(
                color = StockTheme.colors.backgroundLevel3,
                shape = RoundedCornerShape(4.dp)
            )
            .clickable(onClick = onClick)
            .padding(vertical = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = category.name,
            color = StockTheme.colors.textPrimary,
            fontSize = 16.sp,
            style = StockTheme.typography.medium
        )
    }
}
