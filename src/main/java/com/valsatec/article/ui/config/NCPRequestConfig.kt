package com.valsatec.article.ui.config

import java.util.HashMap

/**
 * Configuration data class used for NCP GraphQL endpoint when fetching the article
 *
 * @property baseUrl The base url for the NCP GraphQL endpoint (excluding the nameSpace part)
 * @property nameSpace The name space for NCP queries.
 * @property queryId The query Id of the saved NCP query.
 * @property queryVersion The query version of the saved NCP query.
 * @property caasAppIdParamName The name used for the caas appId. Defaults to caasAppId.
 * @property caasAppId A string that identifies the app that is fetching the content. Required if [streamName] is not set.
 * @property caasAppName A string that identifies the app that is fetching the content.
 * @property site A string that identifies the content lifestyle across multiple apps.
 * @property configId The config id used for the request.
 * @property streamName The streamName used by the backend. Required if [caasAppId] is not set.
 * @property lang Used as a request parameter for the NCP GraphQL endpoint.
 * @property region Used as a request parameter for the NCP GraphQL endpoint. Example: HK
 * @property storiesCount The number of adjacent stories to fetch for the current story. Default is the next 5 stories.
 * @property additionalRequestParams A hashmap containing any additional request query parameters for the NCP GraphQL endpoint.
 * @property customHeaders Any custom request headers for the NCP GraphQL endpoint.
 * @property enableBodySplitStoryContinues Split the next stories into different body items.
 * @property articleSlottingConfig Configuration regarding the body slotting
 * @property overrideConfig a param to add to the query parameters "overrideConfig" to override the server side config.
 * @property previewStage a param to add to the query parameters "previewStage" to return content from a target stage.
 * @property enableLiveBlogSharePost Enable the live blog share feature.
 * @property enableInlinePCE Decide whether to show the PCE body item inline or not
 */
data class NCPRequestConfig(
    val baseUrl: String,
    val nameSpace: String,
    val queryId: String,
    val queryVersion: String,
    val caasAppIdParamName: String = "caasAppId",
    val caasAppId: String? = null,
    val caasAppName: String? = null,
    val site: String? = null,
    val configId: String?,
    val streamName: String? = null,
    val lang: String = "",
    val region: String = "",
    val storiesCount: Int = 5,
    val additionalRequestParams: HashMap<String, String> = HashMap(),
    val customHeaders: HashMap<String, String> = HashMap(),
    val enableBodySplitStoryContinues: Boolean,
    val articleSlottingConfig: ArticleSlottingConfig = ArticleSlottingConfig(),
    val overrideConfig: Boolean = false,
    val previewStage: String = "",
    val enableLiveBlogSharePost: Boolean = false,
    val enableInlinePCE: Boolean = false
) {
    /**
     * Collects values through chained setters and checks the required ones in build. Calling a
     * setter again overwrites the earlier value.
     */
    class Builder {
        // Required parameters
        private var baseUrl: String? = null
        private var nameSpace: String? = null
        private var queryId: String? = null
        private var queryVersion: String? = null

        /**
         * Not checked for blank; an empty name is passed through to the config.
         */
        private var caasAppIdParamName: String = "caasAppId"
        private var caasAppId: String? = null
        private var caasAppName: String? = null
        private var site: String? = null

        private var configId: String? = null
        private var streamName: String? = null

        /**
         * One map instance per builder. Every config built from this builder without a new map set
         * shares the same default instance.
         */
        private var additionalRequestParams: HashMap<String, String> = HashMap()
        private var customHeaders: HashMap<String, String> = HashMap()
        private var lang: String = ""
        private var region: String = ""
        private var storiesCount: Int = 5

        /**
         * The constructor has no default for this flag, but the builder falls back to false.
         */
        private var enableBodySplitStoryContinues: Boolean = false

        /**
         * Nullable so that build can tell "never set" apart and supply a fresh default at build
         * time.
         */
        private var articleSlottingConfig: ArticleSlottingConfig? = null
        private var overrideConfig: Boolean = false
        private var previewStage: String = ""

        private var enableLiveBlogSharePost = false
        private var enableInlinePCE = false

        /**
         * Each setter returns this builder via apply, so calls can be chained in any order.
         */
        fun baseUrl(baseUrl: String) = apply { this.baseUrl = baseUrl }
        fun nameSpace(nameSpace: String) = apply { this.nameSpace = nameSpace }
        fun queryId(queryId: String) = apply { this.queryId = queryId }
        fun queryVersion(queryVersion: String) = apply { this.queryVersion = queryVersion }

        fun caasAppIdParamName(caasAppIdParamName: String) = apply { this.caasAppIdParamName = caasAppIdParamName }
        fun caasAppId(caasAppId: String) = apply { this.caasAppId = caasAppId }
        fun caasAppName(caasAppName: String) = apply { this.caasAppName = caasAppName }
        fun site(site: String) = apply { this.site = site }

        /**
         * Unlike the other setters this one accepts null, so a previously set configId can be
         * cleared.
         */
        fun configId(configId: String?) = apply { this.configId = configId }
        fun streamName(streamName: String) = apply { this.streamName = streamName }

        /**
         * The given map is stored by reference, not copied. Later changes to it by the caller show
         * up in any config built afterwards and in configs already built.
         */
        fun additionalRequestParams(additionalRequestParams: HashMap<String, String>) =
            apply { this.additionalRequestParams = additionalRequestParams }
        fun customHeaders(customHeaders: HashMap<String, String>) = apply { this.customHeaders = customHeaders }
        fun lang(lang: String) = apply { this.lang = lang }
        fun region(region: String) = apply { this.region = region }
        /**
         * Not range checked; zero or negative values reach the config unchanged.
         */
        fun storiesCount(storiesCount: Int) = apply { this.storiesCount = storiesCount }

        fun enableBodySplitStoryContinues(enableStoryContinues: Boolean) =
            apply { this.enableBodySplitStoryContinues = enableStoryContinues }

        fun articleSlottingConfig(articleSlottingConfig: ArticleSlottingConfig) =
            apply { this.articleSlottingConfig = articleSlottingConfig }

        fun overrideConfig(overrideConfig: Boolean) = apply { this.overrideConfig = overrideConfig }

        fun previewStage(previewStage: String) = apply { this.previewStage = previewStage }

        fun enableLiveBlogSharePost(enableLiveBlogSharePost: Boolean) =
                apply { this.enableLiveBlogSharePost = enableLiveBlogSharePost }

        fun enableInlinePCE(enableInlinePCE: Boolean) =
                apply { this.enableInlinePCE = enableInlinePCE }

        fun build(): NCPRequestConfig {
            // isNullOrBlank rejects null, empty and whitespace-only values alike, so "  " fails
            // the same way as never calling the setter.
            if (baseUrl.isNullOrBlank()) {
                throw IllegalArgumentException("baseUrl must be set!")
            }
            if (nameSpace.isNullOrBlank()) {
                throw IllegalArgumentException("nameSpace must be set!")
            }

            if (queryId.isNullOrBlank()) {
                throw IllegalArgumentException("queryId must be set!")
            }

            if (queryVersion.isNullOrBlank()) {
                throw IllegalArgumentException("queryVersion must be set!")
            }

            // Either caasAppId or streamName has to be present
            if (caasAppId.isNullOrBlank() && streamName.isNullOrBlank()) {
                throw IllegalArgumentException("caasAppId must be set!")
            }

            // The non-null assertions below cannot throw, because the checks above already
            // rejected null for these four fields. A missing slotting config becomes a new default
            // ArticleSlottingConfig, matching the constructor default.
            return NCPRequestConfig(
                baseUrl = baseUrl!!,
                nameSpace = nameSpace!!,
                queryId = queryId!!,
                queryVersion = queryVersion!!,
                caasAppIdParamName = caasAppIdParamName,
                caasAppId = caasAppId,
                caasAppName = caasAppName,
                site = site,
                configId = configId,
                streamName = streamName,
                lang = lang,
                region = region,
                storiesCount = storiesCount,
                additionalRequestParams = additionalRequestParams,
                customHeaders = customHeaders,
                enableBodySplitStoryContinues = enableBodySplitStoryContinues,
                articleSlottingConfig = articleSlottingConfig ?: ArticleSlottingConfig(),
                overrideConfig = overrideConfig,
                previewStage = previewStage,
                enableLiveBlogSharePost = enableLiveBlogSharePost,
                enableInlinePCE = enableInlinePCE
            )
        }
    }
}
