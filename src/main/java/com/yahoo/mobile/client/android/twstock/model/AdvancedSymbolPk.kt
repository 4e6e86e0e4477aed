/*
 * Holds a set of per-symbol figures as plain nullable data classes with no logic of their own. The
 * outer class groups one optional section per kind of figure, and each list-bearing section wraps
 * its entries in a nested class. Any level may be null, so readers must check each one before use.
 */
package com.yahoo.mobile.client.android.twstock.model

/**
 * As a data class, equality and copy work on all seven sections by value, and any section may be
 * absent on its own.
 */
data class AdvancedSymbolPk(
        val fundamental: Fundamental?,
        val priceAssessmentDay: PriceAssessmentDay?,
        val holderStats: HolderStats?,
        val cashFlowStatementsYear: CashFlowStatements?,
        val growthAnalysesMonth: GrowthAnalysesMonth?,
        val profitAbilitiesQuarter: ProfitAbilitiesQuarter?,
        val screenerData: ScreenerData?
) {

        data class PriceAssessmentDay(
                val date: String?,
                val pbr: Double?
        )

        data class HolderStats(
                val date: String?,
                val mainHoldPercent: Double?,
                val refreshedTs: String?
        )

        data class Fundamental(
                val symbol: String?,
                val name: String?,
                val avgSectorPer: Double?
        )

        /**
         * A null list, an empty list and entries whose fields are null are three separate cases to
         * handle.
         */
        data class CashFlowStatements(
                val cashFlowStatements: List<CashFlowStatement>?
        ) {
                data class CashFlowStatement(
                        val date: String?,
                        val formattedPeriod: String?,
                        val freeCashFlow: Double?,
                        val operatingCashFlow: Double?,
                        val investingCashFlow: Double?,
                        val financingCashFlow: Double?,
                        val depreciation: Double?
                )
        }

        data class GrowthAnalysesMonth(
                val growthAnalyses: List<GrowthAnalyses>?
        ) {
                data class GrowthAnalyses(
                        val date: String?,
                        val shortRevenueYoY: Double?,
                        val longRevenueYoY: Double?
                )
        }

        data class ProfitAbilitiesQuarter(
                val profitAbilities: List<ProfitAbilities>?
        ) {
                data class ProfitAbilities(
                        val date: String?,
                        val formattedPeriod: String?,
                        val leverageRatio: Double?
                )
        }

        /**
         * Each entry holds a single text field, so this list is in effect a list of nullable
         * strings.
         */
        data class ScreenerData(
                val screenerDataList: List<ValueScoreText>?
        ) {
                data class ValueScoreText(
                        val valueScoreText: String?
                )
        }
}
