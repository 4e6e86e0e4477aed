/*
 * Holds the settings used to initialize the comments SDK and gates some of them behind a mutable
 * debuggable flag. The nested Builder collects values through chained setters, and build() turns
 * them into an InitConfig, failing if the login delegate or auth provider is missing. The config
 * always starts with isDebuggable false, and the builder has no setter for it. Until
 * isDebuggable(true) is called, environment() returns PRODUCTION,
 * overrideQSPSuppressionInUserProfile() returns null and useOpenWebEncryption() returns false, so
 * callers must set the flag before reading them.
 */
package com.yahoo.android.comments.api.config

import android.util.Log
import com.yahoo.android.comments.api.enums.Environment
import com.yahoo.android.comments.api.enums.Orientation
import com.yahoo.android.comments.api.enums.ProductType
import com.yahoo.android.comments.api.interfaces.AuthProvider
import com.yahoo.android.comments.api.interfaces.LoginDelegate
import okhttp3.OkHttpClient

/**
 * Gated options are read through the same-named accessor functions rather than the raw properties,
 * because the accessors apply the debuggable check.
 */
class InitConfig(
    internal val loginDelegate: LoginDelegate,
    internal val authProvider: AuthProvider,
    internal val okHttpClient: OkHttpClient?,
    private val isStaging: Boolean,
    private val verifyFinanceMigration: Boolean,
    internal val enableSSLPinning: Boolean,
    internal val productId: String,
    internal val productType: ProductType,
    internal var isDebuggable: Boolean = false,
    internal var environment: Environment,
    internal var overrideQSPSuppressionInUserProfile: Boolean? = null,
    internal var orientation: Orientation,
    internal var testNotifications: Boolean? = null,
    internal var useOpenWebEncryption: Boolean = false,
    internal var verifyMigration: Boolean = false
) {

    /**
     * Environment in effect; builds that are not debuggable always use production.
     */
    internal fun environment(): Environment {
        // For example, a config built with environment STAGING reports PRODUCTION until
        // isDebuggable(true) is called, then STAGING.
        return if (isDebuggable) environment else Environment.PRODUCTION
    }

    /**
     * Non-debuggable configs report null here whatever value is stored.
     */
    internal fun overrideQSPSuppressionInUserProfile(): Boolean? {
        return if (isDebuggable) overrideQSPSuppressionInUserProfile else null
    }

    /**
     * Unlike the neighbouring accessors, this value is returned whether or not the config is
     * debuggable.
     */
    internal fun testNotifications(): Boolean? {
        return testNotifications
    }

    override fun toString(): String {
        return "$productId ++++ ${testNotifications()} ++++ $environment ++++ $orientation ++++ $useOpenWebEncryption ++++ ${useOpenWebEncryption()}"
    }

    internal fun useOpenWebEncryption(): Boolean {
        Log.e("TAG", "initCommentsSDK: $isDebuggable ++++ $useOpenWebEncryption")
        return if (isDebuggable) useOpenWebEncryption else false
    }

    internal fun verifyFinanceMigration(): Boolean {
        return if (isDebuggable) testNotifications() == true else false
    }

    /**
     * Changes what the gated accessors return from then on, so it must run before they are read.
     */
    internal fun isDebuggable(isDebuggable: Boolean) {
        this.isDebuggable = isDebuggable
    }

    /**
     * Only loginDelegate and authProvider are required. The other fields keep the defaults below:
     * PRODUCTION environment, LANDSCAPE_ENABLED orientation, Yahoo product type and an empty
     * productId.
     */
    class Builder {
        private var loginDelegate: LoginDelegate? = null
        private var authProvider: AuthProvider? = null
        private var okHttpClient: OkHttpClient? = null
        private var staging = false
        private var verifyFinanceMigration = false
        private var enableSSLPinning = false
        private var productId: String = ""
        private var productType: ProductType = ProductType.Yahoo
        /**
         * isStaging(true) overwrites this with STAGING, while isStaging(false) leaves whatever was
         * set before.
         */
        private var environment: Environment = Environment.PRODUCTION
        private var overrideQSPSuppressionInUserProfile: Boolean? = null
        private var orientation: Orientation = Orientation.LANDSCAPE_ENABLED
        /**
         * Null means unset. Both testNotifications(true) and the deprecated
         * overrideQSPSuppressionInUserProfile(true) store true, but
         * overrideQSPSuppressionInUserProfile(false) leaves the field unchanged.
         */
        private var testNotifications: Boolean? = null
        private var useOpenWebEncryption: Boolean = false
        private var migrationFlag: Boolean = false

        /**
         * Set the implementation of [LoginDelegate] with which you wish to use to log in the user.
         */
        fun loginDelegate(loginDelegate: LoginDelegate) =
            apply { this.loginDelegate = loginDelegate }

        /**
         * Set the implementation of [AuthProvider] used to authenticate the user.
         */
        fun authProvider(authProvider: AuthProvider) = apply { this.authProvider = authProvider }

        /**
         * Override the [OkHttpClient] defaults.
         */
        fun okHttpClient(okHttpClient: OkHttpClient) = apply { this.okHttpClient = okHttpClient }

        /**
         * Contextual flag used to indicate whether this app is running in a staging environment or not.
         */
        @Deprecated("use environment instead", replaceWith = ReplaceWith(".environment(Environment.STAGING)", "com.yahoo.android.comments.api.enums.Environment"), DeprecationLevel.WARNING)
        fun isStaging(isStaging: Boolean) = apply { if (isStaging) this.environment(Environment.STAGING) }

        /**
         * This setter only stores the value in the builder field, and has no other effect on the
         * builder.
         */
        @Deprecated(message = "QSP Migration is done")
        fun verifyFinanceMigration(verifyFinanceMigration: Boolean) = apply { this.verifyFinanceMigration = verifyFinanceMigration }

        /**
         * Enables SSL pinning.
         */
        fun enableSSLPinning(enableSSLPinning: Boolean) = apply { this.enableSSLPinning = enableSSLPinning }

        /**
         * Environment of the SDK, the default environment is *PRODUCTION*.
         */
        fun environment(environment: Environment) = apply { this.environment = environment }

        /**
         * Enables [testNotifications] when set.
         */
        @Deprecated("QSP cut-over happened, however the same SpotId is used to test notifications", replaceWith = ReplaceWith(".testNotifications(true)"), DeprecationLevel.WARNING)
        fun overrideQSPSuppressionInUserProfile(overrideQSPSuppressionInUserProfile: Boolean) = apply { if (overrideQSPSuppressionInUserProfile) this.testNotifications(true) }

        fun productId(productId: String) = apply { this.productId = productId }

        fun productType(productType: ProductType) = apply { this.productType = productType }

        /**
         * The chosen value is stored in the builder's orientation field and handed to the config
         * as orientation.
         */
        fun forceOrientation(orientation: Orientation) = apply { this.orientation = orientation }

        /**
         * Flag used to test notifications.
         */
        fun testNotifications(testNotifications: Boolean) = apply { this.testNotifications = testNotifications }

        /**
         * The value is stored as migrationFlag and passed to the constructor as verifyMigration.
         */
        fun verifyMigration(migrationFlag: Boolean) = apply { this.migrationFlag = migrationFlag }

        /**
         * The login delegate is checked before the auth provider, so a builder missing both throws
         * "LoginDelegate must not be null!". Nothing else is validated, so an empty productId
         * passes through unchanged.
         */
        fun build() = InitConfig(
            loginDelegate = loginDelegate ?: throw IllegalStateException("LoginDelegate must not be null!"),
            authProvider = authProvider ?: throw IllegalStateException("AuthProvider must not be null!"),
            okHttpClient = okHttpClient,
            isStaging = staging,
            verifyFinanceMigration = verifyFinanceMigration,
            enableSSLPinning = enableSSLPinning,
            productId = productId,
            productType = productType,
            overrideQSPSuppressionInUserProfile = overrideQSPSuppressionInUserProfile,
            environment = environment,
            orientation = orientation,
            testNotifications = testNotifications,
            useOpenWebEncryption = useOpenWebEncryption,
            verifyMigration = migrationFlag
        )

    }

}
