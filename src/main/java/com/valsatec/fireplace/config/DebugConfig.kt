package com.valsatec.fireplace.config

import com.valsatec.fireplace.core.config.FireplaceEnvironment

/**
 * These defaults match the Builder's, so DebugConfig() and DebugConfig.Builder().build() compare
 * equal as data classes.
 */
data class DebugConfig(
    val enableClearUserSelection: Boolean = false,
    val environment: FireplaceEnvironment = FireplaceEnvironment.PROD
) {
    /**
     * Each setter changes this same instance and returns it for chaining. Fields left unset keep
     * the defaults: clear button off and PROD.
     */
    class Builder {
        private var enableClearUserSelection: Boolean = false
        private var environment: FireplaceEnvironment = FireplaceEnvironment.PROD

        /**
         * Enable or disable Clear button that clears the user selection.
         *
         * @param enableClearUserSelection whether to enable the clear button.
         * @return this builder for chaining
         */
        fun enableClearUserSelection(enableClearUserSelection: Boolean): DebugConfig.Builder {
            this.enableClearUserSelection = enableClearUserSelection
            return this
        }

        /**
         * The environment [FireplaceEnvironment] that the SDK will use.
         *
         * @param environment the environment
         * @return this builder for chaining
         * @see FireplaceEnvironment
         */
        fun environment(environment: FireplaceEnvironment): DebugConfig.Builder {
            this.environment = environment
            return this
        }

        /**
         * Build DebugConfig.
         *
         * @return DebugConfig
         */
        fun build(): DebugConfig =
            DebugConfig(enableClearUserSelection, environment)
    }
}
