/*
 * Shows the portfolio onboarding screen: an intro, a search link and, once quotes arrive, a
 * two-column grid of selectable quote cards with an add button underneath. The selection is one
 * set of list positions kept in composable state. The select-all toggle, each card's tap, the
 * loading effect and the add button all read or replace that same set. The button turns the
 * positions back into symbols for onSelect. A null quoteList means loading and shows a spinner,
 * while an empty list shows only the intro and the link.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.onboarding

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockModuleDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockPriceChangePercentageText
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.util.StringUtils

/**
 * Portfolio onboarding screen.
 */
@Composable
fun PortfolioOnboardingScreen(
    // The quote list, if available.
    quoteList: List<QuoteBasic>? = null,
    // Called when the user clicks the search link.
    onSearchClick: () -> Unit = {},
    // Called when the user adds the selected symbols to the portfolio.
    onSelect: (List<YSSymbol>) -> Unit = {}
) {
    // The grid below takes weight(1F), so it fills whatever height the optional button leaves and
    // scrolls inside that space.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(StockTheme.colors.backgroundLevel1),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The set holds positions in quoteList, not symbols, so it only has meaning against the
        // list currently passed in. Every update replaces the whole set with a new immutable one,
        // and assigning it to the state triggers recomposition.
        var selectedIndices by remember { mutableStateOf(emptySet<Int>()) }

        // Every quote shares this one lazy grid with the header item, so the intro text scrolls
        // away with the cards and is not pinned above them.
        LazyVerticalGrid(
            modifier = Modifier.weight(1F),
            columns = GridCells.Fixed(2),
            contentPadding = PaddingValues(bottom = 24.dp)
        ) {
            // Spanning maxLineSpan makes the header fill both columns, so the first quote (index
            // 0) starts a fresh row in the left column and the padding's even/odd column rule
            // holds.
            item(span = { GridItemSpan(maxLineSpan) }) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        modifier = Modifier
                            .fillMaxWidth(0.8F)
                            .padding(top = 24.dp),
                        text = stringResource(R.string.portfolio_onboarding_description),
                        color = StockTheme.colors.textSecondary,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center
                    )

                    // Padding is applied before clickable, so the 16dp and 24dp margins around the
                    // link are not part of the tap target.
                    Text(
                        modifier = Modifier
                            .fillMaxWidth(0.8F)
                            .padding(top = 16.dp, bottom = 24.dp)
                            .clickable { onSearchClick() },
                        text = stringResource(R.string.portfolio_onboarding_search),
                        color = StockTheme.colors.textLink,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )

                    // There are three cases. Null shows a divider and a 400dp loader. A non-empty
                    // list shows the ranking title and the select-all toggle. An empty list shows
                    // nothing more, and no cards or button follow.
                    if (quoteList == null) {
                        StockModuleDivider()
                        StockLoader(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(400.dp)
                        )
                    } else if (quoteList.isNotEmpty()) {
                        StockModuleDivider()
                        Row(
                            modifier = Modifier.padding(
                                start = 20.dp,
                                top = 16.dp,
                                end = 20.dp,
                                bottom = 12.dp
                            ),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Bottom
                        ) {
                            Text(
                                modifier = Modifier.weight(1F),
                                text = stringResource(R.string.portfolio_onboarding_ranking_title),
                                color = StockTheme.colors.textPrimary,
                                fontSize = 20.sp,
                                fontWeight = FontWeight.Bold
                            )

                            Text(
                                modifier = Modifier
                                    .wrapContentWidth()
                                    .clickable {
                                        // "All selected" is judged by comparing sizes, which works
                                        // because the set only ever holds indices of this list.
                                        // For example, with 5 quotes and {0, 2} selected, a tap
                                        // selects {0,1,2,3,4}, and a second tap clears it.
                                        selectedIndices = if (selectedIndices.size == quoteList.size) {
                                            emptySet()
                                        } else {
                                            quoteList.indices.toSet()
                                        }
                                    },
                                text = stringResource(
                                    if (selectedIndices.size == quoteList.size) {
                                        // The label uses the same size test as the click handler,
                                        // so the text always names the action a tap will perform.
                                        R.string.portfolio_onboarding_ranking_unselect_all
                                    } else {
                                        R.string.portfolio_onboarding_ranking_select_all
                                    }
                                ),
                                color = StockTheme.colors.textLink,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
            }

            // orEmpty() makes a null list produce no cards while the loader is on screen.
            itemsIndexed(quoteList.orEmpty()) { index, basic ->
                // Outer side of each grid column gets the wider padding; only the first row gets top padding.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(
                            start = if (index % 2 == 0) 20.dp else 8.dp,
                            top = if (index / 2 == 0) 8.dp else 0.dp,
                            end = if (index % 2 == 1) 20.dp else 8.dp,
                            bottom = 16.dp
                        )
                ) {
                    // Tapping a card toggles only its own index. For example, tapping index 2
                    // while {0, 2} is selected leaves {0}, and tapping index 3 then gives {0, 3}.
                    Symbol(
                        basic = basic,
                        selected = selectedIndices.contains(index),
                        onClick = {
                            selectedIndices = if (selectedIndices.contains(index)) {
                                selectedIndices - index
                            } else {
                                selectedIndices + index
                            }
                        }
                    )
                }
            }
        }

        // The button appears only for a loaded, non-empty list. It stays disabled while nothing is
        // selected, so onSelect never gets an empty list from it.
        if (quoteList != null && quoteList.isNotEmpty()) {
            StockButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 16.dp),
                text = stringResource(R.string.portfolio_onboarding_ranking_add_to_portfolio),
                size = StockButtonSize.Large,
                type = StockButtonType.Primary,
                enabled = selectedIndices.isNotEmpty(),
                onClick = {
                    onSelect(selectedIndices.mapNotNull { quoteList.getOrNull(it)?.symbol })
                }
            )
        }

        // Select all quotes once they are loaded.
        LaunchedEffect(quoteList) {
            // The effect is keyed on quoteList, so it runs again whenever a different list arrives
            // and starts it fully selected, discarding any earlier picks. A null or empty list
            // leaves the selection as it was.
            if (quoteList != null && quoteList.isNotEmpty()) {
                selectedIndices = quoteList.indices.toSet()
            }
        }
    }
}

/**
 * Draws one quote card: the name on top, then the change percentage beside a checkbox icon, then
 * the volume line. Tapping anywhere on the card calls onClick; the card holds no selection state
 * of its own.
 */
@Composable
private fun Symbol(
    basic: QuoteBasic,
    // True if the symbol is selected.
    selected: Boolean,
    // Called when the user clicks the symbol.
    onClick: () -> Unit
) {
    // clickable comes before padding, so the whole rounded card, including the 12dp inset band,
    // responds to taps.
    Column(
        modifier = Modifier
            .background(
                color = StockTheme.colors.backgroundLevel3,
                shape = RoundedCornerShape(4.dp)
            )
            .clickable { onClick() }
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = StringUtils.orDataEmptyCompose(basic.name),
            color = StockTheme.colors.textPrimary,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )

        Row(
            modifier = Modifier.padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight pushes the checkbox to the right edge of the row, whatever the length of
            // the percentage text.
            StockPriceChangePercentageText(
                modifier = Modifier.weight(1F),
                change = basic.changeFlag,
                changePercentage = basic.changePercentage
            )

            // The icon only reflects the selected flag and has no click handler of its own; the
            // card's clickable handles the tap. Its contentDescription is null, so only the visual
            // checkbox shows the selection state.
            Image(
                modifier = Modifier.size(24.dp),
                painter = painterResource(
                    if (selected) {
                        R.drawable.ic_selected_checkbox
                    } else {
                        R.drawable.ic_unselected_checkbox
                    }
                ),
                contentDescription = null
            )
        }

        // A null volume skips both lets and reaches orDataEmptyCompose as null. Otherwise the
        // number is formatted with thousand separators and placed into the volume template string
        // before being passed on.
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = StringUtils.orDataEmptyCompose(
                basic.volume?.let { StringUtils.addThousandSeparators(it) }?.let { volume ->
                    stringResource(
                        com.yahoo.mobile.client.android.TWStock.R.string.portfolio_onboarding_ranking_volume,
                        volume
                    )
                }
            ),
            color = StockTheme.colors.textSecondary,
            fontSize = 14.sp
        )
    }
}

/**
 * The preview is called only by the IDE tooling, which is why the unused-member warning is
 * suppressed.
 */
@Suppress("UnusedPrivateMember")
@Preview(showBackground = true, widthDp = 360, heightDp = 800)
@Composable
private fun Preview() {
    StockTheme(true) {
        // The callbacks keep their empty defaults, so taps in the preview do nothing outside the
        // screen. Five quotes fill three grid rows, and the last row holds a single card in the
        // left column.
        PortfolioOnboardingScreen(
            quoteList = listOf(
                QuoteBasic(
                    symbol = YSSymbol(
                        serviceType = ServiceType.Twse,
                        systexId = "2330",
                        yahooId = "2330.TW"
                    ),
                    name = "台積電",
                    changeFlag = Quote.Change.Even,
                    changePercentage = "0.00",
                    volume = 77
                ),
                QuoteBasic(
                    symbol = YSSymbol(
                        serviceType = ServiceType.Twse,
                        systexId = "2363",
                        yahooId = "2363.TW"
                    ),
                    name = "矽統",
                    changeFlag = Quote.Change.UpLimit,
                    changePercentage = "9.82",
                    volume = 789
                ),
                QuoteBasic(
                    symbol = YSSymbol(
                        serviceType = ServiceType.Twse,
                        systexId = "2313",
                        yahooId = "2313.TW"
                    ),
                    name = "華通",
                    changeFlag = Quote.Change.Up,
                    changePercentage = "0.13",
                    volume = 5566
                ),
                QuoteBasic(
                    symbol = YSSymbol(
                        serviceType = ServiceType.Twse,
                        systexId = "2324",
                        yahooId = "2324.TW"
                    ),
                    name = "仁寶",
                    changeFlag = Quote.Change.Down,
                    changePercentage = "-0.10",
                    volume = 12345
                ),
                QuoteBasic(
                    symbol = YSSymbol(
                        serviceType = ServiceType.Twse,
                        systexId = "3051",
                        yahooId = "3051.TW"
                    ),
                    name = "力特",
                    changeFlag = Quote.Change.DownLimit,
                    changePercentage = "-6.54",
                    volume = 32262
                )
            )
        )
    }
}
