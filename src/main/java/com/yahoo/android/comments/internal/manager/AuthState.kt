package com.yahoo.android.comments.internal.manager

/**
 * The comments user's sign-in state: LoggedIn carries the signed-in guid.
 */
sealed class AuthState {
    data class LoggedIn(val guid: String) : AuthState()

    object LoggedOut : AuthState()
}
