/*
 * Defines a base for section data sources that expose their loading state as a StateFlow of
 * UiState.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections

import com.yahoo.mobile.client.android.twstock.view.UiState

import kotlinx.coroutines.flow.StateFlow

abstract class DataProvider<T> {
    abstract val uiState: StateFlow<UiState<T>>
    /**
     * The hooks default to no-ops, so subclasses override only the ones they need.
     */
    open fun startObserving() {}
    open fun stopObserving() {}
    open suspend fun loadData() {}
}
