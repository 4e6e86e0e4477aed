/*
 * Holds a settable AuthState and a guid lookup that may return null.
 */
package com.yahoo.android.comments.internal.manager

internal interface AuthStateManager {
    var authState: AuthState

    fun guid(): String?
}
