package com.valsatec.fireplace.core.config

import okhttp3.OkHttpClient

/**
 * Fireplace client's network config controlling network call
 * @param okHttpClient Custom OkHttpClient for network call
 * @param environment Defaults to PROD if not provided
 */
data class NetworkConfig(
    val okHttpClient: OkHttpClient? = null,
    val environment: FireplaceEnvironment = FireplaceEnvironment.PROD
)
