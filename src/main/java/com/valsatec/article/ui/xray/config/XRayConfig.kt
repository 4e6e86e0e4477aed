package com.valsatec.article.ui.xray.config

import com.valsatec.android.module.modulesdk.interfaces.IModuleSpecificConfig
import com.valsatec.article.ui.viewmodel.ArticleXRayEntityTypes

/**
 * Xray feature configuration
 *
 * @property [networkConfig] network configuration for accessing Xray service
 * @property [allowedTypes] allowed additonal entity types for the article xray feature (customizable entity types)
 * @property [enabled] enable/disable XRay feature
 * @property [site] XRay application site Id
 * @property [lang] XRay application language
 * @property [region] XRay application region
 * @property [localizationEnabled] enable/disable XRay new localization feature
 */
data class XRayConfig(
    val networkConfig: XRayNetworkConfig = XRayNetworkConfig.Builder().build(),
    val allowedTypes: Map<String, Set<String>> = DEFAULT_ALLOWED_TYPES,
    val enabled: Boolean = false,
    val site: String = "",
    val lang: String = DEFAULT_LANG,
    val region: String = DEFAULT_REGION,
    val localizationEnabled: Boolean = false
): IModuleSpecificConfig {

    override fun getConfig(): Any = this

    class Builder {
        private var networkConfig: XRayNetworkConfig = XRayNetworkConfig.Builder().build()
        private var allowedTypes: Map<String, Set<String>> = DEFAULT_ALLOWED_TYPES
        private var enabled = false
        private var site = ""
        private var lang = DEFAULT_LANG
        private var region = DEFAULT_REGION
        private var localizationEnabled: Boolean = false

        fun networkConfig(networkConfig: XRayNetworkConfig) = apply { this.networkConfig = networkConfig }

        fun allowedTypes(allowedTypes: Map<String, Set<String>>): Builder {
            this.allowedTypes = allowedTypes

            return this
        }

        fun enabled(enabled: Boolean) = apply { this.enabled = enabled }

        fun site(site: String) = apply {
            this.site = site
            // The site is pushed into the current networkConfig at call time, so a later
            // networkConfig(...) call replaces it with an object that never received this site;
            // call site() after networkConfig().
            networkConfig.site = site
        }

        fun lang(lang: String) = apply { this.lang = lang }

        fun region(region: String) = apply { this.region = region }

        fun localizationEnabled(localizationEnabled: Boolean) = apply {
            this.localizationEnabled = localizationEnabled
        }


        fun build(): XRayConfig {
            // A blank site is rejected only when enabled; a disabled config may keep an empty
            // site.
            if (enabled) {
                if (site.isBlank()) {
                    throw IllegalStateException("Site cannot be blank if XRay is enabled!")
                }
            }

            // Blank lang or region falls back to the default instead of failing. Type example: {"
            // Person ": {" All ", ""}, "place": {" "}} becomes {"person": {"all"}}; "place" is
            // dropped because no sub-type survives.
            val validatedAllowedTypes = normalizeAllowedTypes(allowedTypes)
            val validatedLang = if (lang.isBlank()) DEFAULT_LANG else lang
            val validatedRegion = if (region.isBlank()) DEFAULT_REGION else region

            return XRayConfig(
                networkConfig = networkConfig,
                allowedTypes = validatedAllowedTypes,
                enabled = enabled,
                site = site,
                lang = validatedLang,
                region = validatedRegion,
                localizationEnabled = localizationEnabled
            )
        }

    }

    companion object {
        const val DEFAULT_LANG = "en-US"
        const val DEFAULT_REGION = "US"
        const val ALL_ENTITY_SUB_TYPES = "all_entity_sub_types"

        /**
         * Each [ArticleXRayEntityTypes.KNOWN_ENTITY_TYPES] will be allowed to show all entity sub-types
         */
        val DEFAULT_ALLOWED_TYPES: Map<String, Set<String>> =
            ArticleXRayEntityTypes.KNOWN_ENTITY_TYPES.associate {
                // Every known type maps to the catch-all marker set rather than to explicit
                // sub-types.
                it to setOf(ALL_ENTITY_SUB_TYPES)
            }

        /**
         * Normalize [allowedTypes] input
         *
         * @param [allowedTypes] the input types to be normalized.
         * @return the normalized allowed types, without blank types or types with no sub-types.
         */
        private fun normalizeAllowedTypes(allowedTypes: Map<String, Set<String>>): Map<String, Set<String>> {
            // Keys that differ only in case or surrounding spaces collapse to one key; toMap keeps
            // the last pair's sub-types, not a union.
            return allowedTypes.mapNotNull { (type, subTypes) ->
                val validType = type.trim().lowercase()
                val validSubTypes = subTypes.map { it.trim().lowercase() }.filter { it.isNotBlank() }

                if (validType.isBlank() || validSubTypes.isEmpty()) {
                    null
                } else {
                    validType to validSubTypes.toSet()
                }
            }.toMap()
        }
    }
}
