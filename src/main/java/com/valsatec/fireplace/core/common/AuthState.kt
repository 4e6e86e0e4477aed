/*
 * Two-valued login status, modelled as singleton objects of a sealed class.
 */
package com.valsatec.fireplace.core.common

sealed class AuthState {
    object LoggedIn: AuthState()
    object LoggedOut: AuthState()
}
