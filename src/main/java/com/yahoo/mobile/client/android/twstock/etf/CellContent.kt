/*
 * Draws one data cell of the scrollable table for a given row and column. The row index picks an
 * entry from uiModel.symbolList, and the column index picks a ColumnSpec from columnSpec. That
 * constant decides which field is shown and how it is formatted. The price and change columns hand
 * the whole quote to shared widgets, aligned to the end of the cell. Every other column turns a
 * nullable field into text and passes it, null or not, through StringUtils.orDataEmptyCompose into
 * StockScrollableTableCellText. Column positions in the table must follow the declared order of
 * ColumnSpec.
 */
package com.yahoo.mobile.client.android.twstock.etf

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.yahoo.mobile.client.android.twstock.compose.ui.StockPriceChangeColumnText
import com.yahoo.mobile.client.android.twstock.compose.ui.StockPriceText
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScrollableTableCellText
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import kotlin.enums.EnumEntries

/**
 * A column index is the position of a ColumnSpec constant in declaration order, so column 0
 * renders the first declared constant.
 */
internal class CellContent(
    private val uiModel: EtfFilterUiModel,
    private val columnSpec: EnumEntries<ColumnSpec>,
) : @Composable (BoxScope, Int, Int) -> Unit {
    @Composable
    override fun invoke(scope: BoxScope, row: Int, column: Int) {
        // A row beyond symbolList draws an empty cell. The column, by contrast, is indexed
        // directly and must lie within columnSpec.
        uiModel.symbolList.getOrNull(row)?.also { etfRanking ->
            when (columnSpec[column]) {
                ColumnSpec.PRICE -> {
                    // The scope is needed here because align comes from BoxScope. wrapContentWidth
                    // keeps the text at its own width, so CenterEnd can push it to the trailing
                    // edge and centre it vertically.
                    val modifier = with(scope) { Modifier.wrapContentWidth().align(Alignment.CenterEnd) }
                    StockPriceText(basic = etfRanking.quoteBasic, modifier = modifier)
                }

                // This uses the same trailing alignment as the price column, so the two numbers
                // line up.
                ColumnSpec.FLUCTUATION -> {
                    val modifier = with(scope) { Modifier.wrapContentWidth().align(Alignment.CenterEnd) }
                    StockPriceChangeColumnText(
                        quoteBasic = etfRanking.quoteBasic,
                        modifier = modifier,
                    )
                }

                ColumnSpec.VOLUME_K -> {
                    // Null, zero and negative volumes all leave the text null, so none of them is
                    // shown as a number. Only positive values get thousand separators.
                    val volumeText = etfRanking.quoteBasic.volume
                        ?.takeIf { it > 0.0 }
                        ?.let { StringUtils.addThousandSeparators(it) }
                    scope.StockScrollableTableCellText(
                        StringUtils.orDataEmptyCompose(volumeText),
                    )
                }

                ColumnSpec.YTM_CASH_12M -> {
                    // Every percentage column follows this pattern: round to two decimals, then
                    // append a literal percent sign. A null field skips both steps, so a bare
                    // percent sign never reaches the cell.
                    val content = etfRanking.ytmCash12M?.let { StringUtils.roundTwoDecimal(it) }?.plus("%")
                    scope.StockScrollableTableCellText(
                        StringUtils.orDataEmptyCompose(content),
                    )
                }

                // The net-worth return columns below differ only in the period field they read.
                ColumnSpec.NET_WORTH_RETURN_3M -> {
                    val content =
                        etfRanking.netWorthReturn3M?.let { StringUtils.roundTwoDecimal(it) }?.plus("%")
                    scope.StockScrollableTableCellText(
                        StringUtils.orDataEmptyCompose(content),
                    )
                }

                ColumnSpec.NET_WORTH_RETURN_6M -> {
                    val content =
                        etfRanking.netWorthReturn6M?.let { StringUtils.roundTwoDecimal(it) }?.plus("%")
                    scope.StockScrollableTableCellText(
                        StringUtils.orDataEmptyCompose(content),
                    )
                }

                ColumnSpec.NET_WORTH_RETURN_1Y -> {
                    val content =
                        etfRanking.netWorthReturn1Y?.let { StringUtils.roundTwoDecimal(it) }?.plus("%")
                    scope.StockScrollableTableCellText(
                        StringUtils.orDataEmptyCompose(content),
                    )
                }

                ColumnSpec.NET_WORTH_RETURN_YTD -> {
                    val content =
                        etfRanking.netWorthReturnYTD?.let { StringUtils.roundTwoDecimal(it) }?.plus("%")
                    scope.StockScrollableTableCellText(
                        StringUtils.orDataEmptyCompose(content),
                    )
                }

                // The IRR columns reuse the same percent formatting; only the source field
                // changes.
                ColumnSpec.NET_WORTH_IRR_3Y -> {
                    val content =
                        etfRanking.netWorthIrr3Y?.let { StringUtils.roundTwoDecimal(it) }?.plus("%")
                    scope.StockScrollableTableCellText(
                        StringUtils.orDataEmptyCompose(content),
                    )
                }

                ColumnSpec.NET_WORTH_IRR_2Y -> {
                    val content =
                        etfRanking.netWorthIrr2Y?.let { StringUtils.roundTwoDecimal(it) }?.plus("%")
                    scope.StockScrollableTableCellText(
                        StringUtils.orDataEmptyCompose(content),
                    )
                }

                ColumnSpec.NET_WORTH_IRR_5Y -> {
                    val content =
                        etfRanking.netWorthIrr5Y?.let { StringUtils.roundTwoDecimal(it) }?.plus("%")
                    scope.StockScrollableTableCellText(
                        StringUtils.orDataEmptyCompose(content),
                    )
                }

                ColumnSpec.NET_WORTH_IRR_10Y -> {
                    val content =
                        etfRanking.netWorthIrr10Y?.let { StringUtils.roundTwoDecimal(it) }?.plus("%")
                    scope.StockScrollableTableCellText(
                        StringUtils.orDataEmptyCompose(content),
                    )
                }

                // The management fee is shown as a percentage, rounded like the return columns.
                ColumnSpec.MANAGEMENT_FEE_MIN -> {
                    val content =
                        etfRanking.managementFeeMin?.let { StringUtils.roundTwoDecimal(it) }?.plus("%")
                    scope.StockScrollableTableCellText(
                        StringUtils.orDataEmptyCompose(content),
                    )
                }

                ColumnSpec.YEARS_ACTIVE -> {
                    // Years active is printed as is, with no rounding or suffix.
                    val content = etfRanking.yearsActive?.toString()
                    scope.StockScrollableTableCellText(
                        StringUtils.orDataEmptyCompose(content),
                    )
                }

                ColumnSpec.TOTAL_ASSET_M -> {
                    // Show in 億 元
                    val content = etfRanking.totalAssetsM?.let {
                        // The value is divided by 100 before it is rounded, so the two decimals
                        // apply to the scaled figure.
                        StringUtils.roundTwoDecimal(it / 100)
                    }
                    scope.StockScrollableTableCellText(
                        StringUtils.orDataEmptyCompose(content),
                    )
                }
            }
        }
    }
}
