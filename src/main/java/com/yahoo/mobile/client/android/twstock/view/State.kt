/*
 * Represents a load as Loading, Success with data, or Error; getOrNull and errorOrNull return the
 * payload only for the matching state, otherwise null.
 */
package com.yahoo.mobile.client.android.twstock.view

import com.yahoo.mobile.client.android.twstock.network.NoConnectivityException

sealed class State<out T> {

    object Loading : State<Nothing>()

    data class Success<out T>(val data: T) : State<T>()

    /**
     * The fully qualified type is needed because this nested Error shadows the package's Error
     * inside State.
     */
    data class Error(val error: com.yahoo.mobile.client.android.twstock.view.Error) : State<Nothing>()

    fun getOrNull() = (this as? Success<T>)?.data

    fun errorOrNull() = (this as? Error)?.error

    companion object {
        /**
         * Only NoConnectivityException maps to NetworkUnavailable; every other throwable becomes
         * Default.
         */
        fun createError(throwable: Throwable): State.Error = when (throwable) {
            is NoConnectivityException -> Error(com.yahoo.mobile.client.android.twstock.view.Error.NetworkUnavailable)
            else -> Error(com.yahoo.mobile.client.android.twstock.view.Error.Default)
        }
    }

}
