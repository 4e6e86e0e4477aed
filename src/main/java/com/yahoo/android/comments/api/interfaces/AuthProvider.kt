/*
 * Suspending source of the current user's details: a nullable guid and token.
 */
package com.yahoo.android.comments.api.interfaces

interface AuthProvider {
    suspend fun getCurrentUserDetails(refreshToken: Boolean): UserDetails

    data class UserDetails(internal val guid: String?, internal val token: String?)
}
