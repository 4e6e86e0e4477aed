/*
 * Carries one period's revenue and EPS figures, all as nullable strings, plus an optional
 * last-year revenue snapshot and average-price assessment; nothing here parses or validates them.
 */
package com.yahoo.mobile.client.android.twstock.model

data class Revenue(
    val date: String?,
    val revenue: String?,
    val revenueAcc: String?,
    val revenueMoM: String?,
    val revenueQoQ: String?,
    val revenueYoY: String?,
    val revenueYoYAcc: String?,
    val eps: String?,
    val epsQoQ: String?,
    val epsYoY: String?,
    val epsAcc4Q: String?,
    val lastYear: LastYearRevenue?,
    val priceAssessment: PriceAssessment?
) {
    /**
     * Repeats the outer revenue fields, without the EPS ones.
     */
    data class LastYearRevenue(
        val date: String?,
        val revenue: String?,
        val revenueAcc: String?,
        val revenueMoM: String?,
        val revenueQoQ: String?,
        val revenueYoY: String?,
        val revenueYoYAcc: String?
    )

    data class PriceAssessment(
        val avgPrice: String?
    )
}
