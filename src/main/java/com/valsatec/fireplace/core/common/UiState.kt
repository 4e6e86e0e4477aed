/*
 * Tags possibly-null data with a load stage, and Error carries a required message.
 */
package com.valsatec.fireplace.core.common

/**
 * None of the subclasses shown pass authState, so it stays LoggedOut.
 */
sealed class UiState<T>(val data: T? = null, val message: String? = null, val authState: AuthState = AuthState.LoggedOut) {
    class Success<T>(data: T?) : UiState<T>(data)
    class Loading<T>(data: T? = null) : UiState<T>(data)
    class Error<T>(message: String, data: T? = null) : UiState<T>(data, message = message)
}
