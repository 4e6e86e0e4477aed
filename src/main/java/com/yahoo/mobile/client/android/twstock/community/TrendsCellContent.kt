/*
 * Renders one body cell of the trends table and picks what to draw by matching the column's title
 * against localized string resources. The row's trend item supplies the value: a percentage,
 * price, price change, PER, PBR or a star button for its added state. Star clicks go out through
 * the callback given at construction.
 */
package com.yahoo.mobile.client.android.twstock.community

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.StockPriceChangeColumnText
import com.yahoo.mobile.client.android.twstock.compose.ui.StockPriceText
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScrollableTableCellText
import com.yahoo.mobile.client.android.twstock.compose.ui.StockStarIconButton
import com.yahoo.mobile.client.android.twstock.model.StarStatus
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.util.StringUtils

/**
 * Each title in columnSpec must equal one of the matched resource strings, or its cells stay blank
 * through the empty else branch.
 */
internal class TrendsCellContent(
    private val uiModel: CommunityTrendsUiModel,
    private val columnSpec: List<Pair<String, Int>>,
    private val onStarClick: (YSSymbol) -> Unit,
) {
    @Composable
    operator fun BoxScope.invoke(
        rowIndex: Int,
        columnIndex: Int,
    ) {
        // A row index with no trend item renders nothing, while a column index past the end of
        // columnSpec throws.
        val item = uiModel.trendList.getOrNull(rowIndex) ?: return
        // The cell kind is picked by the column title.
        when (columnSpec[columnIndex].first) {
            // All four rank-percentage columns show the same itemPercentage, and
            // orDataEmptyCompose supplies the text for a missing value.
            stringResource(R.string.community_trends_pv_rank_percentage),
            stringResource(R.string.community_trends_pv_change_rank_percentage),
            stringResource(R.string.community_trends_hot_follow_rank_percentage),
            stringResource(R.string.community_trends_hot_search_rank_percentage),
            ->
                StockScrollableTableCellText(StringUtils.orDataEmptyCompose(item.itemPercentage))

            // Price and price change are sized to their content and pinned to the right edge of
            // the cell box.
            stringResource(R.string.portfolio_list_symbols_quote_column_title_price) -> {
                StockPriceText(
                    basic = item.quoteBasic,
                    modifier = Modifier
                        .wrapContentWidth()
                        .align(Alignment.CenterEnd),
                )
            }

            stringResource(R.string.screener_symbols_table_column_title_fluctuation) -> {
                StockPriceChangeColumnText(
                    quoteBasic = item.quoteBasic,
                    modifier = Modifier
                        .wrapContentWidth()
                        .align(Alignment.CenterEnd),
                )
            }

            // PER is rounded to two decimals only when present, and null is passed on unchanged to
            // orDataEmptyCompose.
            stringResource(R.string.symbol_pk_table_fundamental_per) ->
                StockScrollableTableCellText(
                    StringUtils.orDataEmptyCompose(item.per?.let { StringUtils.roundTwoDecimal(it) }),
                )

            // PBR follows the same rounding and null handling as PER.
            stringResource(R.string.symbol_pk_table_critical_indicator_pbr) ->
                StockScrollableTableCellText(
                    StringUtils.orDataEmptyCompose(item.pbr?.let { StringUtils.roundTwoDecimal(it) }),
                )

            // The star column has an empty title.
            stringResource(R.string.jalnorel_string_empty) -> {
                // The star's fill follows item.isAdded alone.
                val status = if (item.isAdded) StarStatus.Filled else StarStatus.Empty
                Box(modifier = Modifier.align(Alignment.Center), contentAlignment = Alignment.TopStart) {
                    // The click hands over the row's symbol, and nothing here changes the star's
                    // state.
                    StockStarIconButton(status, { onStarClick(item.quoteBasic.symbol) })
                }
            }

            else -> {}
        }
    }
}
