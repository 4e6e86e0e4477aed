/*
 * Immutable state for a screen that compares several symbols: per-date chart values, parallel
 * symbol names and ids, and a table grouped by section. Table rows form a sealed hierarchy, and
 * each concrete item also implements shared interfaces (header, row, multi-period, subscription),
 * so consumers can branch on capability instead of on each concrete class.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.TWStock.R

data class SymbolPkUiModel(
    val chartUiModel: List<ChartData>,
    val symbolNames: List<String>,
    val symbolIds: List<String>,
    val tableUiModel: Map<TableSection, List<TableItem>>,
    val showAddSymbolColumn: Boolean
) {
    /**
     * Counts ids, not names, so if the two lists differ in length this follows symbolIds.
     */
    val symbolSize: Int get() = symbolIds.size

    data class ChartData(
        val displayDate: String,
        val values: List<Float?>
    )

    sealed class TableItem {
        /**
         * Inside TableItem the nested names SectionHeader and RowItem shadow the outer interfaces,
         * which is why those interfaces are written with the SymbolPkUiModel prefix.
         */
        data class SectionHeader(override val section: TableSection): TableItem(), SymbolPkUiModel.SectionHeader
        data class RowItem(
            override val title: String,
            override val values: List<String>,
            override val largeRow: Boolean = false
        ): TableItem(), SymbolPkUiModel.RowItem
        data class MultiPeriodSectionHeader(
            override val section: TableSection,
            override val selectedPeriod: TablePeriod,
            override val validPeriods: List<TablePeriod>
        ): TableItem(), SymbolPkUiModel.SectionHeader, MultiPeriod
        data class SubscriptionSectionHeader(
            override val section: TableSection
        ): TableItem(), SymbolPkUiModel.SectionHeader, Subscription
        data class SubscriptionRowItem(
            override val title: String,
            override val values: List<String>,
            override val largeRow: Boolean = false
        ): TableItem(), SymbolPkUiModel.RowItem, Subscription
    }

    data class TablePeriod(
        val displayTitle: String,
        val formattedPeriod: String
    )

    /**
     * Has no members; it only tags header and row items so a type check can tell them apart.
     */
    interface Subscription
    interface MultiPeriod {
        val selectedPeriod: TablePeriod
        val validPeriods: List<TablePeriod>
    }

    interface SectionHeader {
        val section: TableSection
    }

    interface RowItem {
        val title: String
        val values: List<String>
        val largeRow: Boolean
    }

    @Suppress("EnumNaming", "EnumEntryName")
    enum class TableSection(@StringRes val titleRes: Int) {
        Fundamental(R.string.symbol_pk_table_section_title_fundamental),
        FinanceReport(R.string.symbol_pk_table_section_title_finance_report),
        Profitability(R.string.symbol_pk_table_section_title_profitability),
        CashFlow(R.string.symbol_pk_table_section_title_cash_flow),
        Solvency(R.string.symbol_pk_table_section_title_solvency),
        Dividend(R.string.symbol_pk_table_section_title_dividend),
        CriticalIndicator(R.string.symbol_pk_table_section_title_critical_indicator)
    }
}
