/*
 * Immutable holders for a stock's financial report figures, split into sections by quarter,
 * quarter sum, month and day; each section wraps either a dated row list or one record, and since
 * every level is nullable, callers must null-check from section down to field.
 */
package com.yahoo.mobile.client.android.twstock.model

/**
 * 財報相關
 * */
data class FinancialSummary(
    val incomeStatementsQuarter: IncomeStatementSummary?,

    val incomeStatementsQuarterSum: IncomeStatementSummary?,

    val profitAbilitiesQuarter: ProfitAbilitySummary?,

    val profitAbilitiesQuarterSum: ProfitAbilitySummary?,

    val fundamental: Fundamental?,

    val priceAssessmentDay: PriceAssessmentDay?,

    val growthAnalysesQuarterSum: GrowthAnalysesSummary?,

    val growthAnalysesQuarter: GrowthAnalysesSummary?,

    val growthAnalysesMonth: GrowthAnalysesSummary?
) {
    /**
     * An absent list and an empty list stay distinct states here, so readers must handle both.
     */
    data class IncomeStatementSummary(
        val incomeStatements: List<IncomeStatement>?
    ) {
        /**
         * The date is a raw String, so any ordering or parsing is left to callers.
         */
        data class IncomeStatement(
            val symbol: String?,
            val date: String?,
            val eps: Double?,
            val debtCost: Double?,
            val revenuePerShare: Double?,
            val bps: Double?
        )
    }

    data class ProfitAbilitySummary(
        val profitAbilities: List<ProfitAbility>?
    ) {
        data class ProfitAbility(
            val symbol: String?,
            val date: String?,
            val grossMargin: Double?,
            val operatingMargin: Double?,
            val netIncomeMargin: Double?,
            val roe: Double?,
            val roa: Double?,
            val totalAssetTurnover: Double?,
            val accountsReceivableTurnover: Double?,
            val inventoryTurnover: Double?
        )
    }

    data class Fundamental(
        val symbol: String?,
        val per: Double?,
        val avgSectorPer: Double?
    )

    /**
     * It has no symbol, so only the owning FinancialSummary ties it to a stock.
     */
    data class PriceAssessmentDay(
        val date: String?,
        val pbr: Double?
    )

    data class GrowthAnalysesSummary(
        val growthAnalyses: List<GrowthAnalyse>?
    ) {
        /**
         * One row type serves the quarter, quarter-sum and month sections, so every row carries
         * all period fields, and any of them may be null.
         */
        data class GrowthAnalyse(
            val symbol: String?,
            val date: String?,
            val revenueQoQ: Double?,
            val revenueYoY: Double?,
            val revenueMoM: Double?,
            val netIncomeYoY: Double?
        )
    }
}
