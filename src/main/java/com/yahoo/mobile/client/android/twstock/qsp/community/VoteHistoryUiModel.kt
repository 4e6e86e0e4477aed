/*
 * Holds the vote-history screen state. Accuracy and hit count stay null, and the record list stays
 * Loading, until VoteHistoryViewModel publishes a copy with loaded values.
 */
package com.yahoo.mobile.client.android.twstock.qsp.community

import com.yahoo.mobile.client.android.twstock.model.Vote
import com.yahoo.mobile.client.android.twstock.model.VoteResult
import com.yahoo.mobile.client.android.twstock.view.UiState

data class VoteHistoryUiModel(
    val accuracy: Double? = null,

    val hitCount: Int? = null,

    val voteRecordState: UiState<List<VoteRecord>> = UiState.Loading
) {
    data class VoteRecord(
        val date: String,
        val vote: Vote,
        val result: VoteResult?
    )
}
