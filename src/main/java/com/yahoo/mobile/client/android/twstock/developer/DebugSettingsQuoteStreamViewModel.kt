/*
 * Backs a debug screen for quote streams and keeps all its state in one QuoteStreamUiModel
 * StateFlow: selected symbols, data options, environment, a running flag and a text log of events.
 * The selection toggles never remove the last chosen symbol or option. Picking an environment
 * saves its name in StockPreferenceManager and switches QuoteStreamManager to the matching
 * environment. The start button either launches one collection job that sets the running flag,
 * logs each event and clears the flag when done, or cancels that job if a stream is already
 * running.
 */
package com.yahoo.mobile.client.android.twstock.developer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteStreamManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class DebugSettingsQuoteStreamViewModel @Inject constructor() : ViewModel() {
    private val quoteStreamManager: QuoteStreamManager = QuoteStreamManager
    /**
     * The only handle to the running collection; each start replaces it, so a cancel always
     * targets the latest stream.
     */
    private var streamJob: Job? = null

    private val _uiModel = MutableStateFlow(QuoteStreamUiModel())

    val uiModel: StateFlow<QuoteStreamUiModel> = _uiModel.asStateFlow()

    fun cancelAllStreams() {
        streamJob?.cancel()
    }

    fun onDataOptionSelect(dataOption: QuoteStreamManager.DataOption) {
        val curSelection = _uiModel.value.selectedDataOptions
        // Clicking a selected option removes it only if another stays selected, e.g. {A, B} minus
        // A gives {B}, but {A} stays {A}.
        if (curSelection.contains(dataOption)) {
            if (curSelection.size > 1) {
                _uiModel.update { currentState ->
                    currentState.copy(selectedDataOptions = curSelection - dataOption)
                }
            }
        } else {
            _uiModel.update { currentState ->
                currentState.copy(selectedDataOptions = curSelection + dataOption)
            }
        }
    }

    fun onEnvSelect(env: EnvironmentItemValue) {
        _uiModel.update { currentState ->
            currentState.copy(selectedEnv = env)
        }
        with(StockPreferenceManager) {
            // With a safe call, a null environmentSettings stays null, so the choice is not saved
            // when no settings exist yet.
            environmentSettings = environmentSettings?.copy(quoteStream = env.name)
        }

        // Any value other than Mock or Staging maps to PRODUCTION.
        val quoteStreamEnv = when (env) {
            EnvironmentItemValue.Mock -> QuoteStreamManager.Environment.MOCK
            EnvironmentItemValue.Staging -> QuoteStreamManager.Environment.STAGING
            else -> QuoteStreamManager.Environment.PRODUCTION
        }
        quoteStreamManager.updateEnvironment(quoteStreamEnv)
    }

    fun onStartButtonClick() {
        // isStreamStart changes only in onStart and onCompletion below, which is what lets one
        // button both start and stop.
        if (!_uiModel.value.isStreamStart) {
            streamJob?.cancel()
            streamJob = viewModelScope.launch {
                // Symbols and options are read when the job begins, so later selection changes do
                // not alter a running stream; new events are prepended, so the log shows the
                // newest first.
                quoteStreamManager
                    .startQuoteStream(
                        _uiModel.value.selectedSymbols,
                        uiModel.value.selectedDataOptions
                    )
                    .onStart {
                        // Each new stream starts with an empty log.
                        _uiModel.update { currentState ->
                            currentState.copy(isStreamStart = true, eventHistory = "")
                        }
                    }
                    .onCompletion {
                        // onCompletion also runs on cancellation or error, so stopping through
                        // cancelAllStreams or the button resets the flag here.
                        _uiModel.update { currentState ->
                            currentState.copy(isStreamStart = false)
                        }
                    }
                    .collect { event ->
                        _uiModel.update { currentState ->
                            currentState.copy(eventHistory = "${event.compactLogText}\n" + currentState.eventHistory)
                        }
                    }
            }
        } else {
            streamJob?.cancel()
        }
    }

    fun onSymbolSelect(symbol: String) {
        val curSelection = _uiModel.value.selectedSymbols
        // Same rule as for data options: the last selected symbol cannot be removed.
        if (curSelection.contains(symbol)) {
            if (curSelection.size > 1) {
                _uiModel.update { currentState ->
                    currentState.copy(selectedSymbols = curSelection - symbol)
                }
            }
        } else {
            _uiModel.update { currentState ->
                currentState.copy(selectedSymbols = curSelection + symbol)
            }
        }
    }
}
