/*
 * Wraps a WebView that enables JavaScript, sends page callbacks to a VideoAnnotationWebviewClient
 * bound to the publisher, and starts loading the URL during construction. Back and forward keys
 * move through its own history when they can.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.webview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.webkit.WebView
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.state.AnnotationPublisherImpl

open class FullScreenWebView @SuppressLint("SetJavaScriptEnabled") @JvmOverloads constructor(
    context: Context, openUrl: String,
    annotationPublisherImpl: AnnotationPublisherImpl, attributeSet: AttributeSet? = null
) : WebView(context, attributeSet) {
    init {
        this.settings.javaScriptEnabled = true
        // The client is set before loadUrl, so the first load already goes through it.
        webViewClient = VideoAnnotationWebviewClient(annotationPublisherImpl)
        isClickable = true
        loadUrl(openUrl)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK &&
            canGoBack()
        ) {
            goBack()
            return true
        }
        if (keyCode == KeyEvent.KEYCODE_FORWARD &&
            canGoForward()
        ) {
            goForward()
            return true
        }
        // With no history in that direction, the key goes to the default WebView handling.
        return super.onKeyDown(keyCode, event)
    }
}
