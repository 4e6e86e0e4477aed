/*
 * Bundles the network settings for the xray feature: a base URL, a namespace, an optional site,
 * and query and app identifiers. The nested builder supplies defaults, lets callers override only
 * the base URL, and checks that URL in build.
 */
package com.valsatec.article.ui.xray.config

data class XRayNetworkConfig(
    val baseUrl: String,
    val nameSpace: String,
    var site: String?,
    val queryId: String,
    val queryVersion: String,
    val appId: String
) {
    class Builder {
        private var baseUrl: String = "https://content-gateway.example/"
        private var nameSpace: String = "media"
        private var site: String? = null
        private var queryId: String = "deeplink-xray"
        private var queryVersion: String = "v1"
        private var appId: String = "xray"

        fun baseUrl(baseUrl: String) = apply { this.baseUrl = baseUrl }
        fun build(): XRayNetworkConfig {
            // isBlank also rejects whitespace, so baseUrl("  ") makes build throw.
            if (baseUrl.isBlank()) {
                throw IllegalArgumentException("baseUrl must be set!")
            }
            return XRayNetworkConfig(baseUrl, nameSpace, site, queryId, queryVersion, appId)
        }
    }
}
