/*
 * Turns callbacks and telemetry from one VDMSPlayer into behavior-graph moments, and derives a
 * single playback state from them. Listener and collector callbacks each open a graph action that
 * updates one moment. Two behaviors fold those moments into an intention state and a progress
 * state. A third behavior combines the two into playbackStateStateEvent, and a fourth logs each
 * change of it back to the player. The init block builds all behaviors first and only then
 * registers the listener and announces the extent through Globals.allPlayersExtent.
 */
package com.valsatec.mobile.client.android.behaveg

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.analytics.events.corevideo.PlaybackState
import com.dratemex.mobile.client.android.analytics.events.corevideo.PlaybackStateChangedEvent
import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.PlayerReleasedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.PlayPauseTapEvent
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener
import com.valsatec.behaviorgraph.Extent
import com.valsatec.behaviorgraph.Graph
import com.valsatec.behaviorgraph.Moment
import com.valsatec.behaviorgraph.State

@InternalApi
class VDMSPlayerExtent @JvmOverloads constructor(val vdmsPlayer: VDMSPlayer, graph: Graph = Globals.graph): Extent<VDMSPlayerExtent>(graph) {


    /**
     * Whether frames are advancing; INITIAL holds until the first moment that sets PROGRESSING or
     * NOTPROGRESSING.
     */
    @InternalApi
    enum class PlaybackProgressState{
        PROGRESSING,
        NOTPROGRESSING,
        INITIAL
    }

    /**
     * Only the second behavior in init updates this, and only the combining behavior reads it.
     */
    val playbackProgressStateEvent : State<PlaybackProgressState> = State(this, PlaybackProgressState.INITIAL)

    val videoProgressMomentEvent = Moment<VideoProgressEvent>(this)
    val renderedFirstFrameMomentEvent = Moment<Any?>(this)
    val stalledMomentEvent = Moment<Any?>(this)
    val pausedMomentEvent = Moment<Any?>(this)
    val videoErrorMomentEvent = Moment<VideoErrorEvent>(this)
    val playCompleteMomentEvent = Moment<Any?>(this)

    /**
     * Whether playback is wanted; set from taps and autoplay, and forced to PAUSED by errors and
     * completion.
     */
    @InternalApi
    enum class PlaybackPlayIntentionState {
        PAUSED, RESUMED, INITIAL
    }
    val playbackPlayIntentionStateEvent : State<PlaybackPlayIntentionState> =
            State<PlaybackPlayIntentionState>(this, PlaybackPlayIntentionState.INITIAL, "playbackPlayIntentionStateEvent")

    val playTapMomemtEvent = Moment<PlayPauseTapEvent>(this)
    val autoPlayMomentEvent = Moment<PlayingEvent>(this)
    val pauseTapMomemtEvent = Moment<PlayPauseTapEvent>(this)


    /**
     * Derived output; stays UNKNOWN until both inputs have left INITIAL in a combination the
     * combining behavior handles.
     */
    val playbackStateStateEvent : State<PlaybackState> =
            State<PlaybackState>(this, PlaybackState.UNKNOWN)

    /**
     * Each callback wraps its update in graph.action, so every player callback is a separate graph
     * event that runs the dependent behaviors.
     */
    val vdmsPlayerListener : VDMSPlayerListener = object : VDMSPlayerListener {

        override fun onRenderedFirstFrame() {
            graph.action("onRenderedFirstFrame"){
                renderedFirstFrameMomentEvent.update(null)
            }
        }

        override fun onPlayComplete() {
            graph.action("onPlayComplete"){
                playCompleteMomentEvent.update(null)
            }
        }

        override fun onPaused() {
            graph.action("onPaused"){
                pausedMomentEvent.update(null)
            }
        }

        override fun onStall() {
            graph.action("onStall"){
                stalledMomentEvent.update(null)
            }
        }

        // Telemetry does not update moments directly; the event receives the collector below and
        // is expected to call back into the overload matching its type.
        override fun onEvent(telemetryEvent: TelemetryEvent) {
            telemetryEvent.processTelemetryEvent(analyticsCollector)
        }
    }

    /**
     * The overloads are picked by the static type of the argument, so each telemetry type reaches
     * its own moment.
     */
    val analyticsCollector : AnalyticsCollector = object : AnalyticsCollector {

        override fun processTelemetryEvent(videoProgressEvent: VideoProgressEvent) {
            graph.action("VideoProgressEvent"){
                videoProgressMomentEvent.update(videoProgressEvent)
            }
        }

        override fun processTelemetryEvent(playerReleasedEvent: PlayerReleasedEvent) {
            graph.action("PlayerReleasedEvent"){
                // Release is not tracked on this extent; it is reported to the shared players
                // extent, which receives this instance as the removed player.
                Globals.allPlayersExtent.playerExtentJustRemoved.update(this@VDMSPlayerExtent)
            }
        }

        override fun processTelemetryEvent(playPauseTapEvent: PlayPauseTapEvent) {
            // Any action value other than "play" is treated as a pause tap.
            if (playPauseTapEvent.action == "play") {
                graph.action("playPauseTapEvent"){
                    playTapMomemtEvent.update(playPauseTapEvent)
                }
            }
            else {
                graph.action("playPauseTapEvent"){
                    pauseTapMomemtEvent.update(playPauseTapEvent)
                }
            }
        }

        override fun processTelemetryEvent(playingEvent: PlayingEvent) {
            graph.action("autoPlayMomentEvent"){
                autoPlayMomentEvent.update(playingEvent)
            }
        }

        override fun processTelemetryEvent(videoErrorEvent: VideoErrorEvent) {
            graph.action("videoErrorMomentEvent"){
                videoErrorMomentEvent.update(videoErrorEvent)
            }
        }
    }

    init {
        // Intention: play taps and autoplay mean RESUMED; pause taps, errors and completion mean
        // PAUSED. Play is checked first, so if both kinds fire in one event, RESUMED wins.
        makeBehavior(listOf(playTapMomemtEvent,
                autoPlayMomentEvent,
                pauseTapMomemtEvent,
                videoErrorMomentEvent,
                playCompleteMomentEvent),
                listOf(playbackPlayIntentionStateEvent)){
            if (playTapMomemtEvent.justUpdated || autoPlayMomentEvent.justUpdated) {
                playbackPlayIntentionStateEvent.update(PlaybackPlayIntentionState.RESUMED, true)
            }
            else if (pauseTapMomemtEvent.justUpdated || videoErrorMomentEvent.justUpdated || playCompleteMomentEvent.justUpdated) {
                playbackPlayIntentionStateEvent.update(PlaybackPlayIntentionState.PAUSED, true)
            }
        }

        // Progress: progress ticks and the first frame mean PROGRESSING; pause, completion, stall
        // and error mean NOTPROGRESSING. Error and completion feed both this and the intention
        // behavior, so one such event can move both states at once.
        makeBehavior(listOf(videoProgressMomentEvent,
                renderedFirstFrameMomentEvent,
                pausedMomentEvent,
                playCompleteMomentEvent,
                stalledMomentEvent,
                videoErrorMomentEvent
        ), listOf(playbackProgressStateEvent)){
            if (videoProgressMomentEvent.justUpdated || renderedFirstFrameMomentEvent.justUpdated) {
                playbackProgressStateEvent.update(PlaybackProgressState.PROGRESSING, true)
            }
            else if (pausedMomentEvent.justUpdated || playCompleteMomentEvent.justUpdated
                    || stalledMomentEvent.justUpdated || videoErrorMomentEvent.justUpdated) {
                playbackProgressStateEvent.update(PlaybackProgressState.NOTPROGRESSING, true)
            }
        }

        // Combines the two states. Example: a play tap sets RESUMED while progress is still
        // INITIAL, so no branch matches and the state stays put; the first rendered frame then
        // sets PROGRESSING, giving PLAYING; a later stall gives WAITING.
        makeBehavior(listOf(playbackPlayIntentionStateEvent, playbackProgressStateEvent),
                listOf(playbackStateStateEvent)){
            if (playbackPlayIntentionStateEvent.justUpdated ||
                    playbackProgressStateEvent.justUpdated) {
                // INITIAL in either state matches no branch, so the previous playback state is
                // kept.
                if (PlaybackProgressState.PROGRESSING == playbackProgressStateEvent.value
                        && PlaybackPlayIntentionState.RESUMED == playbackPlayIntentionStateEvent.value) {
                    playbackStateStateEvent.update(PlaybackState.PLAYING, true)
                }
                else if (PlaybackProgressState.NOTPROGRESSING == playbackProgressStateEvent.value
                        && PlaybackPlayIntentionState.RESUMED == playbackPlayIntentionStateEvent.value) {
                    playbackStateStateEvent.update(PlaybackState.WAITING, true)
                }
                else if (PlaybackProgressState.NOTPROGRESSING == playbackProgressStateEvent.value
                        && PlaybackPlayIntentionState.PAUSED == playbackPlayIntentionStateEvent.value) {
                    playbackStateStateEvent.update(PlaybackState.PAUSED, true)
                }
                else if (PlaybackProgressState.PROGRESSING == playbackProgressStateEvent.value
                        && PlaybackPlayIntentionState.PAUSED == playbackPlayIntentionStateEvent.value) {
                    // progressing while paused: playback state is left unchanged
                }
            }
        }

        // Lists no states to update; its only output is the side effect below.
        makeBehavior(listOf(playbackStateStateEvent), null){
            if (playbackStateStateEvent.justUpdated) {
            val currentStatusSnapshot : PlaybackState = playbackStateStateEvent.value
            // traceValue is passed as the second constructor argument, next to the new value, so
            // the logged event carries both sides of the transition.
            val previousStatusSnapShot : PlaybackState = playbackStateStateEvent.traceValue
                // Logging runs as a named side effect, not as a direct call inside the behavior.
                sideEffect("sendPlaybackStateChangedEvent") {
                    vdmsPlayer.logEvent(PlaybackStateChangedEvent(currentStatusSnapshot, previousStatusSnapShot))
                }
            }
        }
        // Registered only after every behavior exists, so the first callback already finds the
        // full chain in place.
        vdmsPlayer.addVDMSPlayerListener(vdmsPlayerListener)
        // Runs as a separate action on Globals, apart from any graph passed to the constructor.
        Globals.action("playerExtentJustAdded"){
            Globals.allPlayersExtent.playerExtentJustAdded.update(this)
        }
    }
}
