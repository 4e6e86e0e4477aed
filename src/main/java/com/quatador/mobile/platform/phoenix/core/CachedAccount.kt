/*
 * Holds one account's guid, id token and device secret, plus two mutable flags that both default
 * to true.
 */
package com.quatador.mobile.platform.phoenix.core

internal data class CachedAccount(var guid: String, var idToken: String, var deviceSecret: String, var deviceSessionValidState: Boolean = true, var autoLoggedIn: Boolean = true)
