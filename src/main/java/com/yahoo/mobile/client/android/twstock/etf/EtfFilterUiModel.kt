/*
 * Holds the ETF rows returned by a filter query and an optional result total, and builds the short
 * summary text shown for each filter criterion. Each row wraps a QuoteBasic with nullable fund
 * metrics and hands its symbol to QuoteRegistryManager. The summary function branches on the
 * criterion subtype and falls back to the unrestricted label whenever nothing usable is selected.
 */
package com.yahoo.mobile.client.android.twstock.etf

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteRegistryManager
import com.yahoo.mobile.client.android.twstock.util.orDataEmptyCompose

data class EtfFilterUiModel(
    val symbolList: List<EtfItem>,
    val resultsTotal: Int?,
) {

    data class EtfItem(
        val quoteBasic: QuoteBasic,
        val ytmCash12M: Double?,
        val managementFeeMin: Double?,
        val netWorthReturn3M: Double?,
        val netWorthReturn6M: Double?,
        val netWorthReturn1Y: Double?,
        val netWorthReturnYTD: Double?,
        val yearsActive: Int?,
        val netWorthIrr2Y: Double?,
        val netWorthIrr3Y: Double?,
        val netWorthIrr5Y: Double?,
        val netWorthIrr10Y: Double?,
        val totalAssetsM: Double?,
    ) : QuoteRegistryManager.SymbolProvider {
        /**
         * The row's symbol always comes from its quoteBasic, so the row and its quote refer to the
         * same symbol.
         */
        override val symbol: YSSymbol get() = quoteBasic.symbol
    }

}

/**
 * Text summarizing the current selection of a filter criterion, or the "unrestricted" label when nothing is selected.
 */
@Composable
fun EtfFilterCriteriaUiModel.getDisplaySelectionText(): String = when (this) {
    is EtfFilterCriteriaUiModel.Slider -> {
        // A null selectedRange becomes two nulls, which leads to the unrestricted label below.
        val (minValue, maxValue) = selectedRange ?: (null to null)
        val unitString = unit ?: ""
        // Both bounds are formatted before the branch runs, even when one of them is then not
        // used.
        val minValueString = formatDisplayValue(minValue).orDataEmptyCompose()
        val maxValueString = formatDisplayValue(maxValue).orDataEmptyCompose()

        when {
            minValue == null && maxValue == null -> stringResource(id = R.string.etf_filter_criteria_unrestricted)
            // An open upper bound shows one side only: if the minimum formats as 3 and the unit is
            // %, the text is "≥ 3%".
            minValue != null && maxValue == null -> "≥ $minValueString$unitString"
            minValue == null && maxValue != null -> "≤ $maxValueString$unitString"
            else -> "$minValueString$unitString ~ $maxValueString$unitString"
        }
    }

    is EtfFilterCriteriaUiModel.SingleChoice -> selectedOption?.tagName
        ?: stringResource(id = R.string.etf_filter_criteria_unrestricted)

    is EtfFilterCriteriaUiModel.MultipleChoice -> if (selectedOptions.isEmpty()) {
        stringResource(id = R.string.etf_filter_criteria_unrestricted)
    } else {
        // Tags are joined with the ideographic comma, so tags A and B give "A、B".
        selectedOptions.joinToString("、") { it.tagName }
    }

    is EtfFilterCriteriaUiModel.Dropdown -> if (selectedMenuOption != null && selectedOption != null) {
        "$selectedMenuOption ${selectedOption.tagName}"
    } else {
        // A menu choice and an option must both be present; if either is missing, the unrestricted
        // label is shown.
        stringResource(id = R.string.etf_filter_criteria_unrestricted)
    }

    is EtfFilterCriteriaUiModel.InvestSymbol -> if (isSymbolSelected) {
        // A selected symbol that has no name pair still shows the unrestricted label.
        symbolNamePair?.second ?: stringResource(id = R.string.etf_filter_criteria_unrestricted)
    } else {
        stringResource(id = R.string.etf_filter_criteria_unrestricted)
    }
}
