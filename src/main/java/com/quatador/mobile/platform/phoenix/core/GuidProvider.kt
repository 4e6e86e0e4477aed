package com.quatador.mobile.platform.phoenix.core

import android.content.Context

/**
 * Gives the GUID of the app's current account, or null when no account is current.
 */
internal class GuidProvider(private val context: Context) {

    val guid: String?
        get() {
            val username = CurrentAccount.get(context)
            if (username.isEmpty()) {
                return null
            }
            return AuthManager.getInstance(context).getAccount(username)?.GUID
        }
}
