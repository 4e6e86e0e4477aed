package com.valsatec.fireplace.config

/**
 * Config used for setting feature flags.
 */
data class FeatureConfig(
    private val placeHolder: Boolean
)
