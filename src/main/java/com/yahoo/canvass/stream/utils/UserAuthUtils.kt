package com.yahoo.canvass.stream.utils

object UserAuthUtils {

    enum class AuthStatus(private val authStatus: String) {
        VERIFIED("verified"),
        UNVERIFIED("unverified");

        /**
         * Yields the lowercase value, not the enum name.
         */
        override fun toString(): String = authStatus
    }

    @JvmStatic
    var authStatus: AuthStatus = AuthStatus.UNVERIFIED

    @JvmStatic
    val isUserSignedIn: Boolean
        get() = authStatus != AuthStatus.UNVERIFIED
}
