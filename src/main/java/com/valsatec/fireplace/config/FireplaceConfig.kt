package com.valsatec.fireplace.config

import com.valsatec.fireplace.core.common.FireplaceAuthProvider
import com.valsatec.fireplace.core.config.FireplaceEnvironment

import okhttp3.OkHttpClient

/**
 * fireplaceAuthProvider has no default, so every construction must supply it. A null okHttpClient
 * is allowed.
 */
class FireplaceConfig(
    val okHttpClient: OkHttpClient? = null,
    val environment: FireplaceEnvironment = FireplaceEnvironment.PROD,
    val clearButton:Boolean = false,
    val fireplaceAuthProvider:FireplaceAuthProvider,
) {

    class Builder  {
        private var okHttpClient: OkHttpClient? = null
        private var clearButton: Boolean = false
        /**
         * This is nullable so setters can be called in any order. build rejects a builder whose
         * provider was never set.
         */
        private var fireplaceAuthProvider:FireplaceAuthProvider? = null
        private var environment: FireplaceEnvironment = FireplaceEnvironment.PROD

        /**
         * Sets the [FireplaceAuthProvider] used by the SDK.
         *
         * @param fireplaceAuthProvider the auth provider
         * @return this builder for chaining
         */
        fun authProvider( fireplaceAuthProvider: FireplaceAuthProvider):Builder{
            this.fireplaceAuthProvider = fireplaceAuthProvider
            return this
        }

        /**
         * Enable or disable Clear button
         *
         * @param clearButton shall enable Clear button.
         * @return this builder for chaining
         */
        fun clearButton(clearButton: Boolean): Builder {
            this.clearButton = clearButton
            return this
        }

        /**
         * The environment [FireplaceEnvironment] that the SDK will use.
         *
         * @param environment the environment
         * @return this builder for chaining
         * @see FireplaceEnvironment
         */
        fun environment(environment: FireplaceEnvironment): Builder {
            this.environment = environment
            return this
        }

        /**
         * Sets the OkHttpClient.
         *
         * @param okHttpClient OkHttpClient for network requests.
         * @return this builder for chaining
         */
        fun okHttpClient(okHttpClient: OkHttpClient): Builder {
            this.okHttpClient = okHttpClient
            return this
        }

        /**
         * Builds fireplace config.
         *
         * @return FireplaceConfig
         */
        fun build(): FireplaceConfig {
            // Throws IllegalStateException if authProvider was never called. Every other field may
            // stay at its default: null client, PROD, and the clear button off.
            if (fireplaceAuthProvider == null) {
                throw IllegalStateException("AuthProvider mustn't be Null!!!!")
            } else {
                // The null case was already ruled out above, so the !! below cannot throw.
                return FireplaceConfig(
                    okHttpClient,
                    environment,
                    clearButton,
                    fireplaceAuthProvider!!
                );
            }
        }
    }
}
