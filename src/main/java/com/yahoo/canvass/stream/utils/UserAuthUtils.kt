/*
 * Holds one process-wide auth status, UNVERIFIED until set, exposed as a Kotlin property and to
 * Java through explicitly named static getters and setters.
 */
package com.yahoo.canvass.stream.utils

object UserAuthUtils {

    enum class AuthStatus(private val authStatus: String) {
        VERIFIED("verified"),
        UNVERIFIED("unverified");

        override fun toString(): String = authStatus
    }

    @JvmStatic
    @get:JvmName("currentAuthStatus")
    @set:JvmName("updateAuthStatus")
    var authStatus: AuthStatus = AuthStatus.UNVERIFIED

    @JvmStatic
    fun getAuthStatus(): AuthStatus = authStatus

    @JvmStatic
    fun setAuthStatus(authStatus: AuthStatus) {
        this.authStatus = authStatus
    }

    /**
     * Computed on every read, so it is true only while the status is VERIFIED.
     */
    @JvmStatic
    @get:JvmName("userSignedIn")
    val isUserSignedIn: Boolean
        get() = authStatus != AuthStatus.UNVERIFIED

    @JvmStatic
    fun isUserSignedIn(): Boolean = isUserSignedIn
}
