/*
 * Pairs each community info bottom sheet, vote and vote statistics, with string resources for its
 * title and its description.
 */
package com.yahoo.mobile.client.android.twstock.qsp.community

import androidx.annotation.StringRes

import com.yahoo.mobile.client.android.TWStock.R

enum class BottomSheetInfo(@StringRes val title: Int, @StringRes val description: Int) {
    Vote(R.string.community_vote_info_title, R.string.community_vote_info_description),

    VoteStatistic(R.string.community_vote_stats_title, R.string.community_vote_stats_description);
}
