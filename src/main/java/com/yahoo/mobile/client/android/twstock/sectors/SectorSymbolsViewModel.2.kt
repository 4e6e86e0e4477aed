package com.yahoo.mobile.client.android.twstock.sectors

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.SymbolWithFundamentals
import com.yahoo.mobile.client.android.twstock.model.SymbolWithHolders
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableRowData
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.view.model.TickersTableDataType

/**
 * Builds one table row per item for the given mode. Items missing the data their mode needs are
 * dropped by mapNotNull, so the result can be shorter than the input. Quote mode always yields a
 * row.
 */
fun List<SectorSymbolsItem>.toTableRowData(
    mode: SectorSymbolsFragment.Mode,
    isLandscape: Boolean = false,
    withStar: Boolean,
) = mapNotNull { data ->
    val common = listOf(
        TickersTableDataType.Price(
            formattedPrice = data.quoteBasic.formattedPrice,
            change = data.quoteBasic.changeFlag
        ),
        TickersTableDataType.Fluctuation(
            fluctuation = data.quoteBasic.formattedFluctuation,
            percentage = data.quoteBasic.formattedChangePercentage,
            fluctuationType = data.quoteBasic.changeFlag
        )
    )

    // Null when withStar is false, so listOfNotNull(star) adds nothing. When present, the star is
    // always the last cell of every row.
    val star = TickersTableDataType.Star(
        isStarred = data.isAdded
    ).takeIf { withStar }

    // Rows whose mode-specific data is missing are skipped
    when (mode) {
        // Cells after the common ones are open, close, high, low and volume. The close price is
        // fixed to Even, while the others get their change from getChange.
        SectorSymbolsFragment.Mode.Quote -> TableRowData(
            symbolName = TickersTableDataType.SymbolName(
                symbol = data.symbol.originalId ?: R.string.data_empty.string(),
                symbolName = data.quoteBasic.name
            ),
            data = common + listOf(
                TickersTableDataType.Price(
                    formattedPrice = data.quoteBasic.getFormattedPrice(data.quoteBasic.stats?.openPrice),
                    change = data.quoteBasic.getChange(data.quoteBasic.stats?.openPrice)
                ),
                TickersTableDataType.Price(
                    formattedPrice = data.quoteBasic.getFormattedPrice(data.quoteBasic.stats?.closePrice),
                    change = Quote.Change.Even
                ),
                TickersTableDataType.Price(
                    formattedPrice = data.quoteBasic.getFormattedPrice(data.quoteBasic.stats?.highPrice),
                    change = data.quoteBasic.getChange(data.quoteBasic.stats?.highPrice)
                ),
                TickersTableDataType.Price(
                    formattedPrice = data.quoteBasic.getFormattedPrice(data.quoteBasic.stats?.lowPrice),
                    change = data.quoteBasic.getChange(data.quoteBasic.stats?.lowPrice)
                ),
                TickersTableDataType.IntData(data = data.quoteBasic.volume),
            ) + listOfNotNull(star)
        )
        SectorSymbolsFragment.Mode.Fundamental -> {
            // A null symbolWithFundamentals or symbolData makes let return null, which drops the
            // row.
            data.symbolWithFundamentals?.symbolData?.let {  symbolData ->
                val fundamentals = listOfNotNull(
                    TickersTableDataType.Text(StringUtils.orDataEmpty(symbolData.marketValue)),
                    TickersTableDataType.Text(StringUtils.orDataEmpty(symbolData.capital)).takeIf { isLandscape },
                    TickersTableDataType.Text(StringUtils.orDataEmpty(symbolData.eps1Q)).takeIf { isLandscape },
                    TickersTableDataType.Text(StringUtils.orDataEmpty(symbolData.epsAcc4Q)),
                    TickersTableDataType.Text(StringUtils.orDataEmpty(symbolData.bps1Q)),
                    TickersTableDataType.Text(StringUtils.orDataEmpty(symbolData.pbr)),
                    TickersTableDataType.Text(StringUtils.orDataEmpty(symbolData.per)),
                    TickersTableDataType.Text(StringUtils.orDataEmpty(symbolData.grossMargin1Q)),
                    TickersTableDataType.Text(StringUtils.orDataEmpty(symbolData.operatingMargin1Q)),
                    TickersTableDataType.Text(StringUtils.orDataEmpty(symbolData.incomeBeforeTaxMargin1Q)),
                    TickersTableDataType.Text(StringUtils.orDataEmpty(symbolData.netIncomeMargin1Q)),
                    TickersTableDataType.Text(StringUtils.orDataEmpty(symbolData.revenueYoY1Q)),
                    TickersTableDataType.Text(StringUtils.orDataEmpty(symbolData.dividendCash1Y)),
                    TickersTableDataType.Text(StringUtils.orDataEmpty(symbolData.dividendStock1Y)).takeIf { isLandscape },
                    TickersTableDataType.Text(StringUtils.orDataEmpty(symbolData.ytmCash1Y)).takeIf { isLandscape },
                )
                TableRowData(
                    symbolName = TickersTableDataType.SymbolName(
                        symbol = data.symbol.originalId ?: R.string.data_empty.string(),
                        symbolName = data.quoteBasic.name
                    ),
                    data = when (isLandscape) {
                        // Only landscape rows start with the common price and fluctuation cells.
                        true -> common + fundamentals + listOfNotNull(star)
                        false -> fundamentals + listOfNotNull(star)
                    }
                )
            }
        }
        // The row is dropped if holderInfo or trade is missing. A null volume stays null through
        // ?.toInt().
        SectorSymbolsFragment.Mode.Trade -> data.symbolWithHolder?.holderInfo?.trade?.let { trade ->
            val fundamentals = listOf(
                TickersTableDataType.IntData(trade.foreignDiffVolK?.toInt(), diff = true),
                TickersTableDataType.IntData(trade.investmentTrustDiffVolK?.toInt(), diff = true),
                TickersTableDataType.IntData(trade.dealerDiffVolK?.toInt(), diff = true),
            )
            TableRowData(
                symbolName = TickersTableDataType.SymbolName(
                    symbol = data.symbol.originalId ?: R.string.data_empty.string(),
                    symbolName = data.quoteBasic.name
                ),
                data = when (isLandscape) {
                    true -> {
                        // The total diff column is added only in landscape, after the three
                        // per-group columns.
                        common + fundamentals + listOf(
                            TickersTableDataType.IntData(trade.totalDiffVolK?.toInt(), diff = true)
                        ) + listOfNotNull(star)
                    }
                    false -> fundamentals + listOfNotNull(star)
                }
            )
        }
        // The row is dropped when brokerTradeSummary is missing. The three cells are totals for
        // the current period, 5 days and 20 days, in that order.
        SectorSymbolsFragment.Mode.BrokerTradeSummary -> data.symbolWithHolder?.holderInfo?.brokerTradeSummary?.let { brokerTradeSummary ->
            val fundamentals = listOf(
                TickersTableDataType.IntData(brokerTradeSummary.totalDiffVolK?.toInt(), diff = true),
                TickersTableDataType.IntData(brokerTradeSummary.totalDiffVolK5D?.toInt(), diff = true),
                TickersTableDataType.IntData(brokerTradeSummary.totalDiffVolK20D?.toInt(), diff = true),
            )
            // Portrait rows drop the common price cells, leaving three data cells plus the
            // optional star.
            val rows = when (isLandscape) {
                true -> common
                false -> emptyList()
            } + fundamentals + listOfNotNull(star)
            TableRowData(
                symbolName = TickersTableDataType.SymbolName(
                    symbol = data.symbol.originalId ?: R.string.data_empty.string(),
                    symbolName = data.quoteBasic.name
                ),
                data = rows
            )
        }
        // Each percent is divided by 100 before wrapping, so 45.3 becomes 0.453. A null percent
        // stays null.
        SectorSymbolsFragment.Mode.HolderStats -> data.symbolWithHolder?.holderInfo?.holderStats?.let { holderStats ->
            val fundamentals = listOf(
                TickersTableDataType.Percentage(holderStats.dirSupHoldPercent?.div(100)),
                TickersTableDataType.Percentage(holderStats.foreignHoldPercent?.div(100)),
                TickersTableDataType.Percentage(holderStats.mainHoldPercent?.div(100)),
            )

            val rows = when (isLandscape) {
                true -> common
                false -> emptyList()
            } + fundamentals + listOfNotNull(star)
            TableRowData(
                symbolName = TickersTableDataType.SymbolName(
                    symbol = data.symbol.originalId ?: R.string.data_empty.string(),
                    symbolName = data.quoteBasic.name
                ),
                data = rows
            )
        }
    }
}
