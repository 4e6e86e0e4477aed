package com.valsatec.android.module.modulesdk.config

/**
 * Holds the name and version of the app or SDK consuming this module SDK.
 */
data class UserAgentConfig(
    /**
     * The SDK consuming app name.
     * e.g. "UIModuleSDKTestApp"
     */
    val consumerName: String,
    /**
     * The SDK consuming app version.
     * e.g. "1.0.0"
     */
    val consumerVersion: String
) {
    class Builder {
        private var consumerName: String? = null
        private var consumerVersion: String? = null

        fun consumerName(consumerName: String) = apply { this.consumerName = consumerName }
        fun consumerVersion(consumerVersion: String) = apply { this.consumerVersion = consumerVersion }

        /**
         * Builds a new [UserAgentConfig] configured with the given parameters.
         *
         * @throws IllegalArgumentException if consumerName or consumerVersion is not provided.
         */
        fun build(): UserAgentConfig {
            // isNullOrEmpty rejects both a setter that was never called and an empty string. A
            // blank string such as " " still passes.
            require(!consumerName.isNullOrEmpty()) { "consuming app or SDK name should be provided!" }
            require(!consumerVersion.isNullOrEmpty()) { "consuming app or SDK version should be provided!" }

            // The !! cannot throw here because both require checks above have already passed.
            return UserAgentConfig(consumerName!!, consumerVersion!!)
        }
    }
}
