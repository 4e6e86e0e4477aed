/*
 * Holds the request settings for article calls plus an optional OkHttp client, with a builder that
 * collects both in any order before build() creates the immutable data object.
 */
package com.valsatec.article.ui.config

import androidx.compose.runtime.internal.StabilityInferred
import okhttp3.OkHttpClient

/**
 * Network configuration for article requests.
 */
@StabilityInferred(parameters = 0)
data class NetworkConfig(
    val articleRequestConfig: NCPRequestConfig,
    val okHttpClient: OkHttpClient? = null
) {
    @StabilityInferred(parameters = 0)
    class Builder {
        private var articleRequestConfig: NCPRequestConfig? = null
        private var okHttpClient: OkHttpClient? = null

        fun articleRequestConfig(articleRequestConfig: NCPRequestConfig) = apply {
            this.articleRequestConfig = articleRequestConfig
        }

        fun okHttpClient(okHttpClient: OkHttpClient) = apply {
            this.okHttpClient = okHttpClient
        }

        /**
         * Throws IllegalArgumentException if articleRequestConfig() was never called, while the
         * client may stay null because okHttpClient() is optional.
         */
        fun build(): NetworkConfig {
            return NetworkConfig(
                articleRequestConfig ?: throw IllegalArgumentException("articleRequestConfig must be set!"),
                okHttpClient
            )
        }
    }
}
