/*
 * Converts HTML entities back to text and derives reporting values from an ArticleContent.
 * UNESCAPE_HTML4 is built once from the commons-lang entity tables and reused by unescapeHtml4.
 * contentLicenseId pulls an identifier out of the article's ad metadata, and the two reported*
 * functions map the article's type to fixed strings. Each article-based function returns an empty
 * string or null when the article is null.
 */
package com.valsatec.article.ui.utils

import com.valsatec.article.ui.enums.ArticleType
import com.valsatec.article.ui.extensions.decodedHtml
import org.apache.commons.lang3.text.translate.AggregateTranslator
import org.apache.commons.lang3.text.translate.EntityArrays
import org.apache.commons.lang3.text.translate.LookupTranslator
import org.apache.commons.lang3.text.translate.NumericEntityUnescaper
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import org.json.JSONObject

internal object StringUtils {
    /**
     * At each position the aggregate tries the named-entity tables in order, then numeric
     * references such as &#169; or &#xA9;, and the first translator that consumes input wins.
     */
    @JvmField
    val UNESCAPE_HTML4 = AggregateTranslator(
        LookupTranslator(*toCharSequenceArrays(EntityArrays.BASIC_UNESCAPE())),
        LookupTranslator(*toCharSequenceArrays(EntityArrays.APOS_UNESCAPE())),
        LookupTranslator(*toCharSequenceArrays(EntityArrays.ISO8859_1_UNESCAPE())),
        LookupTranslator(*toCharSequenceArrays(EntityArrays.HTML40_EXTENDED_UNESCAPE())),
        NumericEntityUnescaper()
    )

    // Converts the entity tables into the CharSequence arrays expected by LookupTranslator
    private fun toCharSequenceArrays(source: Array<Array<String>>): Array<Array<CharSequence>> {
        // Each inner array is one entity pair, which the callers spread into LookupTranslator's
        // vararg as one element.
        return source.map { strings -> strings.map { it as CharSequence }.toTypedArray() }.toTypedArray()
    }

    @JvmStatic fun decodeHtmlString(encodedString: String): String {
        // An empty input is returned as is, without calling decodedHtml.
        return if (encodedString.isEmpty())
            encodedString
        else
            decodedHtml(encodedString)
    }

    @JvmStatic
    fun unescapeHtml4(input: String): String? {
        return UNESCAPE_HTML4.translate(input)
    }

    fun contentLicenseId(article: ArticleContent?): String? {
        if (article != null) {
            return try {
                val adMeta = article.adMeta?.toString()
                if (adMeta != null) {
                    val obj = JSONObject(adMeta)
                    // optString returns an empty string when the key is absent, which fails the
                    // regex and leads to null.
                    val string = obj.optString("siteAttribute")
                    // Group 1 captures the letters and digits after "lmsid:", so "lmsid:ab12;x"
                    // yields "ab12", while "lmsid:" with nothing after it yields an empty string
                    // rather than null.
                    val regex = Regex("lmsid:([a-zA-Z0-9]*)")
                    val match = regex.find(string)
                    if (match != null && match.groups.size > 1) {
                        match.groups[1]?.value
                    }
                    else {
                        null
                    }
                }
                else {
                    null
                }
            }
            catch (e: Exception) {
                // Malformed JSON or any other failure is logged as handled and reported as no id.
                YCrashManager.logHandledException(e)
                null
            }
        } else {
            return null
        }
    }

    fun reportedContentType(article : ArticleContent?) : String {
        return when {
            article == null -> ""
            // Live status takes precedence over type, so a live video still reports
            // storywithliveblog.
            article.isLive -> "storywithliveblog"
            else -> when (article.type) {
                ArticleType.VIDEO -> "video"
                ArticleType.SLIDE_SHOW -> "slideshow"
                else -> "story"
            }
        }
    }

    fun reportedType(article : ArticleContent?) : String {
        return when {
            article == null -> ""
            else -> when (article.type) {
                ArticleType.VIDEO -> "video"
                ArticleType.SLIDE_SHOW -> "slideshow"
                ArticleType.STORY -> "story"
                ArticleType.OFFNET -> "offnet"
                ArticleType.WEBPAGE -> "webpage"
            }
        }
    }
}
