package com.valsatec.article.ui.config

/**
 * Configuration options for Article Upsells
 * @param headerUpsellEnabled -> toggle for the upsell at the top of the article
 * @param engagementBarUpsellEnabled -> toggle for the upsell in the engagement bar
 */
data class ArticleUpsellConfig(
    val headerUpsellEnabled: Boolean = false,
    val engagementBarUpsellEnabled: Boolean = false
) {

    /**
     * Both toggles start false, matching the constructor defaults, so each upsell stays off unless
     * its setter is called with true.
     */
    class Builder {
        private var headerUpsellEnabled: Boolean = false
        private var engagementBarUpsellEnabled: Boolean = false

        fun headerUpsellEnabled(headerUpsellEnabled: Boolean) = apply {
            this.headerUpsellEnabled = headerUpsellEnabled
        }

        fun engagementBarUpsellEnabled(engagementBarUpsellEnabled: Boolean) = apply {
            this.engagementBarUpsellEnabled = engagementBarUpsellEnabled
        }

        /**
         * Positional arguments go header first, then engagement bar; since both are Boolean,
         * swapping them would still compile.
         */
        fun build() = ArticleUpsellConfig(headerUpsellEnabled, engagementBarUpsellEnabled)
    }
}
