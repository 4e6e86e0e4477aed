/*
 * Stand-in for the account SDK's app-authenticator link tracker. The sign-in service is not
 * rebuilt: no sign-in link is ever being processed.
 */
package com.quatador.mobile.platform.phoenix.core

object AppAuthenticatorStatusManager {

    @JvmStatic
    fun isDynamicLinkProcessing(): Boolean = false
}
