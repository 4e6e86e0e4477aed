/*
 * Shows web-based annotations above the player and connects them to player cue, telemetry and
 * playback callbacks. bind attaches three inner listeners to a player. A non-ad content change
 * makes the view visible and runs prepareWebView, which configures the WebView and loads the
 * handler URL supplied by the "annotation" plugin. Cue enter and exit events go to the publisher's
 * current handler state unless that state is AnnotationReadyState, and cue analytics become enter
 * and exit analytics events. The shared annotationPublisherImpl holds the cues, media item,
 * session ids and screen mode that all of these paths read and write.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.webview

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.ScreenModeUpdateEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationCommonParams
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationEnterEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationExitEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationLoadEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationStartTimeParams
import com.dratemex.mobile.client.android.analytics.util.ScreenModeE
import com.dratemex.mobile.client.android.log.TinyLoggerBase
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.cue.CueAnalyticsInformation
import com.dratemex.mobile.client.android.player.listeners.CueListener
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener
import com.dratemex.mobile.client.android.player.ui.IPlayerControl
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.unifiedplayer.ui.Plugin
import com.dratemex.mobile.client.android.unifiedplayer.ui.UnifiedPlayerView
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.AnnotationPlugin
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.state.AnnotationPublisherFactory
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.state.AnnotationPublisherImpl
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.state.AnnotationReadyState
import java.net.MalformedURLException
import java.net.URISyntaxException
import java.net.URL

class VideoAnnotationWebview @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null) : WebView(context, attributeSet), IPlayerControl {

    /**
     * Last experience mode reported by telemetry. It is null until the first event, and while it
     * is null a mode change does not trigger a screen mode switch.
     */
    var currentExperienceMode: String? = null

    /**
     * The listener instances are created once, so bind can remove exactly the objects it added
     * earlier.
     */
    val cueListener = LocalCueListener()
    val telemetryListener = LocalTelemetryListener()
    private val playbackEventListener: LocalPlaybackEventListener = LocalPlaybackEventListener()

    /**
     * The publisher receives this view and is shared with the JavaScript interface and the
     * WebViewClient that prepareWebView installs.
     */
    var annotationPublisherImpl: AnnotationPublisherImpl = AnnotationPublisherFactory.create(this)

    override fun bind(aPlayer: VDMSPlayer?) {
        // Detaching from the previous player first stops it from calling into this view after
        // rebinding, and avoids registering the same listener twice when the same player is bound
        // again.
        player?.removeCueListener(cueListener)
        player?.removeTelemetryListener(telemetryListener)
        player?.removePlaybackEventListener(playbackEventListener)

        this.player = aPlayer

        // Passing null only detaches, and player stays null.
        if (aPlayer == null) {
            return
        }
        aPlayer.addCueListener(cueListener)
        aPlayer.addTelemetryListener(telemetryListener)
        aPlayer.addPlaybackEventListener(playbackEventListener)
        // Only a SapiMediaItem replaces the publisher's item. Any other item type, or no current
        // item, leaves the previous value in place.
        aPlayer.currentMediaItem?.let {
            (it as? SapiMediaItem)?.let { item ->
                annotationPublisherImpl.sapiMediaItem = item
            }
        }
    }

    var player: VDMSPlayer? = null
    /**
     * Cue index entered while the handler state was AnnotationReadyState, or -1 when no entry is
     * pending.
     */
    var cueEntryIndexWhenAnnotationIsInReadyState: Int = -1

    /**
     * Returns null when the parent player view is not a UnifiedPlayerView or has no plugin with
     * that name.
     */
    fun getPluginNamed(pluginName: String): Plugin? {
        val pluginNamed = parentPlayerView() as? UnifiedPlayerView
        pluginNamed?.let {
            return it.getPlugin(pluginName)
        }
        return null
    }

    fun getPlayerTimeWhenCueEnters(cueAnalyticsInformation: CueAnalyticsInformation) : Int {
        return cueAnalyticsInformation.playerTimeWhenCueEnters
    }

    /**
     * Page JavaScript reaches HostInterfaceWeb as "hostInterfaceNativeAndroid". The interface
     * receives the player value current at this call, so it should run after bind.
     */
    fun addJavascriptInterfaceForWebView() {
        addJavascriptInterface(HostInterfaceWeb(player, annotationPublisherImpl), "hostInterfaceNativeAndroid")
    }

    fun setWebViewClient() {
        setWebViewClient(VideoAnnotationWebviewClient(annotationPublisherImpl))
        isClickable = true
    }

    /**
     * JavaScript must be enabled for the host interface to work. Zoom gestures are allowed with no
     * on-screen controls, and overview mode with a wide viewport fits the page to the view width.
     */
    fun manageSettingStateForWebView() {
        val settings = settings
        settings.javaScriptEnabled = true
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
    }

    /**
     * Does nothing when there is no annotation plugin or its handlerUrl is null. Otherwise it
     * loads and logs a load event, or logs an error event for a URL that fails isValidUrl.
     */
    fun loadUrlForWebView() {
        getHandlerUrl()?.run {
            if (isValidUrl(this)) {
                loadUrl(this)
                logLoadEvent(this)
            } else {
                logInvalidUrlError()
            }
        }
    }

    /**
     * The order matters: settings, client and JavaScript interface are all in place before
     * loadUrl, so the first page gets them. A background colour of 0 is fully transparent, which
     * lets the video show through.
     */
    fun prepareWebView() {
        Log.d(LOG_TAG, "prepareWebView: $this")
        setBackgroundColor(0)
        manageSettingStateForWebView()
        setWebViewClient()
        addJavascriptInterfaceForWebView()
        loadUrlForWebView()
    }

    private fun isValidUrl(handlerUrl: String) : Boolean {
        try {
            URL(handlerUrl).toURI()
        } catch (e: URISyntaxException) {
            TinyLoggerBase.logE(LOG_TAG, "uriSyntaxException: ", e)
            return false
        } catch (e: MalformedURLException) {
            TinyLoggerBase.logE(LOG_TAG, "malformedURLException: ", e)
            return false
        }
        return true
    }

    /**
     * Logs only when both a player and a publisher media item exist. It uses an empty
     * SapiBreakItem and the player position truncated to Int, and it reads the handler URL again
     * for the message.
     */
    private fun logInvalidUrlError() {
        player?.run {
            annotationPublisherImpl.sapiMediaItem?.run {
                val build = SapiBreakItem.builder().build()
                logEvent(VideoAnnotationErrorEvent("302", "invalidUrl " + getHandlerUrl(),
                        this, build,
                        this@VideoAnnotationWebview.annotationPublisherImpl.annotationType,
                        currentPositionMs.toInt()))
            }
        }
    }

    /**
     * Uses the same guards and the same empty break item as logInvalidUrlError, but records the
     * URL that was actually loaded.
     */
    private fun logLoadEvent(annotationLoadUrl: String) {
        player?.run {
            annotationPublisherImpl.sapiMediaItem?.run {
                val build = SapiBreakItem.builder().build()
                logEvent(VideoAnnotationLoadEvent(annotationLoadUrl, this, build,
                        this@VideoAnnotationWebview.annotationPublisherImpl.annotationType,
                        currentPositionMs.toInt()))
            }
        }
    }

    fun getHandlerUrl(): String? {
        return getAnnotationPlugin()?.handlerUrl
    }

    /**
     * The plugin stores the context first and the current handler state is told second. If there
     * is no plugin, the state is still notified.
     */
    fun updateAnnotationContext(annotationContext: Map<String, Any?>) {
        setPluginAnnotationContext(annotationContext)
        notifyAnnotationContextChange(annotationContext)
    }

    private fun notifyAnnotationContextChange(annotationContext: Map<String, Any?>) {
        annotationPublisherImpl.currentAnnotationHandlerState.onAnnotationContextChange(annotationContext)
    }

    private fun setPluginAnnotationContext(annotationContext: Map<String, Any?>) {
        getAnnotationPlugin()?.run {
            setAnnotationContext(annotationContext)
        }
    }

    /**
     * Returns null when no plugin is registered as "annotation" or when that plugin is not an
     * AnnotationPlugin.
     */
    fun getAnnotationPlugin(): AnnotationPlugin? {
        return getPluginNamed("annotation") as? AnnotationPlugin
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Check if the key event was the Back button and if there's history
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            // The key is consumed so the host does not also treat Back as leaving the screen. Back
            // reaches super only when there is no page history.
            goBack()
            return true
        }
        if (keyCode == KeyEvent.KEYCODE_FORWARD && canGoForward()) {
            goForward()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Turns player cue callbacks into annotation state transitions and analytics events, reading
     * cue times from publisher.cues.
     */
    inner class LocalCueListener : CueListener.Base() {

        /**
         * The three lookups below expect their index to be valid in the cues list stored by
         * onCueAnalyticsInformation.
         */
        private fun exitCueDurationMs(cueAnalyticsInformation: CueAnalyticsInformation) : Long {
            return annotationPublisherImpl.cues[cueAnalyticsInformation.cueExitIndex].durationMS
        }

        private fun exitStartTimeMs(cueAnalyticsInformation: CueAnalyticsInformation) : Long {
            return annotationPublisherImpl.cues[cueAnalyticsInformation.cueExitIndex].startTimeMS
        }

        private fun entryTimeMs(cueAnalyticsInformation: CueAnalyticsInformation) :  Int{
            return annotationPublisherImpl.cues[cueAnalyticsInformation.cueEntryIndex].startTimeMS.toInt()
        }

        private fun startTimeParams(cueAnalyticsInformation: CueAnalyticsInformation): VideoAnnotationStartTimeParams {
            return VideoAnnotationStartTimeParams(getPlayerTimeWhenCueEnters(cueAnalyticsInformation),
                    entryTimeMs(cueAnalyticsInformation))
        }

        /**
         * End time is the exit cue's start plus its duration, narrowed to Int. For example, start
         * 12000 plus duration 3000 gives 15000.
         */
        private fun endTimeMs(cueAnalyticsInformation: CueAnalyticsInformation) : Int{
            return (exitStartTimeMs(cueAnalyticsInformation) + exitCueDurationMs(cueAnalyticsInformation)).toInt()
        }

        private fun commonParams(vdmsPlayer: VDMSPlayer) : VideoAnnotationCommonParams {
            return VideoAnnotationCommonParams(annotationPublisherImpl.annotationType, vdmsPlayer.currentPositionMs.toInt())
        }

        override fun onCueAnalyticsInformation(cueAnalyticsInformation: CueAnalyticsInformation) {
            // The cues are stored before any event is built, so the index helpers read this
            // callback's list.
            annotationPublisherImpl.cues = cueAnalyticsInformation.cues

            player?.run {
                // -1 marks the time as absent. An enter time takes precedence over an exit time,
                // and when both are -1 nothing is logged.
                if (cueAnalyticsInformation.playerTimeWhenCueEnters != -1) {
                    annotationPublisherImpl.sapiMediaItem?.let {
                        logEvent(VideoAnnotationEnterEvent(cueAnalyticsInformation.cueEnterCounter,
                                cueAnalyticsInformation.cueEntryIndex,
                                startTimeParams(cueAnalyticsInformation), it,  SapiBreakItem.builder().build(), commonParams(this)))
                    }
                    // This is saved on the enter path even when no media item exists and no event
                    // was logged.
                    annotationPublisherImpl.cueAnalyticsInformation = cueAnalyticsInformation
                } else if (cueAnalyticsInformation.playerTimeWhenCueExists != -1) {
                    annotationPublisherImpl.sapiMediaItem?.let {
                        logEvent(VideoAnnotationExitEvent(cueAnalyticsInformation.cueExitIndex,
                                cueAnalyticsInformation.playerTimeWhenCueExists,
                                endTimeMs(cueAnalyticsInformation), it,  SapiBreakItem.builder().build(), commonParams(this)))
                    }
                }
            }
        }

        override fun onCueReceived(cues: MutableList<Cue>) {
            player?.run {
                cues.run {
                    annotationPublisherImpl.let {
                        // Records how many cues were received, but only while a player is bound.
                        it.annotationCount = size
                    }
                }
            }
        }

        override fun onCueEnter(cues: MutableList<Cue>, playtimeMS: Long, cueEntryIndex: Int) {
            Log.d(LOG_TAG, "onCueEnter: $cueEntryIndex")
            // Example: entering cue 2 while in AnnotationReadyState leaves 2 stored for later. In
            // any other state, onStartAnnotation(2) runs and the field resets to -1.
            cueEntryIndexWhenAnnotationIsInReadyState = cueEntryIndex
            if (annotationPublisherImpl.currentAnnotationHandlerState !is AnnotationReadyState) {
                annotationPublisherImpl.currentAnnotationHandlerState.onStartAnnotation(cueEntryIndex)
                cueEntryIndexWhenAnnotationIsInReadyState = -1
            }
        }

        override fun onCueExit(cues: MutableList<Cue>, cueExitIndex: Int) {
            player?.let {
                super.onCueExit(cues, cueExitIndex)
                // Exits that arrive during AnnotationReadyState are dropped, and any pending entry
                // index is not cleared.
                if (annotationPublisherImpl.currentAnnotationHandlerState !is AnnotationReadyState) {
                    annotationPublisherImpl.currentAnnotationHandlerState.onEndAnnotation(cueExitIndex)
                }
                Log.d(LOG_TAG, "onCueExit: $cueExitIndex ")
            }
        }
    }


    /**
     * Tracks session ids and screen mode changes from two sources: processTelemetryEvent and
     * onEvent.
     */
    inner class LocalTelemetryListener : TelemetryListener, AnalyticsCollector {

        override fun processTelemetryEvent(screenModeUpdateEvent: ScreenModeUpdateEvent) {
            // In AnnotationReadyState the mode is only recorded on the publisher. Other states
            // handle it through onUpdateScreenMode.
            if (annotationPublisherImpl.currentAnnotationHandlerState is AnnotationReadyState) {
                annotationPublisherImpl.screenMode = screenModeUpdateEvent.screenModeE
            } else {
                notifyScreenModeUpdate(screenModeUpdateEvent)
            }
        }

        private fun notifyScreenModeUpdate(event: ScreenModeUpdateEvent) {
            annotationPublisherImpl.currentAnnotationHandlerState
                    .onUpdateScreenMode(event.screenModeE)
        }

        private fun setWindowedMode() {
            // Unlike notifyScreenModeUpdate, this calls the publisher directly and bypasses the
            // current handler state.
            annotationPublisherImpl.onUpdateScreenMode(ScreenModeE.WINDOWED)
        }

        private fun setFullscreenMode() {
            annotationPublisherImpl.onUpdateScreenMode(ScreenModeE.FULLSCREEN)
        }

        override fun onEvent(event: TelemetryEvent) {
            event.playerSession.run {
                val videoSession = event.videoSession
                // Session ids are refreshed on every telemetry event, whether or not the mode
                // changed.
                annotationPublisherImpl.playerSessionId = playerSessionId
                annotationPublisherImpl.videoSessionId = videoSession.videoSessionId

                val nextExperienceMode = videoSession.experienceMode
                if (nextExperienceMode != null) {
                    // Example: null followed by "windowed" only records the mode. A later change
                    // to FULLSCREEN's attributeName calls setFullscreenMode. Unknown modes are
                    // only logged.
                    if (nextExperienceMode != currentExperienceMode && currentExperienceMode != null) {
                        when {
                            videoSession.experienceMode == ScreenModeE.WINDOWED.attributeName -> {
                                setWindowedMode()
                            }
                            videoSession.experienceMode == ScreenModeE.FULLSCREEN.attributeName -> {
                                setFullscreenMode()
                            }
                            else -> {
                                Log.d(LOG_TAG, "onEvent: currently not supporting ${videoSession.experienceMode}")
                            }
                        }
                    }
                }
                // A null mode is stored too, so the next non-null mode after it does not trigger a
                // switch.
                currentExperienceMode = nextExperienceMode
            }
        }
    }

    inner class LocalPlaybackEventListener : PlaybackEventListener.Base() {

        /**
         * Requires a bound player. During an ad the view is hidden. For content, the view is
         * shown, the media item is updated, and prepareWebView reloads the handler URL on every
         * such change.
         */
        override fun onContentChanged(contentType: Int, mediaItem: MediaItem<*, *, *, *, *, *>, breakItem: BreakItem?) {
            player?.run {
                if (isPlayingAd) {
                    this@VideoAnnotationWebview.visibility = View.GONE
                } else {
                    this@VideoAnnotationWebview.visibility = View.VISIBLE
                    (mediaItem as? SapiMediaItem)?.let { annotationPublisherImpl.sapiMediaItem = it }
                    this@VideoAnnotationWebview.prepareWebView()
                }
            }
        }
    }

    companion object {
        private const val LOG_TAG = "VideoAnnotationWebview"
    }
}
