/*
 * Connects sign-in to the system account manager. When an account of this type is added from
 * settings, addAccount returns the sign-in activity intent in a bundle instead of creating the
 * account directly. Subclasses supply the sign-in builder. Token requests return null, and every
 * other authenticator operation throws UnsupportedOperationException.
 */
package com.quatador.mobile.platform.phoenix.core

import android.accounts.Account
import android.accounts.AbstractAccountAuthenticator
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.os.Bundle
import android.content.Context

/**
 * Account authenticator. Launches SignIn when addAccount is called.
 */
abstract class BaseAuthenticator(private val context: Context) : AbstractAccountAuthenticator(context) {

    /**
     * Called on every addAccount request.
     */
    abstract fun getSignInBuilder(): Auth.SignIn

    override fun addAccount(
            response: AccountAuthenticatorResponse?,
            accountType: String?,
            authTokenType: String?,
            requiredFeatures: Array<String>?,
            options: Bundle?
    ): Bundle {
        // The accountType, options and response arguments are ignored, so every request gets the
        // same kind of sign-in intent.
        val intent = getSignInBuilder()
                .enableSignInFromSettings()
                .build(context)

        val bundle = Bundle()
        // Returning KEY_INTENT makes AccountManager start that activity rather than receive an
        // account result.
        bundle.putParcelable(AccountManager.KEY_INTENT, intent)
        return bundle
    }

    override fun updateCredentials(
            response: AccountAuthenticatorResponse?,
            account: Account?,
            authTokenType: String?,
            options: Bundle?
    ): Bundle {
        throw UnsupportedOperationException()
    }

    override fun getAuthToken(
            response: AccountAuthenticatorResponse?,
            account: Account?,
            authTokenType: String?,
            options: Bundle?
    ): Bundle? {
        // Returning null means no token is supplied through this authenticator.
        return null
    }

    override fun getAuthTokenLabel(authTokenType: String?): String {
        throw UnsupportedOperationException()
    }

    override fun confirmCredentials(
            response: AccountAuthenticatorResponse?,
            account: Account?,
            options: Bundle?
    ): Bundle {
        throw UnsupportedOperationException()
    }

    override fun editProperties(response: AccountAuthenticatorResponse?, accountType: String?): Bundle {
        throw UnsupportedOperationException()
    }

    override fun hasFeatures(
            response: AccountAuthenticatorResponse?,
            account: Account?,
            features: Array<String>?
    ): Bundle {
        throw UnsupportedOperationException()
    }
}
