/*
 * Pairs the Theme tag with a ThemeDataProvider, built once per instance from the repository passed
 * in.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections

import com.yahoo.mobile.client.android.twstock.etf.sections.theme.ThemeRepository
import com.yahoo.mobile.client.android.twstock.etf.sections.theme.ThemeUiModel
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.util.TextSizeUnit
import com.yahoo.mobile.client.android.twstock.compose.ui.EmptyViewConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.SimpleStockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockAutosizingText
import com.yahoo.mobile.client.android.twstock.compose.ui.StockIcon
import com.yahoo.mobile.client.android.twstock.compose.ui.StockIcons
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockModuleHeader
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.view.UiState

class ThemeModule(repository: ThemeRepository) : Module<ThemeUiModel>() {
    override val tag: Tag = Tag.Theme
    override val dataProvider: DataProvider<ThemeUiModel> = ThemeDataProvider(repository)
}

/*
 * Renders the ETF theme section: ThemeModule observes the view model's theme state and shows a
 * loader, an empty or error view, or a horizontally scrolling row of theme cards under a fixed
 * header. ThemeCard draws one card with the theme title, a performance figure whose arrow and
 * colour follow its sign, and a yield figure. User actions leave only through callbacks. Tapping a
 * card passes the theme title to onThemeClick, and retrying the default error calls
 * onRefreshClick. Neither composable keeps state of its own; every recomposition is driven by
 * themeUiState.
 */
@Composable
fun ThemeModule(
    viewModel: EtfSectionsViewModel,
    modifier: Modifier = Modifier,
    onRefreshClick: () -> Unit,
    onThemeClick: (String) -> Unit
) {
    // Each new value emitted by themeUiState recomposes this function, and collection pauses while
    // the lifecycle is below STARTED.
    val uiState by viewModel.themeUiState.collectAsStateWithLifecycle()

    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        StockModuleHeader(
            title = stringResource(id = R.string.etf_sections_theme_title)
        )

        when (uiState) {
            is UiState.Loading -> {
                // The loader uses the same 176dp minimum height as the empty view, so the section
                // does not jump in size when it switches between those two states.
                StockLoader(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 176.dp)
                )
            }
            is UiState.EmptyView -> {
                // When the state carries no config, nothing is drawn below the header.
                uiState.emptyViewConfigOrNull()?.let { emptyViewConfig ->
                    SimpleStockEmptyView(
                        emptyViewConfig = emptyViewConfig,
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 176.dp),
                        // Retry is only offered for the default error
                        onRetry = if (emptyViewConfig == EmptyViewConfig.defaultError) {
                            onRefreshClick
                        } else {
                            null
                        }
                    )
                }
            }
            is UiState.Success -> {
                // A null themes list leaves only the header. An empty list still builds the row,
                // but it holds just the two edge spacers.
                uiState.getOrNull()?.let { theme ->
                    theme.themes?.let { themeSection ->
                        LazyRow(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = 16.dp)
                        ) {
                            // The edge spacers are list items rather than content padding, so they
                            // scroll away with the cards. The leading one is 4dp and the trailing
                            // one is 8dp.
                            item { Spacer(modifier = Modifier.width(4.dp)) }

                            // The index is needed only to leave out the gap after the last card.
                            // With three cards, the 12dp gaps follow indexes 0 and 1 but not 2, so
                            // the row ends with the 8dp trailing spacer alone.
                            itemsIndexed(themeSection) { index, themeItem ->
                                ThemeCard(
                                    theme = themeItem,
                                    onClick = {
                                        onThemeClick(themeItem.title)
                                    }
                                )

                                if (index != themeSection.lastIndex) {
                                    Spacer(modifier = Modifier.width(12.dp))
                                }
                            }

                            item { Spacer(modifier = Modifier.width(8.dp)) }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun ThemeCard(
    theme: ThemeUiModel.Theme,
    onClick: () -> Unit
) {
    // Modifier order matters here. The background comes before the padding, so it fills the whole
    // 200x104 card. The clickable comes after the padding, so only the inset 176x80 area responds
    // to taps.
    Box(
        modifier = Modifier
            .height(104.dp)
            .width(200.dp)
            .background(
                color = StockTheme.colors.backgroundLevel3,
                shape = RoundedCornerShape(4.dp)
            )
            .padding(12.dp)
            .clickable { onClick() },
        contentAlignment = Alignment.Center
    ) {
        // The title sits above the metrics row, with an 8dp gap between them.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            StockAutosizingText(
                text = theme.title,
                color = StockTheme.colors.textPrimary,
                fontSizeUnit = TextSizeUnit.Sp,
                minFontSize = 16,
                style = StockTheme.typography.medium
            )
            // This row takes the height left under the title. Its children use 90 + 1 + 60 = 151dp
            // of the 176dp inner width, so SpaceBetween splits the remaining 25dp into two 12.5dp
            // gaps around the divider.
            Row(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(90.dp),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Positive values get an up arrow and the price-up colour, and negative values
                    // get a down arrow and the price-down colour. Zero and null both get no arrow
                    // and the primary text colour.
                    val (performanceIcon, performanceColor) = when {
                        theme.performance == null -> null to StockTheme.colors.textPrimary
                        theme.performance > 0 -> StockIcons.ArrowQuoteUp to StockTheme.colors.priceUp
                        theme.performance < 0 -> StockIcons.ArrowQuoteDown to StockTheme.colors.priceDown
                        else -> null to StockTheme.colors.textPrimary
                    }

                    Row(
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The 4dp spacer is added only together with an icon, so zero or null
                        // values are centred with no stray gap.
                        performanceIcon?.let {
                            StockIcon(
                                icon = it,
                                modifier = Modifier.size(10.dp),
                                tint = performanceColor
                            )
                            Spacer(modifier = Modifier.width(4.dp))
                        }

                        // Direction is shown by the arrow and colour chosen above. The number is
                        // formatted by roundTwoDecimalAbsolute with the percentage suffix
                        // appended. A null performance passes null to orDataEmptyCompose, which
                        // supplies the text shown instead.
                        StockAutosizingText(
                            text = StringUtils.orDataEmptyCompose(
                                theme.performance?.toDouble()?.let { performance ->
                                    StringUtils.roundTwoDecimalAbsolute(performance) +
                                            stringResource(R.string.percentage_compose)
                                }
                            ),
                            color = performanceColor,
                            fontSizeUnit = TextSizeUnit.Sp,
                            minFontSize = 16,
                            style = StockTheme.typography.medium,
                            maxLines = 1
                        )
                    }

                    // Label under the performance figure. It uses the secondary colour and can
                    // shrink to a 14 minimum font size.
                    StockAutosizingText(
                        text = stringResource(id = R.string.etf_sections_theme_performance),
                        color = StockTheme.colors.textSecondary,
                        fontSizeUnit = TextSizeUnit.Sp,
                        minFontSize = 14,
                        maxLines = 1
                    )
                }

                // The divider stretches to the full height of the metrics row, separating the
                // performance and yield columns.
                VerticalDivider(
                    modifier = Modifier.fillMaxHeight(),
                    thickness = 1.dp,
                    color = StockTheme.colors.dividerSecondary
                )

                // The yield column is narrower than the performance column because it never shows
                // an arrow.
                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(60.dp),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Unlike performance, yield is used as given, with no rounding, and only the
                    // percentage suffix is appended. A null yield goes to orDataEmptyCompose.
                    StockAutosizingText(
                        text = StringUtils.orDataEmptyCompose(
                            theme.yield?.let { yield ->
                                yield + stringResource(R.string.percentage_compose)
                            }
                        ),
                        color = StockTheme.colors.textPrimary,
                        fontSizeUnit = TextSizeUnit.Sp,
                        minFontSize = 16,
                        style = StockTheme.typography.medium,
                        maxLines = 1
                    )

                    // Label under the yield figure, styled the same way as the performance label
                    // so both columns line up.
                    StockAutosizingText(
                        text = stringResource(id = R.string.etf_sections_theme_yield),
                        color = StockTheme.colors.textSecondary,
                        fontSizeUnit = TextSizeUnit.Sp,
                        minFontSize = 14,
                        maxLines = 1
                    )
                }
            }
        }
    }
}
