/*
 * Holds the article screen's ad switches and unit names as an immutable data class. The Builder
 * starts from the defaults, with every switch off and every name empty, and each setter replaces
 * its held value with a copy that changes one field, so build returns the latest copy.
 */
package com.valsatec.article.ui.config

/**
 * The article screen's ad settings: which ad kinds show and the ad unit each one requests.
 */
data class AdsConfig(
    val adsEnabled: Boolean = false,
    val refreshAdsEnabled: Boolean = false,
    val gamAdEnabled: Boolean = false,
    val gamAdUnitName: String = "",
    val pencilAdEnabled: Boolean = false,
    val pencilAdUnitName: String = "",
    val pencilAdSportsRedesign: Boolean = false,
    val sponsoredMomentsAdEnabled: Boolean = false,
    val sponsoredMomentsAdUnitName: String = "",
    val waterfallAdEnabled: Boolean = false,
    val waterfallAdUnitName: String = "",
    val externalArticleWaterfallAd: Boolean = false,
    val taboolaAdEnabled: Boolean = false
) {
    /**
     * Only six of the fields have setters; the rest keep their defaults when built this way and
     * need the constructor or copy instead.
     */
    class Builder {
        private var config = AdsConfig()

        fun adsEnabled(enabled: Boolean) = apply { config = config.copy(adsEnabled = enabled) }

        fun refreshAdsEnabled(enabled: Boolean) = apply { config = config.copy(refreshAdsEnabled = enabled) }

        fun pencilAdEnabled(enabled: Boolean) = apply { config = config.copy(pencilAdEnabled = enabled) }

        fun pencilAdUnitName(name: String) = apply { config = config.copy(pencilAdUnitName = name) }

        fun sponsoredMomentsAdEnabled(enabled: Boolean) = apply { config = config.copy(sponsoredMomentsAdEnabled = enabled) }

        fun sponsoredMomentsAdUnitName(name: String) = apply { config = config.copy(sponsoredMomentsAdUnitName = name) }

        /**
         * Later setter calls replace the builder's copy, so a config already returned by build is
         * not changed by them.
         */
        fun build() = config
    }
}
