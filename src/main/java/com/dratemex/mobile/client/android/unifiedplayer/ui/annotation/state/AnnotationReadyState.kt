/*
 * Acts as the annotation handler state used until the handler posts a message. Most callbacks
 * here, including onInit, move the publisher to its illegal state, and context changes are only
 * logged. A screen-mode update is stored on the publisher and pushed to the web view as
 * JavaScript. A posted message whose handler data is "done" logs a done event and hides the web
 * view. Any other message logs a ready event, moves the publisher to its init state and runs that
 * state's onInit.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.state

import android.util.Log
import android.view.View
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationDoneEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationReadyEvent
import com.dratemex.mobile.client.android.analytics.util.ScreenModeE
import com.dratemex.mobile.client.android.log.TinyLoggerBase
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.data.JSHandlerUpdateScreen

class AnnotationReadyState constructor(val annotationPublisherImpl: AnnotationPublisherImpl) :
    AnnotationHandlerState {
    override fun onInit() {
        annotationPublisherImpl.changeToAnnotationIllegalState()
    }

    /**
     * The context is dropped, not kept, so a context sent before the handler's message is never
     * replayed by this state.
     */
    override fun onAnnotationContextChange(annotationContext: Map<String?, Any?>) {
        Log.d(TAG, "onAnnotationContextChange: not received the ready notification from the handler yet!!!")
    }

    override fun onUpdateScreenMode(screenModeE: ScreenModeE) {
        // Stored first because the payload below reads the mode back from the publisher, so it
        // carries the new value's attributeName.
        annotationPublisherImpl.screenMode = screenModeE
        val js = JSHandlerUpdateScreen(
            JSHandlerUpdateScreen.MessagePayloadForUpdateScreen(annotationPublisherImpl.screenMode.attributeName)
        )
        annotationPublisherImpl.evaluateJavascriptInWebView(js.asJsonString())
    }

    /**
     * Like onInit, the click, annotation start/end and UI-update callbacks below all switch to the
     * illegal state instead of acting.
     */
    override fun onFullScreenIconClick() {
        annotationPublisherImpl.changeToAnnotationIllegalState()
    }

    override fun onDoneClick() {
        annotationPublisherImpl.changeToAnnotationIllegalState()
    }

    override fun onOpenUrlClick() {
        annotationPublisherImpl.changeToAnnotationIllegalState()
    }

    override fun onPostMessage(json: String) {
        try {
            val annEvent = annotationPublisherImpl.getHandlerJsonDataMethod(json)
            // A null result, or any value other than "done" (for example "ready"), takes the ready
            // branch.
            if (annEvent?.asString == "done") {
                val player = annotationPublisherImpl.vdmsPlayer
                // Without a player the analytics event is skipped, but the web view is still
                // hidden.
                if (player != null) {
                    logDoneEvent(player)
                }
                hideWebView()
            } else {
                val player: VDMSPlayer? = annotationPublisherImpl.vdmsPlayer
                if (player != null) {
                    logReadyEvent(player)
                }
                // The order matters: after the switch, currentAnnotationHandlerState is the init
                // state, so onInit runs there; calling this class's onInit would go to the illegal
                // state.
                annotationPublisherImpl.changeToAnnotationInitState()
                annotationPublisherImpl.currentAnnotationHandlerState.onInit()
            }
        } catch (e: Exception) {
            TinyLoggerBase.logE(
                TAG,
                "onPostMessage: exception - $e",
                e
            )
        }
    }

    override fun onStartAnnotation(annotationIndex: Int) {
        annotationPublisherImpl.changeToAnnotationIllegalState()
    }

    override fun onEndAnnotation(annotationIndex: Int) {
        annotationPublisherImpl.changeToAnnotationIllegalState()
    }

    override fun onUiUpdated(json: String) {
        annotationPublisherImpl.changeToAnnotationIllegalState()
    }

    private fun hideWebView() {
        // In a layout-editor preview the visibility is left unchanged.
        if (!annotationPublisherImpl.videoAnnotationWebview.isInEditMode) {
            annotationPublisherImpl.videoAnnotationWebview.visibility =
                View.GONE
        }
    }

    private fun logReadyEvent(vdmsPlayer: VDMSPlayer) {
        // Both loggers do nothing when sapiMediaItem is null; they pass an empty SapiBreakItem and
        // the player position truncated to Int milliseconds.
        annotationPublisherImpl.sapiMediaItem?.let {
            val event =
                VideoAnnotationReadyEvent(
                    it, SapiBreakItem.builder().build(),
                    annotationPublisherImpl
                        .annotationType,
                    vdmsPlayer.currentPositionMs.toInt()
                )
            vdmsPlayer.logEvent(event)
        }
    }

    private fun logDoneEvent(vdmsPlayer: VDMSPlayer) {
        annotationPublisherImpl.sapiMediaItem?.let {
            val event =
                VideoAnnotationDoneEvent(
                    it, SapiBreakItem.builder().build(),
                    annotationPublisherImpl
                        .annotationType,
                    vdmsPlayer.currentPositionMs.toInt()
                )
            vdmsPlayer.logEvent(event)
        }
    }

    companion object {
        private const val TAG = "AnnotationReadyState"
    }
}
