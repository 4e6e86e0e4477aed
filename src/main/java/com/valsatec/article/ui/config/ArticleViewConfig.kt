package com.valsatec.article.ui.config

import java.util.HashMap

/**
 * Configuration options for Article Renderer
 * @param featureConfig: Defines enable/disable toggle for experiments and features
 * @param additionalTrackingParams: Is a Map of additional tracking params
 */
data class ArticleViewConfig(
    var featureConfig: FeatureConfig = FeatureConfig(),
    var additionalTrackingParams: HashMap<String, String> = TrackingParamsBuilder().build()
) {
    /**
     * Tracking params are built when trackingParamsBuilder() is called, not in build(), and a
     * later call replaces the whole map rather than merging.
     */
    class Builder {
        private var featureConfig: FeatureConfig = FeatureConfig()
        private var additionalTrackingParams: HashMap<String, String> = TrackingParamsBuilder().build()

        fun featureConfig(featureConfig: FeatureConfig) = apply {
            this.featureConfig = featureConfig
        }

        /**
         * @param trackingParamsBuilder: Defines a set of key/value pairs used as the additional tracking params
         */
        fun trackingParamsBuilder(trackingParamsBuilder: TrackingParamsBuilder) =
            apply { additionalTrackingParams = trackingParamsBuilder.build() }

        /**
         * The resulting properties are var, so either one can still be reassigned after build().
         */
        fun build() = ArticleViewConfig(featureConfig = featureConfig, additionalTrackingParams = additionalTrackingParams)
    }
}
