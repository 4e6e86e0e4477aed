/*
 * Describes how ads are placed among related stories: whether they are on, the unit name, position
 * and frequency, refresh, the layout resource and a separate Taboola flag. The builder mirrors
 * every constructor parameter, so callers can set only the values they need and rely on the
 * defaults for the rest.
 */
package com.valsatec.article.ui.config

import androidx.compose.runtime.internal.StabilityInferred
import com.valsatec.article.ui.R

/**
 * Configuration for ads in related stories.
 */
@StabilityInferred(parameters = 0)
data class RelatedStoriesAdConfig(
    val enabled: Boolean = false,
    val unitName: String = "",
    val position: Int = 3,
    val frequency: Int = 1,
    val refreshEnabled: Boolean = true,
    val customAdLayoutId: Int = R.layout.article_ui_sdk_story_ad,
    val taboolaAdEnabled: Boolean = false
) {
    @StabilityInferred(parameters = 0)
    class Builder {
        /**
         * Each field starts at the same default as its constructor parameter, so build() on an
         * untouched builder equals RelatedStoriesAdConfig(). Change both places together.
         */
        private var enabled: Boolean = false
        private var unitName: String = ""
        private var position: Int = 3
        private var frequency: Int = 1
        private var refreshEnabled: Boolean = true
        /**
         * The default is a layout resource from this module's own R class. A caller's layout id
         * replaces it without any check.
         */
        private var customAdLayoutId: Int = R.layout.article_ui_sdk_story_ad
        private var taboolaAdEnabled: Boolean = false

        fun enabled(enabled: Boolean) = apply {
            this.enabled = enabled
        }

        fun taboolaAdEnabled(taboolaAdEnabled: Boolean) = apply {
            this.taboolaAdEnabled = taboolaAdEnabled
        }

        fun unitName(unitName: String) = apply {
            this.unitName = unitName
        }

        /**
         * There is no range check here, so any Int, including zero or a negative value, reaches
         * build() unchanged.
         */
        fun position(position: Int) = apply {
            this.position = position
        }

        fun frequency(frequency: Int) = apply {
            this.frequency = frequency
        }

        fun refreshEnabled(refreshEnabled: Boolean) = apply {
            this.refreshEnabled = refreshEnabled
        }

        fun customAdLayoutId(customAdLayoutId: Int) = apply {
            this.customAdLayoutId = customAdLayoutId
        }

        /**
         * Every field is passed by name, so reordering the constructor cannot swap same-typed
         * values such as position and frequency.
         */
        fun build(): RelatedStoriesAdConfig {
            return RelatedStoriesAdConfig(
                enabled = enabled,
                unitName = unitName,
                position = position,
                frequency = frequency,
                refreshEnabled = refreshEnabled,
                customAdLayoutId = customAdLayoutId,
                taboolaAdEnabled = taboolaAdEnabled
            )
        }
    }
}
