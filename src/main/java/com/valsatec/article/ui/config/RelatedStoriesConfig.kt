/*
 * Bundles the related-stories switch, an optional network configuration and the feature settings,
 * with a builder for assembling them. Because featureConfig is a var, it can be replaced after
 * construction, and the new value then takes part in equals and copy.
 */
package com.valsatec.article.ui.config

import androidx.compose.runtime.internal.StabilityInferred

/**
 * Config for the related stories.
 */
@StabilityInferred(parameters = 0)
data class RelatedStoriesConfig(
    val enabled: Boolean = false,
    val networkConfig: NetworkConfig? = null,
    var featureConfig: RelatedStoriesFeatureConfig = RelatedStoriesFeatureConfig()
) {
    @StabilityInferred(parameters = 0)
    class Builder {
        private var networkConfig: NetworkConfig? = null
        /**
         * Unlike the constructor's default of false, the builder starts with true.
         * Builder().build() therefore gives an enabled config unless enabled(false) is called.
         */
        private var enabled: Boolean = true
        private var featureConfig: RelatedStoriesFeatureConfig = RelatedStoriesFeatureConfig()

        fun enabled(enabled: Boolean) = apply {
            this.enabled = enabled
        }

        fun networkConfig(networkConfig: NetworkConfig) = apply {
            this.networkConfig = networkConfig
        }

        fun featureConfig(featureConfig: RelatedStoriesFeatureConfig) = apply {
            this.featureConfig = featureConfig
        }

        /**
         * The networkConfig is not checked here and stays null if networkConfig() was never
         * called.
         */
        fun build(): RelatedStoriesConfig {
            return RelatedStoriesConfig(
                enabled = enabled,
                networkConfig = networkConfig,
                featureConfig = featureConfig
            )
        }
    }
}
