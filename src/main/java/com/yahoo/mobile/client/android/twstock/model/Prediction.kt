/*
 * Holds one day's up/down vote data with derived display strings: the date reformatted as
 * yyyy/MM/dd and the vote total shortened with K or M.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString

data class Prediction(
    val date: String?,
    val startTime: String?,
    val endTime: String?,
    val vote: Vote?,
    val voteResult: VoteResult?,
    val upVote: Int?,
    val downVote: Int?,
    val totalVote: Int?,
    val upPercent: String?,
    val downPercent: String?,
    val quoteStats: QuoteStats?,
) {

    private fun toFormattedVoteCount(count: Int?): String? = count?.let {
        when {
            it < 10_000 -> StringUtils.addThousandSeparators(it)
            // Integer division truncates, so 12,345 becomes 12K and 2,500,000 becomes 2M, while
            // counts below 10,000 keep all digits with separators.
            it < 1_000_000 -> StringUtils.addThousandSeparators(it / 1000) + 'K'
            else -> StringUtils.addThousandSeparators(it / 1_000_000) + 'M'
        }
    }

    val dateFormated: String?
        get() = date?.let {
            getFormattedTimeFromUtcString(
                time = it,
                pattern = "yyyy/MM/dd",
            )
        }

    val totalVoteFormatted: String?
        get() = toFormattedVoteCount(totalVote)

    /**
     * Valid only when date, vote and voteResult are all present, even if the vote counts are null.
     */
    val isValid: Boolean
        get() = date != null && vote != null && voteResult != null

    data class QuoteStats(
        val closePrice: FormattedSortValue?,
        val changePercent: FormattedSortValue?
    )
}
