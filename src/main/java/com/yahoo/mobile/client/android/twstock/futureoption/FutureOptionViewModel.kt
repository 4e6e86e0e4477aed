/*
 * Holds the future/option screen state as a StateFlow that starts as Loading and is filled from
 * two repository calls. Construction runs refresh, which makes option sectors one ready first tab
 * and turns each future sector into its own tab, whose contents refreshTab fetches later.
 * refreshTab swaps only the matching tab's state. A refresh failure replaces the whole state with
 * an error, while a tab failure marks just that tab.
 */
package com.yahoo.mobile.client.android.twstock.futureoption

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.model.Sectors
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.share.logging.Log
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class FutureOptionViewModel @Inject constructor(
    private val repository: FutureOptionRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow<State<FutureOptionUiModel>>(State.Loading)
    val uiState = _uiState.asStateFlow()

    init {
        refresh()
    }

    /**
     * Returns null when id or name is missing, so mapNotNull drops those sectors.
     */
    private fun Sectors.Sector.toSector() =
        if (id != null && name != null) {
            Sector(
                id = id,
                name = name
            )
        } else {
            null
        }

    fun refresh() {
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            _uiState.value = State.createError(throwable)
            Log.e(TAG, throwable)
        }
        this.viewModelScope.launch(exceptionHandler) {
            val optionSectors = repository.getOptionSectors()
                .mapNotNull { it.toSector() }
            val futureSectors = repository.getFutureSectors()
                .mapNotNull { it.toSector() }
            _uiState.value = State.Success(
                FutureOptionUiModel(
                    tabs = listOf(
                        Tab(
                            id = "",
                            title = string(R.string.future_option_tab_title_option),
                            state = State.Success(optionSectors)
                        )
                    ) + futureSectors.map {
                        Tab(id = it.id, title = it.name)
                    }
                )
            )
        }
    }

    fun refreshTab(tab: Tab) {
        // Does nothing unless the state is Success and holds an equal Tab.
        val tabs = _uiState.value.getOrNull()?.tabs ?: return
        val index = tabs.indexOf(tab)
        if (index < 0) return

        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, throwable)
            // If the state is no longer Success, the error is only logged.
            val current = _uiState.value.getOrNull()?.tabs ?: return@CoroutineExceptionHandler
            val newTabs = current.map {
                // Matches by id, so every tab sharing that id gets the error.
                if (it.id == tab.id) it.copy(state = State.createError(throwable)) else it
            }
            _uiState.value = State.Success(FutureOptionUiModel(tabs = newTabs))
        }
        this.viewModelScope.launch(exceptionHandler) {
            val sectors = repository.getFutureSectors(tab.id).mapNotNull { it.toSector() }
            // Reads the tabs again after the suspending fetch, so tab changes made while it ran
            // are kept.
            val current = _uiState.value.getOrNull()?.tabs ?: return@launch
            val newTabs = current.map {
                if (it.id == tab.id) it.copy(state = State.Success(sectors)) else it
            }
            _uiState.value = State.Success(FutureOptionUiModel(tabs = newTabs))
        }
    }

    companion object {
        private val TAG: String = FutureOptionViewModel::class.java.simpleName
    }
}
