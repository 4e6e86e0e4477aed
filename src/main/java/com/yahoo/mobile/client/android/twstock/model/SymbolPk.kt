/*
 * Holds one stock symbol's comparison data as nested data classes, with every field nullable, so
 * any block or value may be absent. Most blocks wrap a list of dated entries. Entries that carry a
 * display period implement QuarterData, so code can read formattedPeriod without knowing the
 * concrete entry type.
 */
package com.yahoo.mobile.client.android.twstock.model

/**
 * Each property is a separate dataset; a null one means that block is missing, and callers must
 * check each one on its own.
 */
data class SymbolPk(
    val periods: Periods?,
    val fundamental: Fundamental?,
    val priceAssessmentDay: PriceAssessmentDay?,
    val priceAssessmentsQuarter: PriceAssessments?,
    val quotesDay: Quotes?,
    val quotesMonth: Quotes?,
    val growthAnalysesQuarterSum: GrowthAnalyses?,
    val growthAnalysesYear: GrowthAnalyses?,
    val incomeStatementsQuarterSum: IncomeStatements?,
    val profitAbilitiesQuarterSum: ProfitAbilities?,
    val profitAbilitiesQuarter: ProfitAbilitiesQuarter?,
    val profitAbilitiesYear: ProfitAbilitiesYear?,
    val ytmsYear: Ytms?,
    val dividend: Dividend?
) {
    /**
     * Year and quarter labels are kept as separate lists, with nothing here tying them to the
     * dated entries in other blocks.
     */
    data class Periods(
        val fiscalYears: List<String>?,
        val fiscalQuarters: List<String>?
    )

    data class Fundamental(
        val symbol: String?,
        val name: String?,
        val sectorId: String?,
        val sectorName: String?,
        val capital: Double?,
        val marketValue: Double?,
        val per: String?
    )

    data class PriceAssessmentDay(
        val date: String?,
        val priceReturnYTD: Double?
    )

    data class PriceAssessments(
        val priceAssessments: List<PriceAssessment>?
    )

    /**
     * This is one of four entry types that implement QuarterData, along with GrowthAnalyse,
     * IncomeStatement and the outer ProfitAbility.
     */
    data class PriceAssessment(
        val date: String?,
        override val formattedPeriod: String?,
        val per: Double?
    ) : QuarterData

    data class Quotes(
        val quotes: List<Quote>?
    )

    data class Quote(
        val date: String?,
        val closePrice: Double?
    )

    data class GrowthAnalyses(
        val growthAnalyses: List<GrowthAnalyse>?
    )

    data class GrowthAnalyse(
        val date: String?,
        override val formattedPeriod: String?,
        val epsYoY: Double?,
        val revenueYoY: Double?
    ) : QuarterData

    data class IncomeStatements(
        val incomeStatements: List<IncomeStatement>?
    )

    data class IncomeStatement(
        val date: String?,
        override val formattedPeriod: String?,
        val eps: Double?,
        val bps: Double?,
        val debtCost: Double?,
        val revenuePerShare: Double?
    ) : QuarterData

    data class ProfitAbilities(
        val profitAbilities: List<ProfitAbility>?
    )

    data class ProfitAbility(
        val date: String?,
        override val formattedPeriod: String?,
        val grossMargin: Double?,
        val netIncomeMargin: Double?,
        val operatingMargin: Double?,
        val roa: Double?,
        val roe: Double?,
        val totalAssetTurnover: Double?,
        val netWorthTurnover: Double?,
        val incomeBeforeTaxMargin: Double?,
        val inventoryTurnover: Double?
    ) : QuarterData

    /**
     * Inside this class, List<ProfitAbility> resolves to the nested class below, not the outer
     * SymbolPk.ProfitAbility.
     */
    data class ProfitAbilitiesQuarter(
        val profitAbilities: List<ProfitAbility>?
    ) {
        /**
         * This type has formattedPeriod but does not implement QuarterData, so code written
         * against that interface cannot take it.
         */
        data class ProfitAbility(
            val date: String?,
            val formattedPeriod: String?,
            val liabilityRatio: Double?,
            val currentRatio: Double?,
            val quickRatio: Double?
        )
    }

    /**
     * As in ProfitAbilitiesQuarter, List<ProfitAbility> here means the nested class, which also
     * does not implement QuarterData.
     */
    data class ProfitAbilitiesYear(
        val profitAbilities: List<ProfitAbility>?
    ) {
        data class ProfitAbility(
            val date: String?,
            val formattedPeriod: String?,
            val dividendPayoutRatio: Double?
        )
    }

    /**
     * Reaching the entries takes two levels, ytmsYear?.ytms?.ytms, with a null check at each step.
     */
    data class Ytms(
        val ytms: YtmList?
    ) {
        data class YtmList(
            val ytms: List<Ytm>?
        )
    }

    /**
     * Entries are keyed by an Int year rather than a date or formattedPeriod string.
     */
    data class Ytm(
        val year: Int?,
        val ytmCash: Double?
    )

    data class Dividend(
        val dividends: List<DividendDetail>?
    ) {
        data class DividendDetail(
            val date: String?,
            val formattedPeriod: String?,
            val cash: Double?,
            val stock: Double?
        ) {
            // Printed under the name "Dividend"
            override fun toString(): String =
                "Dividend(date=$date, formattedPeriod=$formattedPeriod, cash=$cash, stock=$stock)"
        }
    }

    /**
     * Lets period-labelled entries from different datasets be handled by one piece of code that
     * only needs formattedPeriod.
     */
    interface QuarterData {
        val formattedPeriod: String?
    }

}
