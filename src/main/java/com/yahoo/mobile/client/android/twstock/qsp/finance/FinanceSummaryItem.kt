/*
 * Models the rows of a finance summary list as three sealed row kinds. Each kind maps to an
 * integer view type through one shared table. viewType reads that table forward, and
 * getClazzFromViewType reads it in reverse.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance

sealed class FinanceSummaryItem constructor(open val title: String) {

    data class ReportItem(
        override val title: String,
        val value: Double?,
        val valueYearAgo: Double?,
        val isPercentage: Boolean = false,
        val subTitle: String? = null
    ) : FinanceSummaryItem(title)

    data class AnalysisItem(
        override val title: String,
        val value: Double?,
        val isPercentage: Boolean = false,
        val subTitle: String? = null
    ) : FinanceSummaryItem(title)

    /**
     * sectionTitle is passed up as title, so the shared title of a section row is its header text.
     */
    data class SectionItem(
        val sectionTitle: String,
        val dateSeason: String,
        val dateSeasonYearAgo: String
    ) : FinanceSummaryItem(sectionTitle)

    companion object {
        const val UNDEFINED = -1

        /**
         * Values must stay unique, or the reverse lookup returns whichever entry it finds first.
         * For example, ReportItem maps to 1, and 1 maps back to ReportItem.
         */
        val mapping: Map<Class<out FinanceSummaryItem>, Int> = mapOf(
            AnalysisItem::class.java to 0,
            ReportItem::class.java to 1,
            SectionItem::class.java to 2
        )

        fun getClazzFromViewType(viewType: Int): Class<out FinanceSummaryItem>? {
            // An unknown code, such as UNDEFINED (-1), finds no entry and returns null.
            val entry = mapping.entries.find { it.value == viewType }
            return entry?.key
        }
    }

    /**
     * javaClass is the runtime subclass, so a ReportItem instance yields 1.
     */
    val viewType get() = mapping[javaClass] ?: UNDEFINED
}
