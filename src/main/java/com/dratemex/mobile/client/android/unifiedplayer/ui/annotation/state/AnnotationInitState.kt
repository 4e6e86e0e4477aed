/*
 * Drives the annotation web view while it is being set up. onInit builds an init message from the
 * publisher's player context, screen mode, plugin context and parsed annotation details, then
 * posts it to the page and logs analytics events. The class keeps no state of its own: every read
 * and write goes through the shared AnnotationPublisherImpl. Messages from the page are either
 * logged as display events or handed to a new clickable state and re-dispatched there. Enter,
 * exit, context and screen updates are sent to the page as JSON, while click callbacks move the
 * publisher to the illegal state.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.state

import android.util.Log

import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationDisplayEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationInitEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationWebViewCreatedEvent
import com.dratemex.mobile.client.android.analytics.util.ScreenModeE
import com.dratemex.mobile.client.android.log.TinyLoggerBase
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.annotationEnum.EventMethod
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.annotationEnum.PlayerContextKeys
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.data.JSHandlerEnterAnnotation
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.data.JSHandlerExitAnnotation
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.data.JSHandlerInit
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.data.JSHandlerUpdateContext
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.data.JSHandlerUpdateScreen

class AnnotationInitState constructor(val annotationPublisherImpl: AnnotationPublisherImpl)  : AnnotationHandlerState {
    companion object {
        // Log tag
        private const val TAG = "AnnotationInitState"
    }

    /**
     * Read from the web view on each access; onInit treats -1 as no cue to enter and any other
     * value as the cue index to enter right after init.
     */
    private val cueEntryIndexWhenReady: Int
        get() = annotationPublisherImpl.videoAnnotationWebview.cueEntryIndexWhenAnnotationIsInReadyState

    private fun getAnnotationType(): String {
        return annotationPublisherImpl.annotationType
    }

    /*
       Sends init data from player to annotation handler code
    */
    override fun onInit() {
        val annotationDetailsJson: JsonElement? = annotationPublisherImpl.annotationDetailsJson
        val annotationContext: Map<String, Any>? = annotationPublisherImpl.annotationPlugin?.annotationContext

        // Both the parsed details and the plugin context are required; if either is null, nothing
        // is posted and only a warning is logged, so the page never receives init.
        if (annotationDetailsJson != null && annotationContext != null) {
            val webViewInitData = JSHandlerInit.MessagePayloadForInit(
                getPlayerContext(),
                annotationPublisherImpl.screenMode.attributeName,
                annotationContext,
                annotationDetailsJson
            )
            val initMessage = JSHandlerInit(webViewInitData)
            annotationPublisherImpl.evaluateJavascriptInWebView(initMessage.asJsonString())
            annotationPublisherImpl.logPlayerEvent(VideoAnnotationWebViewCreatedEvent())
            val vdmsPlayer = annotationPublisherImpl.vdmsPlayer
            // The init analytics event needs both a player and a media item; if either is missing
            // it is skipped, though the web view message above has already been sent.
            vdmsPlayer?.let {
                val sapiMediaItem = annotationPublisherImpl.sapiMediaItem
                sapiMediaItem?.let {
                    // A freshly built, empty SapiBreakItem fills the break slot, and
                    // currentPositionMs is narrowed to Int.
                    vdmsPlayer.logEvent(VideoAnnotationInitEvent(annotationPublisherImpl.annotationCount, annotationContext.toString(), sapiMediaItem,
                                        SapiBreakItem.builder().build(), annotationPublisherImpl.annotationType, vdmsPlayer.currentPositionMs.toInt()))
                }

            }
            // Placed after the init message so the enter message is posted after it; for example,
            // a stored index of 3 sends an enter message with the current annotation type and
            // index 3.
            if (cueEntryIndexWhenReady != -1) {
                onStartAnnotation(cueEntryIndexWhenReady)
            }
        } else {
            Log.w(TAG, "annotationDetail = $annotationDetailsJson annotationContext = $annotationContext are null on init")
        }
    }

    /**
     * The map has three entries; UUID is an empty string when the media item or its identifier is
     * absent, and both session ids start as empty strings on the publisher.
     */
    private fun getPlayerContext(): Map<String, Any> {
        return mapOf(
            PlayerContextKeys.PLAYER_SESSION_ID.attributeName to annotationPublisherImpl.playerSessionId,
            PlayerContextKeys.VIDEO_SESSION_ID.attributeName to annotationPublisherImpl.videoSessionId,
            PlayerContextKeys.UUID.attributeName to annotationPublisherImpl.getUUID()
        )
    }

    // This is called in initState
    override fun onPostMessage(json: String) {
        try {
            // Parsing throws JsonParseException for malformed text and IllegalStateException when
            // the top level is not an object; both are caught below, and so are those types when
            // they are raised later while the message is handled.
            val method = annotationPublisherImpl.getHandlerJsonDataMethod(json)
            // A missing method key yields null, which never equals UI_UPDATED, so such messages
            // also take the else branch.
            if (method?.asString == EventMethod.UI_UPDATED.attributeName) {
                onUiUpdated(json)
            } else {
                // The state switch comes before re-dispatch so the same message is handled by the
                // newly created clickable state; after this, this init object is no longer
                // current.
                annotationPublisherImpl.changeToAnnotationClickableState()
                annotationPublisherImpl.currentAnnotationHandlerState.onPostMessage(json)
            }
        } catch (e: JsonParseException) {
            TinyLoggerBase.INSTANCE.logE(TAG, "failed to parse json data ", e)
        } catch (e: IllegalStateException) {
            TinyLoggerBase.INSTANCE.logE(TAG, "not a json object ", e)
        }
    }

    /**
     * Posts an enter message with the given cue index and the current annotation type, which is an
     * empty string when the media item has no annotation details.
     */
    override fun onStartAnnotation(annotationIndex: Int) {
        val jsHandlerEnterAnnotationDataString = JSHandlerEnterAnnotation.MessagePayloadForEnterAnnotation(getAnnotationType(), annotationIndex)
        val enterAnnotationMessage = JSHandlerEnterAnnotation(jsHandlerEnterAnnotationDataString)
        annotationPublisherImpl.evaluateJavascriptInWebView(enterAnnotationMessage.asJsonString())
    }

    /**
     * Posts an exit message; it is built the same way as the enter message in onStartAnnotation.
     */
    override fun onEndAnnotation(annotationIndex: Int) {
        val jsHandlerExitAnnotationDataString = JSHandlerExitAnnotation.MessagePayloadForExitAnnotation(getAnnotationType(), annotationIndex)
        val exitAnnotationMessage = JSHandlerExitAnnotation(jsHandlerExitAnnotationDataString)
        annotationPublisherImpl.evaluateJavascriptInWebView(exitAnnotationMessage.asJsonString())
    }

    /**
     * Logs a display event built from the payload's displayed and message fields, and logs nothing
     * without both a player and a media item. playerEnterAnnotationTime is read at this moment, so
     * it equals the current playback position. Payload parsing errors go to the caller.
     */
    override fun onUiUpdated(json: String) {
        annotationPublisherImpl.vdmsPlayer?.let {
            annotationPublisherImpl.sapiMediaItem?.let { sapiMediaItem ->
                it.logEvent(VideoAnnotationDisplayEvent(annotationPublisherImpl.annotationIndex,
                                                        annotationPublisherImpl.playerEnterAnnotationTime,
                                                        annotationPublisherImpl.getDisplayParams(json),
                                                        sapiMediaItem, SapiBreakItem.builder().build(),
                                                        annotationPublisherImpl.getCommonParams(getAnnotationType(), it.currentPositionMs.toInt())))
            }
        }
    }

    /**
     * Posts the whole new context map to the page; nothing is stored on the publisher.
     */
    override fun onAnnotationContextChange(annotationContext: Map<String, Any>) {
        val webViewUpdateContext = JSHandlerUpdateContext(annotationContext)
        annotationPublisherImpl.evaluateJavascriptInWebView(webViewUpdateContext.asJsonString())
    }


    override fun onUpdateScreenMode(screenModeE: ScreenModeE) {
        // The mode is stored on the publisher first, so the message built next and any later init
        // payload both read the new value.
        annotationPublisherImpl.screenMode = screenModeE
        val updateScreen = JSHandlerUpdateScreen.MessagePayloadForUpdateScreen(annotationPublisherImpl.screenMode.attributeName)
        val webViewUpdateScreen = JSHandlerUpdateScreen(updateScreen)
        annotationPublisherImpl.evaluateJavascriptInWebView(webViewUpdateScreen.asJsonString())
    }

    /**
     * In this state, each of these click callbacks only switches the publisher to the illegal
     * state; nothing is posted to the page.
     */
    override fun onOpenUrlClick() {
        annotationPublisherImpl.changeToAnnotationIllegalState()
    }

    override fun onFullScreenIconClick() {
        annotationPublisherImpl.changeToAnnotationIllegalState()
    }

    override fun onDoneClick() {
       annotationPublisherImpl.changeToAnnotationIllegalState()
    }
}
