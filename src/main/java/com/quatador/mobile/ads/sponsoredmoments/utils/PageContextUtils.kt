/*
 * Turns one article ad-meta object into a map of page-context targeting values.
 * initPageContextUtils stores the object and builds the map at once, so it must run before any
 * other method here, or the lateinit fields throw on access. Seven values come from a
 * semicolon-separated "rs" string of key:value pairs, and the page URL and editorial tags come
 * straight from the object. The map is shared object state and is replaced whole on each init.
 */
package com.quatador.mobile.ads.sponsoredmoments.utils

import android.text.TextUtils
import android.util.Log
import com.quatador.mobile.ads.sponsoredmoments.admeta.models.ArticleAdMeta

/**
 * PageContextUtils class for parsing adMeta and attributes data.
 */
object PageContextUtils {

    private val logTag = PageContextUtils::class.simpleName
    private lateinit var adMetaObj: ArticleAdMeta
    private lateinit var pageContextCustomMap: MutableMap<String, Any?>

    @JvmStatic
    fun initPageContextUtils(adMetaDataObj: ArticleAdMeta) {
        adMetaObj = adMetaDataObj
        // The map is built only here, so later changes to adMetaObj are not seen until the next
        // init.
        buildPageContextCustomMap()
    }

    @JvmStatic
    fun getPageContextAttributeMap(param: CustomTargetingKeys): Map<String, String> {
        val pageContextAttributeMap: MutableMap<String, String> = mutableMapOf()
        val adMetaValue: Any? = pageContextCustomMap.get(param.targetingKey)
        // Only String values are copied, so a missing key or a non-String value gives an empty
        // map, not null.
        if (adMetaValue is String) {
            pageContextAttributeMap.put(param.targetingKey, adMetaValue)
        }
        return pageContextAttributeMap
    }

    @JvmStatic
    val getPageContextCustomMap: MutableMap<String, Any?>
        get() = pageContextCustomMap

    @JvmStatic
    private fun buildPageContextCustomMap() {
        val map: MutableMap<String, Any?> = mutableMapOf(
            CustomTargetingKeys.PAGE_TYPE.targetingKey
                to getArticleContent(CustomTargetingKeys.PAGE_TYPE),
            CustomTargetingKeys.PAGE_CONTENT_TYPE.targetingKey
                to getArticleContent(CustomTargetingKeys.PAGE_CONTENT_TYPE),
            CustomTargetingKeys.PAGE_DESIGN.targetingKey
                to getArticleContent(CustomTargetingKeys.PAGE_DESIGN),
            CustomTargetingKeys.PRODUCT_VERSION.targetingKey
                to getArticleContent(CustomTargetingKeys.PRODUCT_VERSION),
            CustomTargetingKeys.PAGE_NAME.targetingKey
                to getArticleContent(CustomTargetingKeys.PAGE_NAME),
            CustomTargetingKeys.LMSID.targetingKey
                to getArticleContent(CustomTargetingKeys.LMSID),
            CustomTargetingKeys.PSTAID.targetingKey
                to getArticleContent(CustomTargetingKeys.PSTAID),
            CustomTargetingKeys.PAGE_URL.targetingKey
                to getAdMetaValue(CustomTargetingKeys.PAGE_URL),
            CustomTargetingKeys.EDITORIAL_TAGS.targetingKey
                to getAdMetaValue(CustomTargetingKeys.EDITORIAL_TAGS)
        )

        // Dropping nulls means callers never see a key that has no value, and LinkedHashMap keeps
        // the build order of the keys.
        val filteredMap = LinkedHashMap<String, Any?>()
        for ((key, value) in map) {
            if (value != null) {
                filteredMap[key] = value
            }
        }

        pageContextCustomMap = filteredMap
    }

    @JvmStatic
    fun getArticleContent(param: CustomTargetingKeys): String? {
        // A non-empty top-level rs wins, the site attribute "rs" is the fallback, and with neither
        // the result is null.
        return if (!TextUtils.isEmpty(adMetaObj.rs)) {
            parseRsValue(param, adMetaObj.rs)
        } else {
            if (adMetaObj.siteAttributeMap.containsKey("rs")) {
                val rsVal: String? = adMetaObj.siteAttributeMap["rs"] as String?
                parseRsValue(param, rsVal)
            } else {
                null
            }
        }
    }

    private fun parseRsValue(keys: CustomTargetingKeys, rsVal: String?): String? {
        var contentTopicFound: String? = null
        try {
            // For example "a:1;b:2" becomes {a=1, b=2}, and a repeated key keeps its last value. A
            // segment with no colon throws on it[1], and the catch then gives null for every key.
            val map: MutableMap<String, String>? = rsVal?.let { rsValue ->
                rsValue.split(";")
                    .map { it.split(":") }
                    .associateBy({ it[0] }, { it[1] })
                    .toMutableMap()
            }
            map?.let { it ->
                contentTopicFound = it[keys.targetingKey]
            }
        } catch (e: Exception) {
            Log.e(logTag, "Parsing adMeta's rs value with an exception: $e")
        }
        return contentTopicFound
    }

    @JvmStatic
    fun getAdMetaValue(adMetaKey: CustomTargetingKeys): Any? {
        var adMeta: Any? = null
        if (adMetaKey == CustomTargetingKeys.PAGE_URL) {
            adMeta = adMetaObj.pageUrl
        } else if (adMetaKey == CustomTargetingKeys.EDITORIAL_TAGS) {
            if (adMetaObj.hashtag != null) {
                // Semicolons become commas, so "x;y" gives "x,y". Keys other than PAGE_URL and
                // EDITORIAL_TAGS return null.
                adMeta = adMetaObj.hashtag?.replace(';', ',')
            }
        }
        return adMeta
    }
}
