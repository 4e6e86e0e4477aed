/*
 * Holds the community view's UI state as immutable data classes; a fresh state starts with the
 * vote area in Loading and no result tip, so only the expiry flag must be supplied.
 */
package com.yahoo.mobile.client.android.twstock.qsp.community

import com.yahoo.mobile.client.android.twstock.model.Prediction
import com.yahoo.mobile.client.android.twstock.model.Vote
import com.yahoo.mobile.client.android.twstock.model.VoteResult
import com.yahoo.mobile.client.android.twstock.view.UiState

/**
 * @param predictionResultTip 提示上一次提交的投票結果
 */
data class QspCommunityUiModel(
    val isCurrentPredictionExpired: Boolean,
    val predictionResultTip: PredictionResultTip? = null,
    val voteUiState: UiState<VoteUiModel> = UiState.Loading,
) {
    data class PredictionResultTip(
        val dateString: String,
        val vote: Vote,
        val result: VoteResult,
        val accuracy: String,
    )

    /**
     * Holds the loaded vote panel content, which voteUiState wraps once loading has finished.
     */
    data class VoteUiModel(
        val vote: VoteStatus,
        val accuracy: String,
        val hasVote: Boolean,
        val predictions: List<Prediction>,
    ) {
        enum class VoteStatus {
            Disabled, Up, Down, None
        }
    }
}
