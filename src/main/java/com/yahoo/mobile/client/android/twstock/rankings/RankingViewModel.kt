/*
 * Holds the selected ranking tab index as observable state, starting at the first tab.
 */
package com.yahoo.mobile.client.android.twstock.rankings

import androidx.lifecycle.ViewModel

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class RankingViewModel @Inject constructor() : ViewModel() {
    private val _segmentIndex: MutableStateFlow<Int> = MutableStateFlow(0)
    val segmentIndex: StateFlow<Int> = _segmentIndex.asStateFlow()

    fun selectTab(index: Int) {
        // Equal indexes skip the write; StateFlow would not re-emit an equal value anyway.
        if (_segmentIndex.value != index) {
            _segmentIndex.value = index
        }
    }
}
