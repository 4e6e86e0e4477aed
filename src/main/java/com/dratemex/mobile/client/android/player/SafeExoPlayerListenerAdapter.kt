/*
 * Forwards every player, loading, video and analytics callback it receives to a wrapped
 * ExoplayerListenerAdapter, running each forward inside its own try/catch so an Exception thrown
 * by the receiver is logged instead of escaping to whoever dispatched the event. Control always
 * takes the same path: an override builds a lambda, tryExecuting runs it, and the lambda calls the
 * proxy's matching method only if proxy is non-null. The only mutable state is the proxy
 * reference, which release clears; after that every override still runs but forwards nothing.
 * @JvmOverloads adds a one-argument constructor for Java callers, and that constructor uses
 * TinyLoggerBase.INSTANCE as the logger.
 */
package com.dratemex.mobile.client.android.player

import android.media.MediaFormat
import android.net.Uri
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.TracksInfo
import com.google.android.exoplayer2.decoder.DecoderCounters
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.video.VideoSize
import com.dratemex.mobile.client.android.log.TinyLogger
import com.dratemex.mobile.client.android.log.TinyLoggerBase
import com.yahoo.video.abr.AbrAnalytics
import java.io.IOException

/**
 * The proxy uses a safe handler to all of the events so for cases where an exception is thrown it
 * will not prevent following events on our public interface, [proxy], from executing.
 */

class SafeExoPlayerListenerAdapter @JvmOverloads constructor(
    proxy: ExoplayerListenerAdapter?,
    private val tinyLogger: TinyLogger = TinyLoggerBase.INSTANCE
) : ExoplayerListenerAdapter() {
    /**
     * Declared as a var, not as a constructor property, so that release can set it to null. A null
     * passed at construction is accepted, and then every event is silently dropped.
     */
    private var proxy: ExoplayerListenerAdapter? = proxy

    /**
     * Each event gets its own try block, so a proxy that throws on one callback still receives the
     * next one. Only Exception is caught, so an Error such as OutOfMemoryError still reaches the
     * caller. Nothing is returned, so the caller cannot tell whether the forward succeeded.
     */
    private fun tryExecuting(block: () -> Unit) {
        try {
            block.invoke()
        }
        catch (e: Exception) {
            // The caught exception is passed to the logger along with a fixed message. It is not
            // rethrown, and nothing records which event failed.
            tinyLogger.logE(TAG, "SafeExoPlayerListenerAdapter Top level event handler caught", e)
        }
    }

    override fun onAtlasMarkersChanged(markers: String) {
        tryExecuting { proxy?.onAtlasMarkersChanged(markers) }
    }

    /**
     * The three bandwidth figures are passed through unchanged. No unit conversion or validation
     * happens here, so a zero or negative value reaches the proxy as is.
     */
    override fun onBandwidthSample(totalLoadTimeMs: Int, totalBytesLoaded: Long, bitrateEstimate: Long) {
        tryExecuting { proxy?.onBandwidthSample(totalLoadTimeMs, totalBytesLoaded, bitrateEstimate) }
    }

    override fun onCues(cues: MutableList<Cue>) {
        tryExecuting { proxy?.onCues(cues) }
    }

    override fun onDownstreamFormatChanged(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        mediaLoadData: MediaLoadData
    ) {
        tryExecuting { proxy?.onDownstreamFormatChanged(windowIndex, mediaPeriodId,
            mediaLoadData) }
    }

    override fun onDroppedFrames(count: Int, elapsedMs: Long) {
        tryExecuting { proxy?.onDroppedFrames(count, elapsedMs) }
    }

    override fun onIsLoadingChanged(isLoading: Boolean) {
        tryExecuting { proxy?.onIsLoadingChanged(isLoading) }
    }

    override fun onLoadCanceled(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        tryExecuting { proxy?.onLoadCanceled(windowIndex, mediaPeriodId, loadEventInfo,
            mediaLoadData) }
    }

    override fun onLoadCompleted(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        tryExecuting { proxy?.onLoadCompleted(windowIndex, mediaPeriodId, loadEventInfo,
            mediaLoadData) }
    }

    override fun onLoadError(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean
    ) {
        // If the proxy throws while handling this load error, only that new exception is logged.
        // The IOException being reported is just an argument and is never thrown here.
        tryExecuting { proxy?.onLoadError(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData,
            error, wasCanceled) }
    }

    override fun onLoadStarted(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        tryExecuting { proxy?.onLoadStarted(windowIndex, mediaPeriodId, loadEventInfo,
            mediaLoadData) }
    }

    /**
     * Only proxy is null-checked. A null mediaItem, or any other argument, is forwarded exactly as
     * received.
     */
    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: @Player.MediaItemTransitionReason Int) {
        tryExecuting { proxy?.onMediaItemTransition(mediaItem, reason) }
    }

    override fun onMetadata(metadata: Metadata) {
        tryExecuting { proxy?.onMetadata(metadata) }
    }

    override fun onNetworkRequestCompleted(uri: Uri, requestStartTimeMs: Long, responseLatencyMs: Long) {
        tryExecuting { proxy?.onNetworkRequestCompleted(uri, requestStartTimeMs, responseLatencyMs) }
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: @Player.PlayWhenReadyChangeReason Int) {
        tryExecuting { proxy?.onPlayWhenReadyChanged(playWhenReady, reason) }
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
        tryExecuting { proxy?.onPlaybackParametersChanged(playbackParameters) }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        tryExecuting { proxy?.onPlaybackStateChanged(playbackState) }
    }

    override fun onPlayerError(error: PlaybackException) {
        tryExecuting { proxy?.onPlayerError(error) }
    }

    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: @Player.DiscontinuityReason Int
    ) {
        tryExecuting { proxy?.onPositionDiscontinuity(oldPosition, newPosition, reason) }
    }

    /**
     * This overload carries the render output and a time. The no-argument overload further down
     * forwards separately to its own counterpart, so a proxy sees whichever form was called.
     */
    override fun onRenderedFirstFrame(output: Any, renderTimeMs: Long) {
        tryExecuting { proxy?.onRenderedFirstFrame(output, renderTimeMs) }
    }

    override fun onRepeatModeChanged(repeatMode: @Player.RepeatMode Int) {
        tryExecuting { proxy?.onRepeatModeChanged(repeatMode) }
    }

    override fun onSelectedTrackUpdated(abrAnalytics: AbrAnalytics) {
        tryExecuting { proxy?.onSelectedTrackUpdated(abrAnalytics) }
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
        tryExecuting { proxy?.onShuffleModeEnabledChanged(shuffleModeEnabled) }
    }

    override fun onSurfaceSizeChanged(width: Int, height: Int) {
        tryExecuting { proxy?.onSurfaceSizeChanged(width, height) }
    }

    override fun onTimelineChanged(timeline: Timeline, reason: @Player.TimelineChangeReason Int) {
        tryExecuting { proxy?.onTimelineChanged(timeline, reason) }
    }

    override fun onTracksInfoChanged(tracksInfo: TracksInfo) {
        tryExecuting { proxy?.onTracksInfoChanged(tracksInfo) }
    }

    /**
     * Unlike the load callbacks above, mediaPeriodId is non-nullable here and is forwarded with
     * that type.
     */
    override fun onUpstreamDiscarded(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId,
        mediaLoadData: MediaLoadData
    ) {
        tryExecuting { proxy?.onUpstreamDiscarded(windowIndex, mediaPeriodId, mediaLoadData) }
    }

    override fun onVideoDecoderInitialized(decoderName: String, initializedTimestampMs: Long, initializationDurationMs: Long) {
        tryExecuting { proxy?.onVideoDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs) }
    }

    override fun onVideoDecoderReleased(decoderName: String) {
        tryExecuting { proxy?.onVideoDecoderReleased(decoderName) }
    }

    override fun onVideoDisabled(decoderCounters: DecoderCounters) {
        tryExecuting { proxy?.onVideoDisabled(decoderCounters) }
    }

    override fun onVideoEnabled(decoderCounters: DecoderCounters) {
        tryExecuting { proxy?.onVideoEnabled(decoderCounters) }
    }

    /**
     * A null mediaFormat is allowed and is passed on unchanged together with the timing values.
     */
    override fun onVideoFrameAboutToBeRendered(
        presentationTimeUs: Long,
        releaseTimeNs: Long,
        format: Format,
        mediaFormat: MediaFormat?
    ) {
        tryExecuting { proxy?.onVideoFrameAboutToBeRendered(presentationTimeUs, releaseTimeNs,
            format, mediaFormat) }
    }

    override fun onVideoFrameProcessingOffset(totalProcessingOffsetUs: Long, frameCount: Int) {
        tryExecuting { proxy?.onVideoFrameProcessingOffset(totalProcessingOffsetUs, frameCount) }
    }

    /**
     * The nullable decoderReuseEvaluation is forwarded without any check. Whether it is null is
     * left to the proxy to handle.
     */
    override fun onVideoInputFormatChanged(format: Format, decoderReuseEvaluation: DecoderReuseEvaluation?) {
        tryExecuting { proxy?.onVideoInputFormatChanged(format, decoderReuseEvaluation) }
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        tryExecuting { proxy?.onVideoSizeChanged(videoSize) }
    }

    /**
     * Drops the reference so that later events become no-ops and this adapter no longer keeps the
     * proxy reachable. No code in this class assigns proxy again, so a released adapter stays
     * inert. Each forward reads proxy once through ?., so a forward that has already read it still
     * finishes.
     */
    fun release() {
        proxy = null
    }

    /**
     * This no-argument variant goes through the same guarded path as every other event.
     */
    override fun onRenderedFirstFrame() {
        tryExecuting { proxy?.onRenderedFirstFrame() }
    }

    companion object {
        /**
         * Exactly 23 characters long, which is the longest tag that Android's Log.isLoggable
         * accepts before API level 26. That is why the class name is cut short here.
         */
        const val TAG = "SafeExoPlayerListenerAd"
    }
}
