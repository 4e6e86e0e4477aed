/*
 * Turns an ArticleAdMeta into a map of page-context targeting values keyed by
 * CustomTargetingKeys.targetingKey strings. initPageContextUtils must run first: it stores the
 * meta object and calls buildPageContextCustomMap. That method fills six keys from the
 * semicolon-separated rs string, adds a decoded page URL and comma-joined editorial tags, and
 * drops every null. The getters only read that finished map, and reading before initialization
 * throws UninitializedPropertyAccessException from the lateinit field.
 */
package com.quatador.mobile.ads.sponsoredmoments.utils

import android.text.TextUtils
import android.util.Log

import com.quatador.mobile.ads.sponsoredmoments.admeta.models.ArticleAdMeta

import java.net.URLDecoder
import java.nio.charset.StandardCharsets

class PageContextCustomsParams {
    /**
     * Holds only non-null values once built, and is replaced as a whole on each
     * initPageContextUtils call.
     */
    private lateinit var pageContextCustomMap: MutableMap<String, Any?>
    private lateinit var adMetaObj: ArticleAdMeta

    /**
     * A getter to get a map object that contains custom targeting key value pairs
     * for constructing page context @link PageContext
     *
     * @return the map object
     */
    val getPageContextCustomMap: Map<String, Any?>
        get() = pageContextCustomMap

    /**
     * A helper getter function can be called with @link CustomTargetingKeys that request
     * to get one of the ad request attribute map
     *
     * @param param a CustomTargetingKeys object to indicate the targeting key
     * @return a map object with the targeting key string as its key
     */
    fun getPageContextAttributeMap(param: CustomTargetingKeys): Map<String, String> {
        val target = param.targetingKey
        // A key that is absent, or whose value is not a String, yields an empty map rather than a
        // pair holding null.
        val value = pageContextCustomMap[target] as? String ?: return mapOf()

        return mapOf(target to value)
    }

    /**
     * a initializer function should be called to prepare pageContextParams Map object.
     *
     * @param adMetaDataObj an @link ArticleAdMeta object to construct page context
     */
    fun initPageContextUtils(adMetaDataObj: ArticleAdMeta) {
        adMetaObj = adMetaDataObj
        buildPageContextCustomMap()
    }

    companion object {
        private val logTag: String? = PageContextCustomsParams::class.simpleName

        /**
        Function used to parse auction signal keys and values from rs value part of admeta.
        By putting all information together when constructing the rs string, the keys and values
        should follow patterns as below:
        1> rs string contains 1st part of key value pairs with format of "key1:<key1_value>;key2:<key2_value>; ..."
        2> keys and values should NOT contain ':' and ';' characters;
         *
         * @param keys Enum class object
         * @param rs the rs string to parse
         * @return String value matched with key provided or null if no matched key found
         */
        private fun parseRsValue(keys: CustomTargetingKeys, rs: String?): String? {
            // Splits on ';' into pairs and each pair on ':' into key and value; with rs
            // "pt:home;pd:modal", a key whose targetingKey is "pd" gets "modal". A later duplicate
            // key overwrites an earlier one. Any segment without ':', such as the empty one after
            // a trailing ';', makes kv[1] throw, so the whole string yields null through the
            // catch.
            return try {
                rs?.let {
                    it.split(";").associate { pair ->
                        pair.split(":").let { kv -> kv[0] to kv[1] }
                    }.let { it[keys.targetingKey] }
                }
            } catch (e: Exception) {
                Log.e(logTag, "Parsing adMeta's rs value with an exception: $e")
                null
            }
        }
    }

    private fun resolveRsValue(param: CustomTargetingKeys): String? {
        return when {
            // A non-empty rs field takes precedence, and the site attribute map is consulted only
            // when rs is null or empty.
            !TextUtils.isEmpty(adMetaObj.rs) -> parseRsValue(param, adMetaObj.rs)
            adMetaObj.siteAttributeMap.containsKey("rs") -> parseRsValue(
                param,
                adMetaObj.siteAttributeMap["rs"] as String?
            )
            else -> null
        }
    }

    private fun resolveAdMetaValue(adMetaKey: CustomTargetingKeys): Any? {
        if (adMetaKey == CustomTargetingKeys.PAGE_URL) {
            // The URL is percent-decoded as UTF-8, so the length limit in
            // buildPageContextCustomMap applies to the decoded text.
            return if (!TextUtils.isEmpty(adMetaObj.pageUrl)) URLDecoder.decode(
                adMetaObj.pageUrl,
                StandardCharsets.UTF_8.toString()
            ) else null
        }
        if (adMetaKey == CustomTargetingKeys.EDITORIAL_TAGS) {
            // Semicolons become commas, so "news;sports" is stored as "news,sports"; a null
            // hashtag stays null and is filtered out later.
            return adMetaObj.hashtag?.replace(';', ',')
        }
        return null
    }

    private fun buildPageContextCustomMap() {
        val map = mutableMapOf<String, Any?>(
            CustomTargetingKeys.PAGE_TYPE.targetingKey to resolveRsValue(CustomTargetingKeys.PAGE_TYPE),
            CustomTargetingKeys.PAGE_CONTENT_TYPE.targetingKey to resolveRsValue(CustomTargetingKeys.PAGE_CONTENT_TYPE),
            CustomTargetingKeys.PAGE_DESIGN.targetingKey to resolveRsValue(CustomTargetingKeys.PAGE_DESIGN),
            CustomTargetingKeys.PAGE_NAME.targetingKey to resolveRsValue(CustomTargetingKeys.PAGE_NAME),
            CustomTargetingKeys.LMSID.targetingKey to resolveRsValue(CustomTargetingKeys.LMSID),
            CustomTargetingKeys.PSTAID.targetingKey to resolveRsValue(CustomTargetingKeys.PSTAID)
        )

        val pageUrl = resolveAdMetaValue(CustomTargetingKeys.PAGE_URL) as? String ?: ""
        // Only URLs of 1 to 511 characters are stored; a 600-character URL leaves the key out
        // entirely.
        if (pageUrl.isNotEmpty() && pageUrl.length < 512) {
            map[CustomTargetingKeys.PAGE_URL.targetingKey] = pageUrl
        }

        map[CustomTargetingKeys.EDITORIAL_TAGS.targetingKey] = resolveAdMetaValue(CustomTargetingKeys.EDITORIAL_TAGS)

        // Removing nulls here means any key without a value is simply absent from the map the
        // getters return.
        pageContextCustomMap = map.filterValues { it != null }.toMutableMap()
    }
}
