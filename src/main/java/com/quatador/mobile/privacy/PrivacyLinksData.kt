/*
 * Parses a privacy links JSON object into a brand, a device locale and a list of link items, and
 * looks up the dashboard entry among them. from reads the top-level fields and passes the links
 * array to parseLinks. parseLinks keeps only entries with a usable key, label and URL. For each
 * rejected entry it logs a privacy_links_parse_failure event carrying a JSON error description,
 * then moves on to the next entry.
 */
package com.quatador.mobile.privacy

import android.content.Context
import android.webkit.URLUtil
import androidx.annotation.RestrictTo
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

/**
 * Instances come only from from(), since the constructor is private; brand and locale are empty
 * strings when the JSON omits them, because optString is used.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class PrivacyLinksData private constructor(
    val brand: String,
    val locale: String,
    val links: List<PrivacyLinkItem>
) {
    /**
     * url keeps its original case even though validation runs on a lowercased copy, and an absent
     * iconUrl is stored as an empty string rather than null.
     */
    data class PrivacyLinkItem (
        val key: String,
        val label: String,
        val url: String,
        val iconUrl: String?,
        val requiresDeviceSession: Boolean = false,
        val requiresDeviceVerifier: Boolean = false
    )

    /**
     * Returns the first link whose key matches dashboard in any case, or null when none does. With
     * localeCheck true the match is also dropped unless locale equals Identifiers.locale ignoring
     * case; false and null both skip that check.
     */
    fun getDashboardLinkItem(localeCheck: Boolean? = false): PrivacyLinkItem? {
        return if (links.isEmpty()) null else
            links.find {
                it.key.equals(KEY_DASHBOARD, ignoreCase = true)
            }?.let {
                if (localeCheck == true) {
                    if (locale.equals(Identifiers.locale, ignoreCase = true)) {
                        it
                    } else {
                        null
                    }
                } else {
                    it
                }
            }
    }

    companion object {
        const val KEY_DASHBOARD = "dashboard"

        @JvmStatic
        @Throws(JSONException::class)
        fun from(context: Context, linksObj: JSONObject?): PrivacyLinksData? {
            if (linksObj == null) {
                return null
            }

            // Parse brand and locale info
            val brand = linksObj.optString("brand")
            val locale = linksObj.optString("deviceLocale")

            // Parse the links
            val arr = linksObj.optJSONArray("links")
            val links: List<PrivacyLinkItem> = parseLinks(context, arr)
            return PrivacyLinksData(brand, locale, links)
        }

        /**
         * Quotes the offending key and its value (or the words not present in JSON) into a
         * template with the whole link object, then reparses and serializes it compactly. For
         * example, a blank label yields {"error":{"key":"label","value":""},"privacy_link":{...}}.
         * The value is read from linkObj only when isNotPresent is false, so callers pass false
         * only for keys already read.
         */
        private fun buildErrorJson(errorAtKey: String, isNotPresent: Boolean, linkObj: JSONObject): String {
            return JSONObject("""
            {
                "error": {
                    "key": ${JSONObject.quote(errorAtKey)},
                    "value": ${JSONObject.quote((if (isNotPresent) "not present in JSON" else linkObj[errorAtKey]).toString())}
                },
                "privacy_link": $linkObj
            }
            """).toString().trim()
        }

        @Suppress("NestedBlockDepth")
        private fun parseLinks(context: Context, arr: JSONArray?): List<PrivacyLinkItem> {
            if (arr == null) {
                return listOf()
            }

            val result = mutableListOf<PrivacyLinkItem>()
            val arrLength = arr.length()
            for (i in 0 until arrLength) {
                // NOTE if multiple exceptions here, would only catch the first one
                val linkObj = arr.optJSONObject(i)
                // Entries that are not JSON objects are skipped without logging, since
                // optJSONObject returns null for them.
                if (linkObj != null) {
                    // Updated before each required getString, so that if the read throws, the
                    // catch block reports which property was being read.
                    var currPropertyBeingParsed = "key"
                    try {
                        val key = linkObj.getString("key")
                        currPropertyBeingParsed = "label"
                        val label = linkObj.getString("label")
                        currPropertyBeingParsed = "url"
                        val url = linkObj.getString("url")
                        // Required fields are checked in key, label, url order, and only the first
                        // bad one is logged; the literal text null counts as missing.
                        if (key == null || key.isBlank() || key.equals("null", ignoreCase = true)) {
                            PrivacyLog.with()
                                .errorMessage(buildErrorJson("key", false, linkObj))
                                .logEvent(context, "privacy_links_parse_failure")
                        } else if (label == null || label.isBlank() || label.equals("null", ignoreCase = true)) {
                            PrivacyLog.with()
                                .errorMessage(buildErrorJson("label", false, linkObj))
                                .logEvent(context, "privacy_links_parse_failure")
                        } else {
                            if (url != null && !url.isBlank() && !url.equals("null", ignoreCase = true)) {
                                val lowerCaseUrl = url.lowercase(Locale.ROOT)
                                if (URLUtil.isValidUrl(lowerCaseUrl)) {
                                    val iconurl = linkObj.optString("iconUrl")  // NOTE optional
                                    // The JSON names requireDeviceSessionId and
                                    // requireDeviceVerifier map to these flags, and optBoolean
                                    // gives false when they are absent.
                                    val requiresDeviceSession = linkObj.optBoolean("requireDeviceSessionId")
                                    val requiresDeviceVerifier = linkObj.optBoolean("requireDeviceVerifier")
                                    result.add(PrivacyLinkItem(key, label, url, iconurl, requiresDeviceSession, requiresDeviceVerifier))
                                    // Skips the URL failure log below, which every other path
                                    // through this branch reaches.
                                    continue
                                }
                            }
                            // Reached for a blank, null-text or invalid URL; the raw url is
                            // attached alongside the error JSON.
                            PrivacyLog.with()
                                .uri(url ?: "")
                                .errorMessage(buildErrorJson("url", false, linkObj))
                                .logEvent(context, "privacy_links_parse_failure")
                        }
                    } catch (e: Exception) {
                        // A throw from any getString lands here and is logged as the current
                        // property being not present.
                        PrivacyLog.with()
                            .errorMessage(buildErrorJson(currPropertyBeingParsed, true, linkObj))
                            .logEvent(context, "privacy_links_parse_failure")
                    }
                }
            }
            // Hands out a read-only copy of the list being built.
            return result.toList()
        }
    }
}
