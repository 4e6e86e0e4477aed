/*
 * Holds up and down vote counts, their total and percentages (as strings) over a start-to-end date
 * range.
 */
package com.yahoo.mobile.client.android.twstock.model

data class PredictionStats(
    val startDate: String?,
    val endDate: String?,
    val upVote: Int?,
    val downVote: Int?,
    val totalVote: Int?,
    val upPercent: String?,
    val downPercent: String?,
)
