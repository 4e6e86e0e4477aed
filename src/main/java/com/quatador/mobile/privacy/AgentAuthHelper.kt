// Stand-in for the privacy SDK's agent authentication, which belongs to the sign-in service (not
// rebuilt): no key is made and no token is issued.
package com.quatador.mobile.privacy

import android.content.Context
import android.os.Build
import org.json.JSONObject

/**
 * Agent authentication of the device to the privacy service with a DPoP-bound token. Stand-in:
 * device authentication belongs to the sign-in service, which is not rebuilt. Remote config turns
 * it off by default; when it is turned on, no key is made and no token is issued, so requests go
 * out with the account's own headers.
 */
internal object AgentAuthHelper {

    @JvmStatic
    fun isEligibleForAgentAuthentication(context: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PrivacyRemoteConfigManager.isAgentAuthEnabled(context)

    /** True when no stored token is valid any more. */
    @JvmStatic
    fun isDPoPAccessTokenRefreshRequired(context: Context): Boolean =
        AgentAuthCache.getDPoPAccessToken(context).isNullOrEmpty() ||
            AgentAuthCache.getDPoPAccessTokenExpiry(context) <= System.currentTimeMillis()

    /** The authorization header of the stored token, or null without one. */
    @JvmStatic
    fun getDeviceSessionRequestHeader(context: Context): Map<String, String>? =
        AgentAuthCache.getDPoPAccessToken(context)?.takeIf { it.isNotEmpty() }?.let { mapOf("Authorization" to "DPoP $it") }

    @JvmStatic
    fun generateKey(): Boolean = false

    @JvmStatic
    fun createJwtDPoP(context: Context): String? = null

    @JvmStatic
    fun callDeviceCookieIssuanceApi(context: Context, dPop: String): JSONObject? = null
}
