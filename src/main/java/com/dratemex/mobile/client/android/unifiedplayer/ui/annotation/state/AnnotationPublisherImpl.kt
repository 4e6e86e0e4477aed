/*
 * Coordinates a player and an annotation web view. It reads media, cue and session data, turns the
 * media item's annotation data into JSON, and posts messages to the page through
 * evaluateJavascript. A replaceable current handler state, produced by the injected factory,
 * receives screen-mode changes and is swapped by the changeTo methods. The states call back into
 * this object for data and for outgoing messages. Messages from the page are parsed here with Gson
 * to read their method and payload fields, and the player and plugin are looked up on the web view
 * on each access.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.state

import android.content.Context

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationCommonParams
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationDisplayParams
import com.dratemex.mobile.client.android.analytics.util.ScreenModeE
import com.dratemex.mobile.client.android.log.TinyLoggerBase
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.cue.CueAnalyticsInformation
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.annotations.VideoAnnotationDetails
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.AnnotationPlugin
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.webview.VideoAnnotationWebview

/*
    Annotation publisher has a fairly complex job here - it tracks UI and player states and
    coordinates them in the communication between these two layers of the Annotation system.
 */
class AnnotationPublisherImpl constructor(
    val videoAnnotationWebview: VideoAnnotationWebview,
    val annotationHandlerStateFactory: AnnotationHandlerStateFactory = AnnotationHandlerStateFactory()
) {
    companion object {
        private const val TAG = "AnnotationPublisherImpl"
        //error code
        const val HANDLER_INVALID_URL_ERROR_CODE = "302"
        /**
         * HANDLER_JSON_DATA_METHOD names the top-level key read by getHandlerJsonDataMethod;
         * MESSAGE and DISPLAYED are keys inside the payload object.
         */
        const val HANDLER_JSON_INVALID_ERROR_CODE = "301"
        // handler Json data
        const val HANDLER_JSON_DATA_METHOD = "method"
        const val MESSAGE = "message"
        const val DISPLAYED = "displayed"
    }

    // Player data
    var sapiMediaItem: SapiMediaItem? = null
    var cueAnalyticsInformation: CueAnalyticsInformation = CueAnalyticsInformation()
    var cues: List<Cue> = ArrayList()
    /**
     * Stays -1 until something assigns it; onInit passes it as-is into the init analytics event.
     */
    var annotationCount: Int = -1

    var screenMode: ScreenModeE = ScreenModeE.WINDOWED
    /**
     * Runs during construction and hands `this` to the factory before the properties declared
     * below are assigned, so a state's constructor must not read annotationData or the session
     * ids.
     */
    var currentAnnotationHandlerState: AnnotationHandlerState = createReadyState()
    /**
     * Cache written by annotationDetailsJson; it starts as an empty JsonObject and is set to null
     * when the parsed data is not an object.
     */
    var annotationData: JsonElement? = JsonObject()

    var playerSessionId: String = ""
    var videoSessionId: String = ""

    /**
     * Taken from cueAnalyticsInformation on each read, so replacing that object changes the index
     * reported in display events.
     */
    val annotationIndex: Int
        get() = cueAnalyticsInformation.cueEntryIndex

    /*
    Annotation Handler Function
   */
    fun changeToAnnotationInitState() {
        // Each changeTo method replaces the current state with a fresh object from the factory;
        // callers that want the new state to handle a message must re-dispatch it themselves.
        currentAnnotationHandlerState = annotationHandlerStateFactory.createAnnotationInitState(this)
    }

    fun changeToAnnotationReadyState() {
        currentAnnotationHandlerState = annotationHandlerStateFactory.createAnnotationReadyState(this)
    }

    fun changeToAnnotationClickableState() {
        currentAnnotationHandlerState = annotationHandlerStateFactory.createAnnotationClickableState(this)
    }

    private fun createReadyState(): AnnotationHandlerState = annotationHandlerStateFactory.createAnnotationReadyState(this)

    fun changeToAnnotationIllegalState() {
        currentAnnotationHandlerState = annotationHandlerStateFactory.createAnnotationIllegalState(this)
    }

    private val annotationDataString: String?
        get() {
            return videoAnnotationDetails?.let { videoAnnotationDetails ->
                videoAnnotationDetails.annotationData
            }
        }

    fun getCommonParams(annotationType: String, playbackTime: Int): VideoAnnotationCommonParams {
        return VideoAnnotationCommonParams(annotationType, playbackTime)
    }

    fun getDisplayParams(json: String): VideoAnnotationDisplayParams {
        return VideoAnnotationDisplayParams(isAnnotationDisplayed(json), getAnnotationDisplayMessage(json))
    }

    /**
     * Despite its name, this is the player's current position at the time of the read, or -1 when
     * no player is attached.
     */
    val playerEnterAnnotationTime: Int
        get() {
            return vdmsPlayer?.let { vdmsPlayer ->
                vdmsPlayer.currentPositionMs.toInt()
            } ?: -1
        }

    /*
    Annotation Webview Function
   */
    private val videoAnnotationDetails: VideoAnnotationDetails?
        get() {
            return sapiMediaItem?.let { sapiMediaItem ->
                sapiMediaItem.videoAnnotationDetails
            }
        }


    private fun getPayloadFromPostMessage(json: String): JsonElement {
        // Throws IllegalStateException when the top level is not a JSON object.
        val jsonObject = JsonParser.parseString(json).asJsonObject
        return jsonObject["payload"]
    }

    fun getAnnotationDisplayMessage(json: String): String {
        // For example, a message whose payload is {"displayed":true,"message":"shown"} gives
        // "shown" here and true from isAnnotationDisplayed.
        return getPayloadFromPostMessage(json).asJsonObject[MESSAGE].asString
    }

    fun isAnnotationDisplayed(json: String): Boolean {
        return getPayloadFromPostMessage(json).asJsonObject[DISPLAYED].asBoolean
    }

    fun removeTelemetryListener() {
        vdmsPlayer?.removeTelemetryListener(videoAnnotationWebview.telemetryListener)
    }

    fun getHandlerJsonDataMethod(json: String): JsonElement? {
       // Returns null when the "method" key is absent; malformed text throws JsonParseException.
       return JsonParser.parseString(json).asJsonObject[HANDLER_JSON_DATA_METHOD]
    }

    val context: Context
        get() {
            return videoAnnotationWebview.context
        }

    fun removeCueListener() {
        vdmsPlayer?.removeCueListener(videoAnnotationWebview.cueListener)
    }

    fun onUpdateScreenMode(screenModeE: ScreenModeE) {
        currentAnnotationHandlerState.onUpdateScreenMode(screenModeE)
    }

    fun logPlayerEvent(event: TelemetryEvent) {
        vdmsPlayer?.logEvent(event)
    }

    /*
      Communicate with JavaScript Methods Function
     */
    fun evaluateJavascriptInWebView(dataFromPlayerToAnnotationHandlerString: String) {
        try {
            // The argument is spliced into the script as a JavaScript expression, so it must be a
            // JSON literal; the page receives it as a string through postMessage with target
            // origin '*', and the null callback ignores the result.
            videoAnnotationWebview.evaluateJavascript("javascript: window.postMessage(JSON.stringify($dataFromPlayerToAnnotationHandlerString), '*')", null)
        } catch (exception: Exception) {
            TinyLoggerBase.logE(TAG, " evaluateJavascriptInWebView: exception - $exception", exception)
            // Any exception is logged and moves the handler to the illegal state, so later
            // callbacks run against that state.
            changeToAnnotationIllegalState()
        }
    }

    fun getUUID(): String {
        return sapiMediaItem?.mediaItemIdentifier?.id ?: ""
    }

    val annotationType: String
        get() {
            // An empty string when there is no media item or no annotation details.
            return videoAnnotationDetails?.let {
                it.videoAnnotationType
            } ?: ""
        }

    val annotationPlugin: AnnotationPlugin?
        get() = videoAnnotationWebview.getAnnotationPlugin()

    val annotationDetailsJson: JsonElement?
        get() {
            // Reparses on every read; if parsing throws, the earlier annotationData is returned
            // unchanged, which on first use is an empty JsonObject.
            try {
                val jsonObject = JsonParser.parseString(annotationDataString)
                annotationData = if (jsonObject is JsonObject) jsonObject else null
            } catch (e: Exception) {
                TinyLoggerBase.logE(TAG, "onInit: failed $e ", e)
            }
            return annotationData
        }

    val vdmsPlayer: VDMSPlayer?
        get() = videoAnnotationWebview.player

}
