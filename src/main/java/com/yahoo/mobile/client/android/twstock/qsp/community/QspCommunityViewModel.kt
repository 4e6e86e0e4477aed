/*
 * Drives the vote module for one stock symbol's community page. It fetches the prediction status
 * from the repository and maps it into a QspCommunityUiModel held in a StateFlow, with a separate
 * StateFlow carrying snackbar messages. Loading starts on construction and runs again after every
 * vote. Voting shows the new choice at once, sends it, sets isUserJustVoted and then reloads, so
 * the reload keeps the tip already on screen instead of recomputing it; resetUserJustVoted clears
 * that flag. Feature-cue and tip-date flags are stored through StockPreferenceManager.
 */
package com.yahoo.mobile.client.android.twstock.qsp.community

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarStyle
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.model.Vote
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.community.QspCommunityUiModel.VoteUiModel.VoteStatus
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.util.isAfter
import com.yahoo.mobile.client.android.twstock.view.UiState

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import com.yahoo.mobile.client.share.logging.Log

@HiltViewModel
class QspCommunityViewModel @Inject constructor(
    handle: SavedStateHandle,
    private val repository: CommunityRepository,
    private val preferenceManager: StockPreferenceManager,
) : ViewModel() {

    companion object {
        private val TAG = QspCommunityViewModel::class.java.simpleName
    }

    /**
     * requireNotNull throws during construction if the saved state has no "YSSYMBOL" entry, so the
     * opening screen must always supply the symbol under that key.
     */
    private val symbol = requireNotNull(handle.get<YSSymbol>("YSSYMBOL"))

    /**
     * Read from preferences on every access, so it turns false as soon as setFeatureCueShown has
     * stored "VoteModule".
     */
    val shouldShowVoteModuleFeatureCue: Boolean
        get() = !preferenceManager.shownOneTimeFeatureCue.contains("VoteModule")

    /**
     * Set only after a vote call succeeds; while it is true, refreshVoteModule reuses the current
     * predictionResultTip instead of deriving a new one.
     */
    var isUserJustVoted: Boolean = false
        private set

    private val _uiModel = MutableStateFlow(QspCommunityUiModel(isCurrentPredictionExpired = true))
    val uiModel = _uiModel.asStateFlow()

    private val _snackbarConfig: MutableStateFlow<StockSnackbarConfig?> = MutableStateFlow(null)
    val snackbarConfig: StateFlow<StockSnackbarConfig?> = _snackbarConfig.asStateFlow()

    init {
        refreshVoteModule()
    }

    fun refreshVoteModule() {
        // A failed fetch replaces only voteUiState with an empty view built from the error; copy
        // keeps the tip fields as they were.
        viewModelScope.launch(
            CoroutineExceptionHandler { _, error ->
                Log.e(TAG, error)

                _uiModel.value = _uiModel.value.copy(
                    voteUiState = UiState.createEmptyViewFromError(error),
                )
            },
        ) {
            val predictionModel = repository.getPredictionStatus(symbol)
            // A suspended prediction shows the vote as Disabled and leaves showResultTip and
            // predictionResultTip unchanged; an accuracy of 62 becomes "62%", and null falls back
            // to the orDataEmpty placeholder.
            if (predictionModel.isSuspend == true) {
                _uiModel.value = _uiModel.value.copy(
                    voteUiState = UiState.Success(
                        data = QspCommunityUiModel.VoteUiModel(
                            vote = QspCommunityUiModel.VoteUiModel.VoteStatus.Disabled,
                            accuracy = StringUtils.orDataEmpty(predictionModel.accuracy?.accuracy?.let { "$it%" }),
                            hasVote = predictionModel.hasVoted ?: false,
                            predictions = predictionModel.predictions ?: emptyList(),
                        ),
                    ),
                )
            } else {
                // False whenever currentPrediction or its endTime is null; otherwise it is the
                // result of isAfter on that endTime.
                val isPrevDay = predictionModel.currentPrediction?.endTime?.let { isAfter(it) } == true
                val voteStatus = when (predictionModel.currentPrediction?.vote) {
                    Vote.Up -> VoteStatus.Up
                    Vote.Down -> VoteStatus.Down
                    else -> VoteStatus.None
                }
                val isUnVote = voteStatus == VoteStatus.None
                // Right after a vote the existing tip is kept, so the reload does not swap or drop
                // what the user just saw.
                val predictionResultTip = run {
                    if (isUserJustVoted) {
                        _uiModel.value.predictionResultTip
                    } else {
                        // Only shown when not voted yet and the prediction date matches the stored tip date
                        predictionModel.predictions
                            ?.firstOrNull {
                                // Picks the first valid prediction whose date equals the date
                                // stored for this symbol's yahooId; takeIf then drops it if the
                                // user already has an Up or Down vote.
                                it.isValid && preferenceManager.qspCommunityVoteTipDateMap[symbol.yahooId] == it.date
                            }
                            ?.takeIf { isUnVote }
                            ?.let {
                                // Unlike the module's accuracy, a missing accuracy here becomes an
                                // empty string rather than the placeholder, and the date is shown
                                // as "MM/dd".
                                QspCommunityUiModel.PredictionResultTip(
                                    dateString = getFormattedTimeFromUtcString(it.date!!, "MM/dd"),
                                    vote = it.vote!!,
                                    result = it.voteResult!!,
                                    accuracy = predictionModel.accuracy?.accuracy?.let {
                                        "$it%"
                                    } ?: "",
                                )
                            }
                    }
                }
                _uiModel.value = _uiModel.value.copy(
                    isCurrentPredictionExpired = isPrevDay == true,
                    predictionResultTip = predictionResultTip,
                    voteUiState = UiState.Success(
                        data = QspCommunityUiModel.VoteUiModel(
                            vote = voteStatus,
                            accuracy = StringUtils.orDataEmpty(predictionModel.accuracy?.accuracy?.let { "$it%" }),
                            hasVote = predictionModel.hasVoted ?: false,
                            predictions = predictionModel.predictions ?: emptyList(),
                        ),
                    ),
                )
            }
        }
    }

    /**
     * Clears the just-voted flag so the next refresh recomputes the tip; withDismissTip also hides
     * the current tip straight away.
     */
    fun resetUserJustVoted(withDismissTip: Boolean = false) {
        if (withDismissTip) {
            _uiModel.value = _uiModel.value.copy(predictionResultTip = null)
        }
        isUserJustVoted = false
    }

    fun setFeatureCueShown() {
        preferenceManager.shownOneTimeFeatureCue =
            preferenceManager.shownOneTimeFeatureCue + "VoteModule"
    }

    /**
     * Removing this symbol's stored date means the date match in refreshVoteModule fails, so no
     * tip is built on later refreshes.
     */
    fun setFeatureTipShown() {
        val map = preferenceManager.qspCommunityVoteTipDateMap.toMutableMap()
        map.remove(symbol.yahooId)
        preferenceManager.qspCommunityVoteTipDateMap = map
    }

    fun vote(vote: Vote) {

        // Does nothing unless the vote state is a success; the captured uiState serves both the
        // immediate update and the rollback.
        val uiState = _uiModel.value.voteUiState.getOrNull() ?: return
        val originVoteState = uiState.vote
        viewModelScope.launch(
            CoroutineExceptionHandler { _, error ->
                Log.e(TAG, error)

                // On any failure it shows a warning snackbar and restores the vote captured before
                // the call; the rest of the vote state also reverts to that snapshot.
                _snackbarConfig.value = StockSnackbarConfig(
                    style = StockSnackbarStyle.Warning,
                    message = string(R.string.error_other),
                )

                _uiModel.value = _uiModel.value.copy(
                    voteUiState = UiState.Success(
                        data = uiState.copy(
                            vote = originVoteState,
                        ),
                    ),
                )
            },
        ) {
            // Fetched first to get the current prediction's date, which is sent with the vote; the
            // new choice is shown only after this fetch returns.
            val predictionModel = repository.getPredictionStatus(symbol)
            _uiModel.value = _uiModel.value.copy(
                voteUiState = UiState.Success(
                    data = uiState.copy(
                        vote = when (vote) {
                            Vote.Up -> VoteStatus.Up
                            Vote.Down -> VoteStatus.Down
                        },
                    ),
                ),
            )
            repository.vote(symbol, vote, predictionModel.currentPrediction?.date)
            // Must be set before refreshVoteModule runs so that the reload keeps the tip instead
            // of recomputing it.
            isUserJustVoted = true
            refreshVoteModule()
        }
    }
}
