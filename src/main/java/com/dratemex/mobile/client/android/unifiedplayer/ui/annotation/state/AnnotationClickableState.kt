/*
 * Drives the annotation web view while it accepts clicks. Player-side events such as context
 * changes, annotation start and end, and screen-mode changes become JSON messages sent through the
 * publisher's evaluateJavascriptInWebView. Messages posted back by the page arrive in
 * onPostMessage. There, a UI-updated message is logged as a display event, and any other method is
 * treated as a click. The click's payload fills the shared action and data fields, and the action
 * is then dispatched to open a URL, go full screen or close. Apart from those two fields, all
 * state lives in the AnnotationPublisherImpl, which supplies the player, media item, context and
 * web view.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.state

import android.content.pm.ActivityInfo
import android.util.Log
import android.view.View
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationClickEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationCommonParams
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationDisplayEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationWebViewCreatedEvent
import com.dratemex.mobile.client.android.analytics.util.ScreenModeE
import com.dratemex.mobile.client.android.log.TinyLoggerBase
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.annotationEnum.ClickActionsE
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.annotationEnum.EventMethod
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.data.JSHandlerEnterAnnotation
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.data.JSHandlerExitAnnotation
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.data.JSHandlerUpdateContext
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.data.JSHandlerUpdateScreen
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.webview.FullScreenWebViewActivity

class AnnotationClickableState(private val annotationPublisher: AnnotationPublisherImpl): AnnotationHandlerState {

    val gson = Gson()

    /**
     * Action read from the last click payload; it persists between messages and is read both by
     * the dispatch in onPostMessage and by logClickEvent.
     */
    var action = ""
    /**
     * Data from the last click whose payload carried something other than "{}"; a later click
     * without data keeps this value, and onOpenUrlClick passes it on.
     */
    var data = ""


    override fun onInit() {
        this.annotationPublisher.changeToAnnotationIllegalState()
    }

    override fun onAnnotationContextChange(annotationContext: Map<String, Any>) {
        JSHandlerUpdateContext(annotationContext).also {
            this.annotationPublisher.evaluateJavascriptInWebView(it.asJsonString())
        }
    }

    override fun onOpenUrlClick() {
        // The intent is built with the web view's context and the stored data, then started from
        // the publisher's context.
        this.annotationPublisher.context.startActivity(
                FullScreenWebViewActivity.create(
                        this.annotationPublisher.videoAnnotationWebview.context,
                        data,
                        annotationPublisher
                )
        )
    }

    override fun onFullScreenIconClick() {
        // Does nothing when no Activity can be found from the publisher's context; otherwise it
        // forces landscape, logs the event and updates the screen mode.
        ActivityUtil.scanForActivity(this.annotationPublisher.context)?.also {
            it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            this.annotationPublisher.logPlayerEvent(VideoAnnotationWebViewCreatedEvent())
            this.annotationPublisher.onUpdateScreenMode(ScreenModeE.FULLSCREEN)
        }
    }

    override fun onDoneClick() {
        // Skipped when the view is rendered by a layout editor (isInEditMode); otherwise the web
        // view is hidden and both the cue and telemetry listeners are removed.
        if(!this.annotationPublisher.videoAnnotationWebview.isInEditMode) {
            this.annotationPublisher.videoAnnotationWebview.visibility = View.GONE
            this.annotationPublisher.removeCueListener()
            this.annotationPublisher.removeTelemetryListener()
        }
    }

    override fun onUpdateScreenMode(screenModeE: ScreenModeE) {
        // The mode is stored on the publisher first and the message reads it back from there, so
        // the page receives the attributeName of the value just set.
        this.annotationPublisher.screenMode = screenModeE
        JSHandlerUpdateScreen(
                payload = JSHandlerUpdateScreen.MessagePayloadForUpdateScreen(this.annotationPublisher.screenMode.attributeName)
        ).also {
            this.annotationPublisher.evaluateJavascriptInWebView(it.asJsonString())
        }
    }

    override fun onUiUpdated(json: String) {
        // Display analytics need both a player and a media item; if either is null the message is
        // dropped without logging, and the break item sent is always a freshly built empty one.
        val player = this.annotationPublisher.vdmsPlayer ?: return
        val sapiMediaItem = this.annotationPublisher.sapiMediaItem ?: return
        player.logEvent(
                VideoAnnotationDisplayEvent(
                        annotationIndex = this.annotationPublisher.annotationIndex,
                        playerEnterAnnotationTimeInSeconds = this.annotationPublisher.playerEnterAnnotationTime,
                        annotationDisplayParams = this.annotationPublisher.getDisplayParams(json),
                        mediaItem = sapiMediaItem,
                        breakItem = SapiBreakItem.builder().build(),
                        videoAnnotationCommonParams = this.annotationPublisher.getCommonParams(this.readAnnotationType(), player.currentPositionMs.toInt())
                )
        )
    }

    override fun onStartAnnotation(annotationIndex: Int) {
        // Tells the page that an annotation of the publisher's current type starts at the given
        // index; onEndAnnotation sends the matching exit message.
        JSHandlerEnterAnnotation(
                payload = JSHandlerEnterAnnotation.MessagePayloadForEnterAnnotation(
                        type = readAnnotationType(),
                        index = annotationIndex
                )
        ).also {
            this.annotationPublisher.evaluateJavascriptInWebView(it.asJsonString())
        }
    }

    override fun onEndAnnotation(annotationIndex: Int) {
        JSHandlerExitAnnotation(
                payload = JSHandlerExitAnnotation.MessagePayloadForExitAnnotation(
                        type = readAnnotationType(),
                        index = annotationIndex
                )
        ).also {
            this.annotationPublisher.evaluateJavascriptInWebView(it.asJsonString())
        }
    }


    // logic to handle onPostMessage
    override fun onPostMessage(json: String) {

        var clicked = false
        try {

            // A null or missing method name never equals UI_UPDATED, so such a message takes the
            // click branch.
            val method = this.annotationPublisher.getHandlerJsonDataMethod(json)?.asString

            if (method == EventMethod.UI_UPDATED.attributeName) {
                onUiUpdated(json)
            } else {
                // clicked becomes true only if handleClick returns normally; an exception thrown
                // during parsing leaves it false, so nothing is dispatched, even though action may
                // already hold the new value.
                handleClick(json)
                clicked = true
            }
        } catch (e: Exception) {

            // JsonParser reports malformed text as a JsonParseException subtype, and Gson's
            // asJsonObject throws IllegalStateException when the text or payload is not an object;
            // anything else, such as the failure from a missing payload, is logged with its stack
            // trace.
            if (e is JsonParseException) {
                Log.e("ClickableState", "failed to parse json data")

            } else {
                if (e is IllegalStateException) {
                    Log.e("ClickableState", "not a json object")

                } else {
                    TinyLoggerBase.logE("ClickableState", "unknown exception: $e ", e)
                }
            }
        }

        // This dispatch runs only after a click message was parsed, using the action it stored.
        if (!clicked) return
        // Example: a payload whose action equals FULLSCREEN_LANDSCAPE's attributeName reaches
        // onFullScreenIconClick even when its data was "{}" and no click event was logged.
        if(action == ClickActionsE.OPEN_URL.attributeName){
            onOpenUrlClick()
        }

        else if (action == ClickActionsE.FULLSCREEN_LANDSCAPE.attributeName) {
            onFullScreenIconClick()
        }

        else if (action == ClickActionsE.DONE.attributeName) {
            onDoneClick()
        }
        else {
            Log.i("ClickableState", "no action from annotation handler: ")
        }
    }


    /**
     * Returns the publisher this state was constructed with.
     */
    fun getAnnotationPublisherImpl(): AnnotationPublisherImpl = this.annotationPublisher


    private fun readAnnotationType(): String {
        return this.annotationPublisher.annotationType
    }


    /**
     * this function read "action" element from json data
     */
    private fun parseAction(jsonElement: JsonElement): String {
        // A missing action yields the literal "no action", which goes to the dispatch's else
        // branch unless it happens to equal one of the three action names.
        return jsonElement.asJsonObject.get("action")?.asString ?: "no action"
    }



    /**
     * this function read "payload" element from json data
     */
    private fun parsePayload (json: String): JsonElement {

        // Throws if the text is malformed or not a JSON object; a missing payload key gives null,
        // which then fails at its first use in parseAction.
        return JsonParser.parseString(json).asJsonObject.get("payload")

    }

    private fun parseData(jsonElement: JsonElement): String {
        val dataJsonElement = jsonElement.asJsonObject.get("data")
        return dataJsonElement?.let{
            // An empty object maps to "{}", a string such as "abc" to itself, and an absent key to
            // "{}"; handleClick treats "{}" as the sign that no click happened.
            if(it.toString()  == "{}") "{}" else it.asString
        } ?: "{}"
    }



    private fun logClickEvent() {
        // As in onUiUpdated, nothing is logged unless both a player and a media item exist.
        val player = this.annotationPublisher.vdmsPlayer ?: return
        val sapiMediaItem = this.annotationPublisher.sapiMediaItem ?: return
        player.logEvent(
            VideoAnnotationClickEvent(
                annotationIndex = this.annotationPublisher.cueAnalyticsInformation.cueEntryIndex,
                action = action,
                data = data,
                mediaItem = sapiMediaItem,
                breakItem =  this.annotationPublisher.vdmsPlayer?.currentBreakItem ?: SapiBreakItem.builder().build(),
                videoAnnotationCommonParams = VideoAnnotationCommonParams(
                    annotationType = this.annotationPublisher.annotationType,
                    annotationPlaybackTime = player.currentPositionMs.toInt()
                )
            )
        )
    }
    /*
        function to handle click by parse json and logging analytics telemetry
     */
    private fun handleClick(json: String) {
        val payloadJsonElement =  parsePayload(json)
        // action is overwritten before the data is checked, so the later dispatch still runs on
        // this action even when no click is logged.
        this.action = parseAction(payloadJsonElement)
        val tempData = parseData(payloadJsonElement)
        // Example: data "abc" stores "abc" and logs a click event, while data {} or no data leaves
        // the previous data in place and logs nothing.
        if(tempData != "{}") {
            this.data = tempData
            logClickEvent()
        } else {
            Log.d("ClickableState", "onPostMessage: there was no click on annotation")
        }

    }

    companion object
}
