/*
 * Forwards player telemetry into Comscore streaming analytics through a behavior graph. The
 * player's listener pushes each TelemetryEvent into telemetryEventMoment. The dispatch behavior
 * turns that event into a PlaybackState, setting content or ad metadata where the event carries
 * it. The Comscore behavior then turns each state into notifyPlay, notifyPause or notifyEnd calls
 * on the current StreamingAnalytics instance. Both behaviors are built in init before the extent
 * is added to the graph. The extent removes itself on FINISHED or when an event yields no Comscore
 * input data.
 */
package com.dratemex.mobile.client.android.comscore

import android.util.Log
import com.comscore.streaming.ContentMetadata
import com.comscore.streaming.StreamingAnalytics
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.AdStartEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdCompleteTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.ContentChangedEvent
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemEndedEvent
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemStartedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PauseRequestedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayerReleasedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoStartedEvent
import com.dratemex.mobile.client.android.comscore.data.ComscoreDataType
import com.dratemex.mobile.client.android.comscore.extensions.createComscoreInputData
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.valsatec.behaviorgraph.Behavior
import com.valsatec.behaviorgraph.Extent
import com.valsatec.behaviorgraph.Graph
import com.valsatec.behaviorgraph.Moment
import com.valsatec.behaviorgraph.exception.BehaviorGraphException
import com.valsatec.mobile.client.android.behaveg.Globals

/**
 * State machine that maps player telemetry events to Comscore.
 * The extent removes itself on error or PlayerReleasedEvent, but
 * [removeFromGraph] can be invoked externally if needed.
 */
@InternalApi
class ComscoreExtent(
    vdmsPlayer: VDMSPlayer,
    currentGraph: Graph,
    comscoreStreamingAnalytics: StreamingAnalytics,
    snoopyEmitter: SnoopyEmitter
) : Extent<ComscoreExtent>(currentGraph) {

    private val player: VDMSPlayer = vdmsPlayer
    private val graph: Graph = currentGraph
    /**
     * A var because VIDEO_COMPLETE replaces it with a fresh instance, so later metadata and notify
     * calls go to that new object.
     */
    internal var streamingAnalytics = comscoreStreamingAnalytics
    internal val snoopyEmitter = snoopyEmitter

    /**
     * Moment that wraps [TelemetryEvent]s
     */
    val telemetryEventMoment = Moment<TelemetryEvent>(this)

    /**
     * Moment that wraps [PlaybackState]s
     */
    private val playbackStateMoment = Moment<PlaybackState>(this)
    /**
     * Kept as a field so teardown can unregister the same listener instance that init registered.
     */
    private val telemetryListener: TelemetryListener
    /**
     * Set by PauseRequestedEvent and cleared by the next PlayingEvent. A PlayingEvent only yields
     * PLAYING after a requested pause, so it is ignored otherwise.
     */
    private var pauseRequested: Boolean = false

    @InternalApi
    enum class PlaybackState {
        NOT_STARTED,
        PAUSED,
        PLAYING,
        AD_START,
        AD_COMPLETE,
        VIDEO_START,
        VIDEO_COMPLETE,
        FINISHED
    }

    /**
     * Same as the primary constructor but attaches to the shared Globals.graph.
     */
    constructor(
        vdmsPlayer: VDMSPlayer,
        comscoreStreamingAnalytics: StreamingAnalytics,
        snoopyEmitter: SnoopyEmitter
    ) : this(
        vdmsPlayer,
        Globals.graph,
        comscoreStreamingAnalytics,
        snoopyEmitter
    )

    init {
        telemetryListener = object : TelemetryListener {
            override fun onEvent(event: TelemetryEvent) {
                // Each event is wrapped in its own graph action so the moment update starts a
                // graph event in which the dispatch behavior can run.
                graph.action("updatingTelemetryResource") {
                    telemetryEventMoment.update(event)
                }
            }
        }

        vdmsPlayer.addTelemetryListener(telemetryListener)
        // The dispatch behavior passes playbackStateMoment in its second list, the moment it
        // updates, which the Comscore behavior created next depends on.
        createTelemetryDispatchBehavior()
        createComscoreBehavior()
        // Adding to the graph inside an action makes the two behaviors live. The listener is
        // already registered at this point.
        currentGraph.action("addingComscoreExtent") {
            addToGraph()
        }
    }

    /**
     * The listener is removed first so the player sends no more events into an extent that is
     * leaving the graph.
     */
    private fun teardown() {
        player.removeTelemetryListener(telemetryListener)
        removeFromGraph()
    }

    private fun createComscoreBehavior(): Behavior {
        // Runs only when playbackStateMoment changed in the current graph event. SDK calls are
        // queued as side effects rather than made inline in the behavior.
        return makeBehavior(listOf(playbackStateMoment), null) {
            if (playbackStateMoment.justUpdated) {
                when (playbackStateMoment.value) {
                    // Example: an AdStartEvent sets AD_START, which reaches this branch and calls
                    // notifyPlay once.
                    PlaybackState.AD_START, PlaybackState.VIDEO_START, PlaybackState.PLAYING ->
                        sideEffect("analyticsContentStartToComscore") {
                            streamingAnalytics.notifyPlay()
                            Log.d(tag, "invoked comscoreAnalytics.notifyPlay()")
                        }
                    PlaybackState.PAUSED ->
                        sideEffect("analyticsContentPauseToComscore") {
                            streamingAnalytics.notifyPause()
                            Log.d(tag, "invoked comscoreAnalytics.notifyPause() $streamingAnalytics")
                        }
                    // Ad ends keep the same StreamingAnalytics instance, unlike VIDEO_COMPLETE
                    // below.
                    PlaybackState.AD_COMPLETE ->
                        sideEffect("analyticsContentEndToComscore") {
                            streamingAnalytics.notifyEnd()
                            Log.d(tag, "invoked comscoreAnalytics.notifyEnd() $streamingAnalytics")
                        }
                    PlaybackState.VIDEO_COMPLETE ->
                        sideEffect("analyticsContentEndToComscore") {
                            streamingAnalytics.notifyEnd()
                            Log.d(tag, "invoked comscoreAnalytics.notifyEnd() $streamingAnalytics")
                            // After the video ends, a new default StreamingAnalytics replaces the
                            // constructor-supplied one, so the next VIDEO_START metadata and play
                            // go to a separate session.
                            streamingAnalytics = StreamingAnalytics()
                            Log.d(tag, "new StreamingAnalytics Instance: $streamingAnalytics")
                        }
                    PlaybackState.FINISHED -> {
                        sideEffect("analyticsEndToComscore") {
                            streamingAnalytics.notifyEnd()
                            Log.d(tag, "Player Released Started: $streamingAnalytics")
                        }
                        // teardown runs directly in the behavior, while the notifyEnd above is
                        // queued as a side effect.
                        teardown()
                    }
                    else -> { }
                }
            }
        }
    }

    private fun createTelemetryDispatchBehavior(): Behavior {
        // Depends on telemetryEventMoment and is the only shown code that updates
        // playbackStateMoment, so every Comscore call starts from an event handled here.
        return makeBehavior(
            listOf(telemetryEventMoment),
            listOf(playbackStateMoment)
        ) {
            if (telemetryEventMoment.justUpdated) {
                val event = telemetryEventMoment.value

                try {
                    when {
                        event is VideoStartedEvent -> {
                            // Metadata is set before VIDEO_START is written. If no input data can
                            // be built, the extent tears itself down instead of reporting.
                            event.createComscoreInputData()?.let { comscoreDataInputs ->
                                sideEffect("videoContentMetadata") {
                                    setComscoreMetadata(
                                        ComscoreDataType.CONTENT,
                                        comscoreDataInputs
                                    )
                                }
                                playbackStateMoment.update(PlaybackState.VIDEO_START)
                            } ?: teardown()
                        }
                        // Client-side ad start uses CSAI_AD metadata. The in-stream break item
                        // below uses SSAI_AD but maps to the same AD_START state.
                        event is AdStartEvent -> {
                            event.createComscoreInputData()?.let { comscoreDataInputs ->
                                sideEffect("csaiAdMetadata") {
                                    setComscoreMetadata(ComscoreDataType.CSAI_AD, comscoreDataInputs)
                                }
                                playbackStateMoment.update(PlaybackState.AD_START)
                            } ?: teardown()
                        }
                        event is LiveInStreamBreakItemStartedEvent -> {
                            event.createComscoreInputData()?.let { comscoreDataInputs ->
                                sideEffect("ssaiAdMetadata") {
                                    setComscoreMetadata(ComscoreDataType.SSAI_AD, comscoreDataInputs)
                                }
                                playbackStateMoment.update(PlaybackState.AD_START)
                            } ?: teardown()
                        }
                        event is ContentChangedEvent -> {
                            // Only live content outside an ad break resets CONTENT metadata and
                            // restarts play. Other content changes are ignored.
                            if (event.isLive() && !event.isPlayingAd()) {
                                event.createComscoreInputData()?.let { comscoreDataInputs ->
                                    sideEffect("contentMetadata") {
                                        setComscoreMetadata(ComscoreDataType.CONTENT, comscoreDataInputs)
                                    }
                                    playbackStateMoment.update(PlaybackState.VIDEO_START)
                                } ?: teardown()
                            }
                        }
                        event is PlayingEvent -> {
                            // Example: PauseRequestedEvent sets the flag and PAUSED. The following
                            // PlayingEvent yields PLAYING and clears the flag, so a second
                            // PlayingEvent does nothing.
                            if (pauseRequested) {
                                playbackStateMoment.update(PlaybackState.PLAYING)
                                pauseRequested = false
                            }
                        }
                        event is VideoCompletedEvent ->
                            playbackStateMoment.update(PlaybackState.VIDEO_COMPLETE)
                        // Both client-side ad completion and the end of an in-stream break item
                        // map to AD_COMPLETE.
                        event is AdCompleteTelemetryEvent || event is LiveInStreamBreakItemEndedEvent ->
                            playbackStateMoment.update(PlaybackState.AD_COMPLETE)
                        event is PauseRequestedEvent -> {
                            pauseRequested = true
                            playbackStateMoment.update(PlaybackState.PAUSED)
                        }
                        // A release and a video error both end tracking, leading to notifyEnd and
                        // teardown in the Comscore behavior.
                        event is PlayerReleasedEvent ||
                            event is VideoErrorEvent -> playbackStateMoment.update(PlaybackState.FINISHED)
                    }
                } catch (e: BehaviorGraphException) {
                    sideEffect("behaviorGraphException") {
                        snoopyEmitter.logSnoopyWarning(e)
                        Log.w(tag, "BehaviorGraphException: $e")
                    }
                }
            }
        }
    }

    /**
     * Builds the inputs for the given data type and applies their media type and custom labels to
     * whichever StreamingAnalytics instance is current when the side effect runs.
     */
    internal fun setComscoreMetadata(
        comscoreDataType: ComscoreDataType,
        comscoreDataInputs: ComscoreDataInputs
    ) {
        val dataInputs = comscoreDataInputs.buildFor(comscoreDataType)

        streamingAnalytics.setMetadata(
            ContentMetadata.Builder()
                .mediaType(dataInputs.contentType)
                .customLabels(dataInputs.transformForComscore())
                .build()
        )
    }

    companion object {
        /**
         * Log tag used by every Log call in this class.
         */
        const val tag = "ComscoreExtent"
    }
}
