/*
 * Models a screen's state as loaded data, an empty or error view configuration, or loading. Each
 * accessor returns null for every case except its own. The factory maps a NoConnectivityException
 * to the network-unavailable config and any other throwable to the default error config.
 */
package com.yahoo.mobile.client.android.twstock.view

import com.yahoo.mobile.client.android.twstock.compose.ui.EmptyViewConfig
import com.yahoo.mobile.client.android.twstock.network.NoConnectivityException

sealed class UiState<out T> {
    data class Success<out T>(val data: T) : UiState<T>()
    data class EmptyView(val config: EmptyViewConfig) : UiState<Nothing>()
    data object Loading : UiState<Nothing>()

    fun emptyViewConfigOrNull(): EmptyViewConfig? {
        return (this as? EmptyView)?.config
    }

    fun getOrNull(): T? {
        return (this as? Success)?.data
    }

    companion object {
        fun createEmptyViewFromError(throwable: Throwable): EmptyView {
            return if (throwable is NoConnectivityException) {
                EmptyView(EmptyViewConfig.networkUnavailable)
            } else {
                EmptyView(EmptyViewConfig.defaultError)
            }
        }
    }
}
