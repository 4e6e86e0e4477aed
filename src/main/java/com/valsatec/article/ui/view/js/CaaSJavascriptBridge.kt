/*
 * Receives calls from page JavaScript and routes each click payload to the Kotlin callbacks given
 * in the constructor. The JSON string is parsed once, and its consent flag, target and type are
 * checked independently, so one payload can trigger several callbacks.
 */
package com.valsatec.article.ui.view.js

import android.webkit.JavascriptInterface
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import org.json.JSONObject

/**
 * Java bridge to handle JavaScript callbacks from the CaaS story HTML.
 * Handles link clicks, share clicks and inline consent opt-in.
 */
open class CaaSJavascriptBridge(
    private val onConsentLinkClicked: (String) -> Unit,
    private val onStoryContinueClicked: (String) -> Unit,
    private val onY4CShareButtonClicked: (JSONObject) -> Unit,
    private val optInPCEConsent: () -> Unit,
    private val onJumpLinkClicked: (String) -> Unit
) {
    @JavascriptInterface
    fun onCaaSLinkClicked(rawJson: String) {
        // Blank payloads are dropped before parsing, since JSONObject throws on them.
        if (rawJson.isBlank()) return

        // Parse errors and exceptions thrown by the callbacks are logged as handled and are not
        // rethrown into the page.
        try {
            with(JSONObject(rawJson)) {
                val href = optString("href")
                // Missing keys read as false or an empty string, so a payload with both
                // isConsentLink and target "_self" calls both link callbacks with the same href.
                if (optBoolean("isConsentLink")) { onConsentLinkClicked(href) }
                if (optString("target") == "_self") { onJumpLinkClicked(href) }
                when (optString("type")) {
                    "liveblog-share-post" -> onY4CShareButtonClicked(this)
                    "story-continues" -> onStoryContinueClicked("story-continues")
                    "inline-consent-allow" -> optInPCEConsent()
                }
            }
        } catch (e: Exception) {
            // JSON parsing errors
            YCrashManager.logHandledException(e)
        }
    }

    companion object
}
