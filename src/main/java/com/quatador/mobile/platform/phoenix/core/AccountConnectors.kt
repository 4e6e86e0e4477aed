package com.quatador.mobile.platform.phoenix.core

import android.content.Context

/**
 * Gives the sign-in configuration of an account's provider. The app signs in with one provider,
 * configured by its manifest and resources, so every provider id gets that configuration.
 */
internal object AccountConnectors {

    fun obtainAccountProvider(context: Context, providerId: String?): AuthConfig = AuthConfig(context)
}
