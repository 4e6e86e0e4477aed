/*
 * Holds one article's ad switches in mutable fields, so an instance can still be changed after it
 * is created; adsEnabled defaults to true while every other switch defaults to false. The Builder
 * writes into a private instance and build copies its fields into a new one.
 */
package com.valsatec.article.ui.config

/**
 * The ad switches for one article. The host may change them through
 * IArticleViewAdsConfigListener before the article is laid out.
 */
class AdsConfigPerArticle(
    var adsEnabled: Boolean = true,
    var gamAdEnabled: Boolean = false,
    var pencilAdEnabled: Boolean = false,
    var waterfallAdEnabled: Boolean = false,
    var sponsoredMomentsAdEnabled: Boolean = false,
    var readMoreStoriesAdEnabled: Boolean = false,
    var relatedStoriesAdEnabled: Boolean = false,
    var additionalStoriesAdEnabled: Boolean = false
) {
    /**
     * Because build makes a fresh object, setters called after build do not reach configs already
     * returned, and each build gives a separate instance.
     */
    class Builder {
        private val config = AdsConfigPerArticle()

        fun adsEnabled(enabled: Boolean) = apply { config.adsEnabled = enabled }

        fun gamAdEnabled(enabled: Boolean) = apply { config.gamAdEnabled = enabled }

        fun pencilAdEnabled(enabled: Boolean) = apply { config.pencilAdEnabled = enabled }

        fun waterfallAdEnabled(enabled: Boolean) = apply { config.waterfallAdEnabled = enabled }

        fun sponsoredMomentsAdEnabled(enabled: Boolean) = apply { config.sponsoredMomentsAdEnabled = enabled }

        fun readMoreStoriesAdEnabled(enabled: Boolean) = apply { config.readMoreStoriesAdEnabled = enabled }

        fun relatedStoriesAdEnabled(enabled: Boolean) = apply { config.relatedStoriesAdEnabled = enabled }

        fun additionalStoriesAdEnabled(enabled: Boolean) = apply { config.additionalStoriesAdEnabled = enabled }

        /**
         * Fields are passed by position, so their order must match the constructor's parameters; a
         * field added to the class but not here silently keeps its default.
         */
        fun build() = AdsConfigPerArticle(
            config.adsEnabled, config.gamAdEnabled, config.pencilAdEnabled, config.waterfallAdEnabled,
            config.sponsoredMomentsAdEnabled, config.readMoreStoriesAdEnabled, config.relatedStoriesAdEnabled,
            config.additionalStoriesAdEnabled
        )
    }
}
