package com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.webview

import android.util.Log
import android.webkit.JavascriptInterface
import com.dratemex.mobile.client.android.SafeRunnable
import com.dratemex.mobile.client.android.UiThreadUtils
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationErrorEvent
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.state.AnnotationPublisherImpl

/**
 * This HostInterfaceWeb class implements Host Interface that should be available for
 * annotations Handler.
 */
class HostInterfaceWeb(
    val player: VDMSPlayer?,
    val annotationPublisherImpl: AnnotationPublisherImpl
) {
    /**
     * Receives a message posted from the annotation handler's JavaScript and
     * forwards it to the current annotation handler state on the UI thread.
     *
     * @param json message JSON; a null value is logged as an error event
     * @param originsList Origin Information
     */
    @JavascriptInterface
    fun postMessage(json: String?, originsList: String?): Boolean {
        // JavascriptInterface methods run on a WebView background thread, not the UI thread, so
        // state handling is posted to the UI thread. originsList is only logged.
        Log.d(TAG, "postMessage: json - $json , originsList - $originsList")
        UiThreadUtils.runOnUiThread(object : SafeRunnable() {
            override fun safeRun() {
                if (json != null) {
                    annotationPublisherImpl.currentAnnotationHandlerState
                        .onPostMessage(json)
                } else {
                    logEmptyJsonError()
                }
            }
        })
        // Returns true as soon as the work is queued. The result says nothing about how the
        // message was handled.
        return true
    }

    private fun logEmptyJsonError() {
        // The error event is logged only when both a player and a media item exist. Otherwise a
        // null message is dropped without any event.
        player?.let { vdmsPlayer ->
            annotationPublisherImpl.sapiMediaItem?.let {
                val error = VideoAnnotationErrorEvent(
                    "301",
                    "received empty json",
                    it,
                    SapiBreakItem.builder().build(),
                    annotationPublisherImpl
                        .annotationType, vdmsPlayer.currentPositionMs.toInt()
                )
                vdmsPlayer
                    .logEvent(error)
            }
        }
    }

    companion object {
        private const val TAG = "HostInterfaceWeb"
    }
}
