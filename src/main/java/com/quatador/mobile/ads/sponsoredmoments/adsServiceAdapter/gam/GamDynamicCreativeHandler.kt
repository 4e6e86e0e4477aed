/*
 * Lets a GAM creative's web page send requests to the app and get replies back.
 * addDynamicCreativeInterface turns on JavaScript in the creative's web view, registers
 * GamPostMessageHandler as smsdkHandler and reloads the page. Each posted message is parsed and
 * checked against the allow list from SMAdManager. A message whose JSON is not already pending is
 * stored in pendingRequest with a CompletableDeferred, and a coroutine hands both to the listener.
 * The coroutine waits for the deferred with a timeout, then posts the reply into the page on the
 * main thread and reports success or failure. removeCreativePendingResponse cancels unfinished
 * requests, clears the map and allows the bridge to be registered again.
 */
package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam

import android.annotation.SuppressLint
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.webkit.JavaScriptReplyProxy
import androidx.webkit.WebMessageCompat
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import com.quatador.mobile.ads.sponsoredmoments.Global
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.json.JSONException
import org.json.JSONObject

class GamDynamicCreativeHandler (gamDynamicCreativeListener: GamDynamicCreativeListener) {

    companion object{
        val TAG: String = GamDynamicCreativeHandler::class.java.simpleName
        /**
         * The value is in milliseconds: three minutes gives 180000, the withTimeout limit used
         * when the listener's responseTimeoutInMillis is null.
         */
        val DEFAULT_APP_RESPONSE_TIMEOUT_IN_MINUTE = TimeUnit.MINUTES.toMillis(3)

    }

    internal val listener = gamDynamicCreativeListener

    /**
     * Set by the first addDynamicCreativeInterface call even when no web view or feature support
     * is found, and cleared only by removeCreativePendingResponse.
     */
    val webViewHasReloaded = AtomicBoolean(false)

    /** Pending creative requests, keyed by the request message JSON */
    val pendingRequest = ConcurrentHashMap<String, CompletableDeferred<JSONObject?>>()

    /**
     * Enables JavaScript on the web view inside the given view, registers the
     * message bridge on it and reloads it.
     *
     * @param view The GAM View of this Creative.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun addDynamicCreativeInterface(view: View) {
        // add the GamPostMessageHandler only once until removeCreativePendingResponse() resets the flag
        if (!webViewHasReloaded.compareAndSet(false, true)) return
        // The cast throws ClassCastException when view is not a ViewGroup, and the flag stays set.
        val webView = MiscUtils.findWebViewInViewGroup(view as ViewGroup)
        // Without WEB_MESSAGE_LISTENER support nothing is registered, so the page never gets a
        // smsdkHandler object.
        if (webView != null && WebViewFeature.isFeatureSupported(WebViewFeature.WEB_MESSAGE_LISTENER)) {
            val settings: WebSettings = webView.settings
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // The "*" rule lets frames from any origin reach the handler; postMessage filters
            // origins later against the allow list.
            WebViewCompat.addWebMessageListener(
                webView,
                "smsdkHandler",
                setOf("*"),
                GamPostMessageHandler(webView)
            )
            // The page is loaded again so that its new document gets the smsdkHandler object the
            // listener injects.
            webView.reload()
        }
    }

    /**
     * Bridge registered on the creative's web view as `smsdkHandler`, so that a
     * message posted from JS goes directly to the App:
     * ```
     *  smsdkHandler.postMessage(message);
     *  ```
     * The message is a JSON string with a `message` object:
     * ```
     *  {
     *      "message": {
     *          ...
     *      }
     *  }
     *  ```
     * It is taken only from a frame whose origin, as the web view reports it, is in the allow list.
     */
    inner class GamPostMessageHandler(internal val webView: WebView) : WebViewCompat.WebMessageListener {
        override fun onPostMessage(view: WebView, message: WebMessageCompat, sourceOrigin: Uri, isMainFrame: Boolean, replyProxy: JavaScriptReplyProxy) {
            // A null payload becomes the empty string, which postMessage rejects and reports as a
            // failure.
            postMessage(message.data ?: "", sourceOrigin.toString())
        }

        fun postMessage(eventMessage: String, creativeOrigin: String) {
            try {
                if (TextUtils.isEmpty(eventMessage)) {
                    throw IllegalArgumentException("Request message from Creative is null or empty")
                }
                // Malformed JSON throws JSONException here, and the outer catch reports it through
                // onResponseToCreativeFailure.
                val arr = JSONObject(eventMessage)
                if (!arr.has("message") || arr.isNull("message")) {
                    throw JSONException("Missing message content for request message from Creative")
                }

                val receiveJsonMsg = arr.getJSONObject("message")

                // A null allow list, or an origin missing from it, drops the message with no
                // callback to the listener.
                val allowList = SMAdManager.getInstance().creativeOriginAllowList?: return
                if (!allowList.contains(creativeOrigin)) return

                /** If receiving the pending request, we will reject it*/
                val respond = CompletableDeferred<JSONObject?>()
                // The key is the message object's JSON text, so if {"id":1} is posted twice while
                // the first is still pending, only the first is handled.
                val result = pendingRequest.putIfAbsent(receiveJsonMsg.toString(), respond)
                if(result != null){ return }

                // Each request runs in its own scope on the IO dispatcher, so this method returns
                // to the web view without waiting for the reply.
                val job = CoroutineScope(Global.shared.ioDispatcher)
                job.launch {
                    try {
                        // The reply comes only from the listener completing respond; this
                        // coroutine just waits on it.
                        listener.onReceiveCreativeRequest(receiveJsonMsg, respond)

                        val timeout = listener.responseTimeoutInMillis?: DEFAULT_APP_RESPONSE_TIMEOUT_IN_MINUTE

                        // Throws TimeoutCancellationException when the time runs out, or
                        // CancellationException when removeCreativePendingResponse cancels
                        // respond; the catch below reports both.
                        val responseMsg = withTimeout(timeout) {
                            respond.await()
                        }

                        // WebView calls must run on the main thread, so the reply is posted from
                        // the main dispatcher.
                        withContext(Global.shared.mainImmediateDispatcher){
                            // The page receives an object shaped as {"benji":{"data":<listener
                            // reply>}}.
                            val pendingResponseMsg = mapOf(
                                "benji" to JSONObject(mapOf(
                                                "data" to responseMsg
                                            ))
                            )

                            // Escaped for the single-quoted JS string so JSON.parse gets the exact JSON text
                            val escapedResponseMsg = JSONObject(pendingResponseMsg).toString()
                                .replace("\\", "\\\\")
                                .replace("'", "\\'")

                            // For example, a reply containing it's becomes it\'s and each
                            // backslash is doubled, so the JS literal decodes back to the same
                            // JSON text.
                            val code = """
                                        (function() {
                                            try {
                                                window.postMessage(JSON.parse('${escapedResponseMsg}'));
                                                return 'success'; 
                                            } catch (e) {
                                                return 'Error in parsing response message: ' + JSON.stringify(e);                                      
                                            }  
                                        })();
                                        """.trimIndent()

                            // The callback gets the script's result as a JSON string such as
                            // "success" in quotes, which the regex strips before comparing.
                            webView.evaluateJavascript(code) { value ->
                                if (value?.replace("^\"|\"$".toRegex(), "") == "success") {
                                    listener.onResponseToCreativeSuccess()
                                } else {
                                    listener.onResponseToCreativeFailure(value)
                                }
                            }
                        }

                    } catch (e: Exception) {
                        // Reports the exception message on timeout, on cancellation, when the
                        // listener throws, or when building the script fails.
                        listener.onResponseToCreativeFailure(e.localizedMessage)
                    } finally {
                        // The key is removed whatever the outcome, so the same request can be
                        // accepted again later.
                        pendingRequest.remove(receiveJsonMsg.toString())
                    }
                }
            } catch (e: Exception) {
                listener.onResponseToCreativeFailure(e.localizedMessage)
            }
        }

    }

    /**
     * Cancel the jobs of the pendingRequests.
     * Clean the pendingRequest map.
     */
    fun removeCreativePendingResponse(){
        // Only deferreds not yet completed are cancelled, which makes their waiting coroutines
        // fail and report through onResponseToCreativeFailure.
        pendingRequest.forEach { entry ->
            val job = entry.value
            if (job.isCompleted) return@forEach
            job.cancel()
        }
        // Resetting the flag lets the next addDynamicCreativeInterface call register the bridge
        // and reload again.
        webViewHasReloaded.set(false)
        pendingRequest.clear()
    }
}
