/*
 * Holds a stock symbol's analysis in two sections, revenue growth and financial stability, each
 * with pass counts and rates plus a set of named criteria. Each criterion is an Item that pairs a
 * pass flag with a list of period rows, and the row type decides which metric the row carries.
 * Every field is nullable, so readers must handle a missing section, criterion or value.
 */
package com.yahoo.mobile.client.android.twstock.model

data class SymbolAnalysis(
    val revenueGrowth: RevenueGrowth?,
    val financialStability: FinancialStability?
) {
    /**
     * isPassed and details are independent, so a criterion may carry rows without a verdict or a
     * verdict without rows.
     */
    data class Item<T>(
        val isPassed: Boolean?,
        val details: List<T>?
    )

    /**
     * passedCount and totalCount are Int, but sectorPassedCount, the rates and exceedingPercentile
     * are strings, so comparing them as numbers needs parsing first.
     */
    data class RevenueGrowth(
        val isPassed: Boolean?,
        val passedCount: Int?,
        val totalCount: Int?,
        val passedRate: String?,
        val sectorPassedCount: String?,
        val sectorPassedRate: String?,
        val aboveAverageBySector: Boolean?,
        val exceedingPercentile: String?,
        val revenueYoYMonth: Item<RevenueDetail>?,
        val revenueYoYQuarter: Item<RevenueDetail>?,
        val revenueYoYAccMonth: Item<RevenueAccDetail>?,
        val epsYoYQuarter: Item<EpsDetail>?,
        val epsQuarter: Item<EpsDetail>?,
        val epsYoYQuarterSum4: Item<EpsDetail>?
    ) {
        /**
         * Each row pairs a raw date with a display period; here the metric is the revenue together
         * with its year-over-year change.
         */
        data class RevenueDetail(
            val date: String?,
            val formattedPeriod: String?,
            val revenueYoY: String?,
            val revenue: String?
        )

        /**
         * Holds the accumulated revenue and its year-over-year change rather than single-period
         * figures.
         */
        data class RevenueAccDetail(
            val date: String?,
            val formattedPeriod: String?,
            val revenueAcc: String?,
            val revenueYoYAcc: String?
        )

        data class EpsDetail(
            val date: String?,
            val formattedPeriod: String?,
            val epsYoY: String?,
            val eps: String?
        )
    }

    /**
     * Uses the same summary fields and types as RevenueGrowth, with the criteria swapped for
     * cash-flow, profit and liquidity measures.
     */
    data class FinancialStability(
        val isPassed: Boolean?,
        val passedCount: Int?,
        val totalCount: Int?,
        val passedRate: String?,
        val sectorPassedCount: String?,
        val sectorPassedRate: String?,
        val aboveAverageBySector: Boolean?,
        val exceedingPercentile: String?,
        val freeCashFlowYear: Item<FreeCashFlowDetail>?,
        val averageFreeCashFlowYear: Item<FreeCashFlowDetail>?,
        val operatingProfitYear: Item<OperatingProfitDetail>?,
        val operatingCashNetIncomeRatioYear: Item<OperatingCashNetIncomeRatioDetail>?,
        val averageCollectionPeriodQuarter: Item<AverageCollectionPeriodDetail>?,
        val inventoryTurnoverPeriodQuarter: Item<InventoryTurnoverPeriodDetail>?,
        val quickRatioQuarterSum: Item<QuickRatioQuarterSumDetail>?
    ) {
        data class FreeCashFlowDetail(
            val date: String?,
            val formattedPeriod: String?,
            val freeCashFlow: String?,
        )

        data class OperatingProfitDetail(
            val date: String?,
            val formattedPeriod: String?,
            val operatingProfit: String?,
        )

        data class OperatingCashNetIncomeRatioDetail(
            val date: String?,
            val formattedPeriod: String?,
            val operatingCashNetIncomeRatio: String?,
        )

        data class AverageCollectionPeriodDetail(
            val date: String?,
            val formattedPeriod: String?,
            val averageCollectionPeriod: String?
        )

        data class InventoryTurnoverPeriodDetail(
            val date: String?,
            val formattedPeriod: String?,
            val inventoryTurnoverPeriod: String?
        )

        /**
         * The quick ratio stays a string like every other metric value here.
         */
        data class QuickRatioQuarterSumDetail(
            val date: String?,
            val formattedPeriod: String?,
            val quickRatio: String?
        )
    }
}
