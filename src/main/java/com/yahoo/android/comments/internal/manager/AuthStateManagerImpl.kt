/*
 * Holds the auth state in memory, starting as LoggedOut. guid() returns a value only when the
 * state is LoggedIn.
 */
package com.yahoo.android.comments.internal.manager

internal class AuthStateManagerImpl(authState: AuthState = AuthState.LoggedOut) :
    AuthStateManager {

    override var authState: AuthState = authState

    override fun guid(): String? = (authState as? AuthState.LoggedIn)?.guid
}
