/*
 * Represents each ETF filter criterion as one of five UI variants. Each variant carries its
 * criterion and title, plus its own options and current selection. isSelected applies a
 * per-variant rule to tell whether the user has chosen anything. Slider also formats its values to
 * a fixed number of decimals.
 */
package com.yahoo.mobile.client.android.twstock.etf

import com.yahoo.mobile.client.android.twstock.model.YSSymbol

sealed class EtfFilterCriteriaUiModel(
    open val criteria: EtfFilterViewModel.Criteria,
    open val displayTitle: String
) {
    /**
     * The when is exhaustive over the sealed subclasses, so a new variant needs a branch here. A
     * Dropdown counts as selected only when both the menu option and the option are set.
     */
    fun isSelected(): Boolean = when (this) {
        is MultipleChoice -> selectedOptions.isNotEmpty()
        is SingleChoice -> selectedOption != null
        is Slider -> selectedRange != null
        is Dropdown -> selectedOption != null && selectedMenuOption != null
        is InvestSymbol -> isSymbolSelected
    }

    data class SingleChoice(
        override val criteria: EtfFilterViewModel.Criteria,
        override val displayTitle: String,
        val options: List<EtfFilterCriteriaOptionUiModel<String>>,
        val selectedOption: EtfFilterCriteriaOptionUiModel<String>? = null
    ) : EtfFilterCriteriaUiModel(criteria, displayTitle)

    data class MultipleChoice(
        override val criteria: EtfFilterViewModel.Criteria,
        override val displayTitle: String,
        val options: List<EtfFilterCriteriaOptionUiModel<String>>,
        val selectedOptions: Set<EtfFilterCriteriaOptionUiModel<String>> = emptySet()
    ) : EtfFilterCriteriaUiModel(criteria, displayTitle)

    /**
     * Both range and selectedRange are (min, max) pairs. A null selectedRange means no range is
     * chosen, so isSelected is false.
     */
    data class Slider(
        override val criteria: EtfFilterViewModel.Criteria,
        override val displayTitle: String,
        val range: Pair<Float, Float>, // 最小值、最大值
        val interval: Float, // step
        val displayDecimalCount: Int, // 小數點顯示幾個
        val unit: String? = null,
        val selectedRange: Pair<Float?, Float?>? = null, // 最小值、最大值
    ) : EtfFilterCriteriaUiModel(criteria, displayTitle) {

        fun formatDisplayValue(value: Float?): String? {
            // With displayDecimalCount 2, a value of 3.14159f gives "3.14", and a null value gives
            // null. The pattern is built from displayDecimalCount and formatted with the default
            // locale.
            return value?.let { "%.${displayDecimalCount}f".format(value) }
        }
    }

    data class Dropdown(
        override val criteria: EtfFilterViewModel.Criteria,
        override val displayTitle: String,
        val menuOptions: List<String>,
        val options: List<EtfFilterCriteriaOptionUiModel<Int>>,
        val selectedMenuOption: String? = null,
        val selectedOption: EtfFilterCriteriaOptionUiModel<Int>? = null
    ) : EtfFilterCriteriaUiModel(criteria, displayTitle)

    /**
     * The criterion is always Criteria.InvestSymbol. Selection depends only on isSymbolSelected,
     * not on whether symbolNamePair is null.
     */
    data class InvestSymbol(
        override val displayTitle: String,
        val symbolNamePair: Pair<YSSymbol, String>?,
        val isSymbolSelected: Boolean = false
    ) : EtfFilterCriteriaUiModel(EtfFilterViewModel.Criteria.InvestSymbol, displayTitle)
}
