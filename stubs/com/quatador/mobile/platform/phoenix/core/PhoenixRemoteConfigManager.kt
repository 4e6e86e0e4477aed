/*
 * Stand-in for the account SDK's remote configuration. The sign-in service's configuration
 * endpoint is not rebuilt: every setting answers its local default below, and every optional
 * feature of the sign-in service is off.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context

internal class PhoenixRemoteConfigManager private constructor() {

    enum class Feature {
        APP_ATTESTATION_NONCE_ENABLED,
        DCR_CLIENT_ASSERTION,
        DCR_KEY_ROTATION_ENABLED,
        QR_SCANNING,
        USE_NEW_COMET_ENDPOINT
    }

    fun isFeatureEnabled(feature: Feature): Boolean = false

    /** Whether the message telling that an account was signed in automatically shows. */
    fun isAutoSignInMessageEnabled(): Boolean = true

    /** Delay in milliseconds before the auto sign-in prompt shows. */
    fun getDialogShowOption(): Long = 0L

    fun getDcrFailureRetryIntervalSeconds(): Long = 600L

    fun getDcrKeyRotationIntervalSeconds(): Long = 30L * 24 * 60 * 60

    fun getConsentRefreshIntervalInHours(): Long = 24L

    fun getHostsAllowList(): List<String> = emptyList()

    fun getAppTokenRefreshInterval(): Long = 60L * 60 * 1000

    /** Part of a token's lifetime, before its expiry, in which it is refreshed. */
    fun getTokenRefreshWindow(): Float = 0.25f

    fun getPreFetchFactor(): Float = 0.25f

    fun getRefreshThresholdFactor(): Float = 0.25f

    fun getRefreshCooldownMillis(): Long = 60L * 1000

    /** Seconds before cookie expiry from which the cookies are refreshed. */
    fun getCookieRefreshThreshold(): Int = 60 * 60

    companion object {
        private val instance = PhoenixRemoteConfigManager()

        @JvmStatic
        fun getInstance(context: Context?): PhoenixRemoteConfigManager = instance
    }
}
