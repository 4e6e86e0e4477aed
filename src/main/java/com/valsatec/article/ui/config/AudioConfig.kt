package com.valsatec.article.ui.config

/**
 * Configuration to allow playback of Audio Solution.
 * @param enabled: Specifies whether the audio control is displayed or not.
 * @param experienceName: Specifies experience Name for the player control.
 * @param customOptions: Specifies a custom option key-value pair to be passed to the audio solution.
 */

data class AudioConfig(
    val enabled: Boolean = false,
    val experienceName: String = "article",
    val customOptions: Map<String, String> = emptyMap()
) {
    /**
     * Defaults repeat the constructor's: disabled, experience name "article", no custom options.
     * Change both places together, or Builder().build() will differ from AudioConfig().
     */
    class Builder {
        private var enabled: Boolean = false
        private var experienceName: String = "article"
        private var customOptions: Map<String, String> = emptyMap()

        fun enabled(enabled: Boolean) =
            apply { this.enabled = enabled }

        fun experienceName(experienceName: String) =
            apply { this.experienceName = experienceName }

        /**
         * Define any custom options specific to the player
         */
        fun customOptions(customOptions: Map<String, String>) =
            apply { this.customOptions = customOptions }

        /**
         * Arguments are positional and must follow the constructor order; the customOptions
         * reference is passed on as is.
         */
        fun build() = AudioConfig(
            enabled,
            experienceName,
            customOptions
        )
    }
}
