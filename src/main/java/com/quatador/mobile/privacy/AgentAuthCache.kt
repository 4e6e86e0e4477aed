package com.quatador.mobile.privacy

import android.content.Context

/** The DPoP access token of the device, kept with its expiry time. */
internal object AgentAuthCache {
    private const val KEY_DPOP_ACCESS_TOKEN = "dpop_access_token"
    private const val KEY_DPOP_ACCESS_TOKEN_EXPIRY = "dpop_access_token_expiry"

    /** Stores the token; expiresInSeconds counts from now. */
    @JvmStatic
    fun saveDPoPAccessTokenAndExpiry(context: Context, token: String, expiresInSeconds: Long) {
        PrivacyCache.putString(context, KEY_DPOP_ACCESS_TOKEN, token)
        PrivacyCache.putLong(context, KEY_DPOP_ACCESS_TOKEN_EXPIRY, System.currentTimeMillis() + expiresInSeconds * 1000)
    }

    @JvmStatic
    fun getDPoPAccessToken(context: Context): String? = PrivacyCache.getString(context, KEY_DPOP_ACCESS_TOKEN, null)

    @JvmStatic
    fun getDPoPAccessTokenExpiry(context: Context): Long = PrivacyCache.getLong(context, KEY_DPOP_ACCESS_TOKEN_EXPIRY, 0L)
}
