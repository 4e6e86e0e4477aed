/*
 * Extends the link bridge with two more page callbacks. Element positions are forwarded as given,
 * and page state strings are mapped to load and resize callbacks. The inherited link handling is
 * unchanged.
 */
package com.valsatec.article.ui.view.js

import android.webkit.JavascriptInterface
import org.json.JSONObject

/**
 * Java bridge to handle JavaScript callbacks from the CaaS story HTML.
 * Additionally reports element locations and web page state changes.
 */
class RubixCaaSJavascriptBridge(
        onConsentLinkClicked: (String) -> Unit,
        onStoryContinueClicked: (String) -> Unit,
        onY4CShareButtonClicked: (JSONObject) -> Unit,
        optInPCEConsent: () -> Unit,
        onJumpLinkClicked: (String) -> Unit,
        private val onElementResolved: (String, Int, Int, Int, Int) -> Unit,
        private val onWindowLoaded: () -> Unit,
        private val onWindowResized: () -> Unit
) : CaaSJavascriptBridge(
        onConsentLinkClicked,
        onStoryContinueClicked,
        onY4CShareButtonClicked,
        optInPCEConsent,
        onJumpLinkClicked
) {
    /**
     * Passes the element id, its x and y, and the page window size straight through without
     * conversion.
     */
    @JavascriptInterface
    fun locationFromWeb(elmId: String, x: Int, y: Int, htmlWindowWidth: Int, htmlWindowHeight: Int) {
        onElementResolved(elmId, x, y, htmlWindowWidth, htmlWindowHeight)
    }

    @JavascriptInterface
    fun onWebPageStateChange(state: String) {
        // Any state other than the two listed is ignored.
        when (state) {
            "onWindowLoad" -> onWindowLoaded()
            "onWindowResize" -> onWindowResized()
        }
    }

    companion object
}
