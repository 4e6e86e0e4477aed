/*
 * Loads one symbol's prediction vote history from CommunityRepository, both when it is created and
 * whenever refresh is called. It maps the response into VoteHistoryUiModel and exposes it as a
 * read-only StateFlow. Every update copies the current model, so fields not touched by that update
 * keep their earlier values.
 */
package com.yahoo.mobile.client.android.twstock.qsp.community

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.twstock.compose.ui.EmptyViewConfig
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.view.UiState
import com.yahoo.mobile.client.share.logging.Log
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel(assistedFactory = VoteHistoryViewModel.Factory::class)
class VoteHistoryViewModel @AssistedInject constructor(
    @Assisted private val symbol: YSSymbol,
    private val repository: CommunityRepository
) : ViewModel() {

    companion object {
        private val TAG = VoteHistoryViewModel::class.java.simpleName

        /**
         * Used when no vote record survives mapping, so an empty history shows this image and
         * message.
         */
        val emptyErrorViewConfig = EmptyViewConfig(
            com.yahoo.mobile.client.android.TWStock.R.drawable.img_empty_list,
            com.yahoo.mobile.client.android.TWStock.R.string.vote_history_empty
        )
    }

    /**
     * The flow starts with the model's defaults, so the record list reads Loading until the first
     * load finishes.
     */
    private val _uiModel = MutableStateFlow(VoteHistoryUiModel())
    val uiModel = _uiModel.asStateFlow()

    init {
        refresh()
    }

    fun refresh() {
        // Any exception thrown in the coroutine, including one from the repository, ends up here.
        // It replaces only voteRecordState, so accuracy and hitCount keep the values from the last
        // successful load.
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, throwable)
            _uiModel.value = _uiModel.value.copy(
                voteRecordState = UiState.createEmptyViewFromError(throwable)
            )
        }) {
            val response = repository.getPredictionVoteHistory(symbol)

            // An entry with no date, or with a date that formats to null, is dropped, and so is an
            // entry with no vote. A missing votes list gives an empty list rather than null.
            val records = response.votes?.mapNotNull {
                VoteHistoryUiModel.VoteRecord(
                    date = it.date?.getFormattedTimeFromUtcString("MM/dd") ?: return@mapNotNull null,
                    vote = it.vote ?: return@mapNotNull null,
                    result = it.voteResult
                )
            }.orEmpty()

            // An empty result, whether from no votes or from every entry being dropped, becomes
            // the empty view and not a Success with an empty list.
            val recordState = if (records.isEmpty()) UiState.EmptyView(emptyErrorViewConfig) else UiState.Success(records)

            // Accuracy arrives as a string and is parsed to a Double. A value that is not numeric,
            // or a missing accuracy block, leaves it null.
            _uiModel.value = _uiModel.value.copy(
                accuracy = response.accuracy?.accuracy?.toDoubleOrNull(),
                hitCount = response.accuracy?.hitCount,
                voteRecordState = recordState
            )
        }
    }

    /**
     * Hilt calls this factory so the symbol is supplied when the view model is created, while the
     * repository is injected.
     */
    @AssistedFactory
    interface Factory {
        fun create(symbol: YSSymbol): VoteHistoryViewModel
    }
}
