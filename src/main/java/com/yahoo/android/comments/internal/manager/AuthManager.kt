/*
 * A single hook for a user status change; isRenewal defaults to false.
 */
package com.yahoo.android.comments.internal.manager

internal interface AuthManager {
    fun onUserStatusChanged(isRenewal: Boolean = false)
}
