/*
 * Turns player, network and video-API callbacks into telemetry event objects and hands them to a
 * TelemetryEventDecorator. Most callbacks build an event and pass it to
 * updateAndForwardToAnalytics. That method first lets the decorator switch video sessions for
 * video-request events, on the calling thread, then posts a main-thread task that stamps the ad,
 * position, live and playlist-index fields and delivers the event. The buffer and seek callbacks
 * also keep timing state in the decorator's VideoSession, separating post-seek (scrub) buffering
 * from stalls. The local flags playbackBegun and firstFrameRendered decide whether buffering is
 * counted at all.
 */
package com.dratemex.mobile.client.android.player.listeners;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.google.android.exoplayer2.Timeline;
import com.dratemex.mobile.client.android.HandlerExtensionsKt;
import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.SafeRunnable;
import com.dratemex.mobile.client.android.analytics.TelemetryEventDecorator;
import com.dratemex.mobile.client.android.analytics.VideoSession;
import com.dratemex.mobile.client.android.analytics.events.AdStartEvent;
import com.dratemex.mobile.client.android.analytics.events.player.BufferFinishEvent;
import com.dratemex.mobile.client.android.analytics.events.player.BufferStartEvent;
import com.dratemex.mobile.client.android.analytics.events.player.ContentChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.EventSourceType;
import com.dratemex.mobile.client.android.analytics.events.player.FirstFrameRenderedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.MetadataCueEvent;
import com.dratemex.mobile.client.android.analytics.events.player.NetworkRequestEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PauseRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlaybackBegunEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerInitializedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerLoadedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerSizeAvailableEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent;
import com.dratemex.mobile.client.android.analytics.events.player.SeekCompletedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.SeekRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType;
import com.dratemex.mobile.client.android.analytics.events.player.UserIntentToPlayEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoAbrEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoApiEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoBitrateChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoIncompleteEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoIncompleteWithBreakItemEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoPreparedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoPreparingEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoRequestEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoStalledEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoStartedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VolumeChangedEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.PlayerDimensions;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import com.dratemex.mobile.client.android.player.VDMSPlayerImpl;
import com.dratemex.mobile.client.android.player.error.VDMSPlayerError;
import com.dratemex.mobile.client.android.player.event.VideoPlayerErrorEvent;
import com.yahoo.video.abr.AbrAnalytics;

import java.util.List;

/**
 * Collect the playback information from the player, causing the callback execution
 * then generating and sending the events.
 */
@InternalApi
public class TelemetryManager implements
        PlaybackEventListener, QoSEventListener, PlaybackPerformanceListener,
        PlaybackPlayTimeChangedListener, CueListener, VideoAPITelemetryListener<MediaItem> {

    /**
     * Written by play-time ticks and by seeks that are not ignored. It is read inside each posted
     * task, so an event carries the latest value when the task runs, not the value when the event
     * was built.
     */
    private long lastPositionMs;
    /**
     * Previous bitrate passed to onBitRateChanged. It starts at 0, so the first change event
     * reports 0 as the old bitrate.
     */
    private long lastBitRateBps;
    /**
     * Set in onPlaybackBegun and never cleared here. Until then, buffering counts only while a
     * scrub is pending.
     */
    private boolean playbackBegun = false;
    /**
     * Set on each rendered first frame and cleared at every seek start in an active session.
     * Buffering after a seek is therefore ignored until the next frame arrives.
     */
    private boolean firstFrameRendered = false;
    /**
     * Read only by shouldIgnoreSeek. While it is false, a seek completing at position 0 is not
     * ignored on that account.
     */
    private boolean isStartingUp = false;

    private VDMSPlayerImpl player;

    /**
     * Every decorator onEvent call goes through this main-looper handler, so the decorator
     * receives events on the main thread in the order they were posted.
     */
    private Handler mainHandler;
    private TelemetryEventDecorator eventDecorator;

    public TelemetryManager(VDMSPlayerImpl player,
                            TelemetryEventDecorator eventDecorator) {
        mainHandler = new Handler(Looper.getMainLooper());

        this.eventDecorator = eventDecorator;
        this.player = player;
    }

    @Override
    public void onTimelineChanged(@NonNull Timeline timeline, final int reason) {
    }

    @Override
    public void onPreparing() {
        // A preparing event needs a media item, so nothing is sent when the player or its current
        // item is missing.
        if (player != null && player.getCurrentMediaItem() != null) {
            updateAndForwardToAnalytics(
                    new VideoPreparingEvent(
                            player.getCurrentMediaItem(),
                            player.getCurrentBreakItem(),
                            SystemClock.elapsedRealtime(),
                            player.getPlayWhenReady()));
        }
    }

    @Override
    public void onPrepared() {
        updateAndForwardToAnalytics(new VideoPreparedEvent(
                SystemClock.elapsedRealtime()));
    }

    @Override
    public void onInitializing() {
        updateAndForwardToAnalytics(new PlayerInitializedEvent(SystemClock.elapsedRealtime()));
    }

    @Override
    public void onInitialized() {
        updateAndForwardToAnalytics(new PlayerLoadedEvent(SystemClock.elapsedRealtime()));
    }

    @Override
    public void onIntentToPlay() {
        updateAndForwardToAnalytics(new UserIntentToPlayEvent(player.getCurrentMediaItem(), player.getCurrentBreakItem()));
    }

    @Override
    public void onContentChanged(int contentType, MediaItem mediaItem, BreakItem breakItem) {
        updateAndForwardToAnalytics(new ContentChangedEvent(contentType, mediaItem, breakItem));
    }

    @Override
    public void onPlaying() {
        updateAndForwardToAnalytics(new PlayingEvent(player.getCurrentMediaItem(), player.getCurrentBreakItem()));
    }

    @Override
    public void onCueEnter(List<Cue> cues, long ptsMs) {
        // Sends one metadata event per cue; an empty list sends nothing.
        for (Cue cue : cues)
        {
            updateAndForwardToAnalytics(new MetadataCueEvent(cue));
        }
    }

    @Override
    public void onFrame() {

    }

    @Override
    public void onPlaybackBegun() {
        // Once set, onBufferStart and onBufferComplete can count buffering outside a scrub,
        // provided a first frame has also been rendered.
        playbackBegun = true;
        updateAndForwardToAnalytics(new PlaybackBegunEvent(SystemClock.elapsedRealtime()));
    }

    @Override
    public void onPaused() {
        updateAndForwardToAnalytics(new PauseRequestedEvent(player.getCurrentMediaItem(),
                player.getCurrentBreakItem(),
                SystemClock.elapsedRealtime()));
    }

    @Override
    public void onSelectedTrackUpdated(final AbrAnalytics abrAnalytics) {
        // A null analytics object still produces an event, with an empty string as its payload.
        updateAndForwardToAnalytics(new VideoAbrEvent(abrAnalytics != null ? abrAnalytics.toJSON().toString() : ""));
    }

    @Override
    public void onNetworkRequestCompleted(final Uri uri, final long requestHandle, final long timeMs) {
        updateAndForwardToAnalytics(new NetworkRequestEvent()
                .setLatency(timeMs)
                .setUri(uri));
    }

    @Override
    public void onBufferStart() {
        // The decorator hears about every buffer start, before any session or filtering check.
        eventDecorator.onBufferStart();
        // With no active session, no timing is recorded, but the BufferStartEvent is still
        // forwarded.
        if (hasActiveSession()) {
            // A skipped start also suppresses the event and leaves the buffering flag false, so
            // the matching complete is dropped as well.
            if (shouldSkipBufferEvents()) {
                return;
            }
            // The flag pairs this start with the next complete; onBufferComplete ignores completes
            // that arrive while it is false.
            setBuffering(true);
            startBufferTiming();
        }
        updateAndForwardToAnalytics(new BufferStartEvent());
    }

    @Override
    public void onBufferComplete() {
        eventDecorator.onBufferComplete();
        if (hasActiveSession()) {
            if (shouldSkipBufferEvents()) {
                return;
            }
            // A complete with no counted start is dropped, so a stall or scrub duration is never
            // taken from a start time that was not set for this buffer.
            if (!isBuffering()) {
                return;
            }
            setBuffering(false);
            stopBufferTiming();
        }
        updateAndForwardToAnalytics(new BufferFinishEvent());
    }

    @Override
    public void onPlayTimeChanged(final long positionMs, final long durationMs) {
        // Progress is reported only once the position reaches one clock tick. For example, with a
        // 1000 ms tick, a callback at 500 ms sends no event and only updates lastPositionMs, while
        // one at 1000 ms adds watched time and sends progress.
        if (positionMs >= getTickIntervalMs()) {
            // Watched time is added even when there is no media item; the ad flag lets the session
            // count ad time separately from content time.
            eventDecorator.getVideoSession().incrementDurationWatched(player.isPlayingAd());

            MediaItem m = player.getCurrentMediaItem();

            if (m != null) {
                updateAndForwardToAnalytics(new VideoProgressEvent(
                        m,
                        player.getCurrentBreakItem(),
                        positionMs,
                        durationMs,
                        player.getCurrentIndicatedBitRateBps(),
                        player.getCurrentObservedBitRateBps(),
                        player.getMaxBitrateBps(),
                        player.getBufferedDurationMs()));
            }
        }
        // Recorded on every tick, including those below the tick interval, so later events carry
        // the newest position.
        lastPositionMs = positionMs;
    }

    @Override
    public void onSeekStart(final long currentPositionMs, final long seekToPos) {
        // The request event is sent whether or not a session is active; only the seek bookkeeping
        // depends on the session.
        updateAndForwardToAnalytics(new SeekRequestedEvent(currentPositionMs, seekToPos));
        if (hasActiveSession()) {
            // The session's seek start uses the player's live position rather than the
            // currentPositionMs argument.
            startSeek(player.getCurrentPositionMs());
            // Cleared so that buffering during the seek is skipped until a new first frame is
            // rendered.
            firstFrameRendered = false;
        }
    }

    @Override
    public void onSeekComplete(final long currentPositionMs) {
        // The completion event is always sent, even when the seek is then ignored for session
        // bookkeeping.
        updateAndForwardToAnalytics(new SeekCompletedEvent(currentPositionMs));
        if (hasActiveSession()) {
            // An ignored seek returns before lastPositionMs is updated, so later events keep the
            // position from before the seek.
            if (shouldIgnoreSeek(currentPositionMs)) {
                return;
            }
            completeSeek(currentPositionMs);
        }
        // Also reached with no active session, so the stored position still follows completed
        // seeks.
        lastPositionMs = currentPositionMs;
    }

    @Override
    public void onPlayIncomplete() {
        if (player != null) {
            updateAndForwardToAnalytics(new VideoIncompleteEvent(
                    player.getCurrentMediaItem(),
                    player.getCurrentBreakItem(),
                    SystemClock.elapsedRealtime(),
                    EventSourceType.VIDEO_SRC));
        }
    }

    @Override
    public void onPlayComplete() {
        if (player != null && player.getCurrentMediaItem() != null) {
            updateAndForwardToAnalytics(
                    new VideoCompletedEvent(
                            player.getCurrentMediaItem(),
                            player.getCurrentBreakItem(),
                            SystemClock.elapsedRealtime()));
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        // Set before the media-item check, so buffer accounting is re-enabled even when no start
        // event is built.
        firstFrameRendered = true;

        if (player != null && player.getCurrentMediaItem() != null) {
            // Exactly one start event is sent per first frame: an ad start when an ad is playing,
            // otherwise a content start that also carries bitrate data.
            if (player.isPlayingAd()) {
                updateAndForwardToAnalytics(
                        new AdStartEvent(
                                player.getCurrentMediaItem(),
                                player.getCurrentBreakItem(),
                                player.getDurationMs(),
                                SystemClock.elapsedRealtime()));
            } else {
                updateAndForwardToAnalytics(
                        new VideoStartedEvent(
                                player.getCurrentMediaItem(),
                                player.getCurrentBreakItem(),
                                player.getDurationMs(),
                                SystemClock.elapsedRealtime(),
                                player.getCurrentIndicatedBitRateBps(),
                                player.getCurrentObservedBitRateBps(),
                                player.getMaxBitrateBps(),
                                null));
            }
        }
        // The generic first-frame event is sent regardless of whether a media item exists.
        updateAndForwardToAnalytics(new FirstFrameRenderedEvent(
                player.getCurrentMediaItem(),
                player.getCurrentBreakItem(),
                player.getDurationMs()));
    }

    @Override
    public void onBitRateChanged(final long timeMs, final long bitRateBps) {
        // The event pairs the new rate with the previous one. The field is updated afterwards so
        // the next change can report this rate as the old one.
        updateAndForwardToAnalytics(new VideoBitrateChangedEvent(bitRateBps, lastBitRateBps, timeMs));
        lastBitRateBps = bitRateBps;
    }

    @Override
    public void onBitRateSample(final long requestHandle, final long byteCount, final int millis, final long bitRateBps) {
        // Samples skip updateAndForwardToAnalytics and go straight to the decorator on the
        // caller's thread, without event stamping.
        eventDecorator.onBitRateSample(requestHandle, byteCount, millis, bitRateBps);
    }

    @Override
    public void onAudioChanged(final long positionMs, final float audioLevel, final float newAudioLevel) {
        // A level below 0.0001 counts as muted. For example, 0.0→0.5 is an unmute and 0.5→0.0 a
        // mute, while 0.5→0.3 is neither. A change to or from exactly 0.0001 is neither a mute nor
        // an unmute.
        final boolean isMute = newAudioLevel < 0.0001F;
        final boolean isUnmuteEvent = audioLevel < 0.0001F && newAudioLevel > 0.0001F;
        final boolean isMuteEvent = audioLevel > 0.0001F && newAudioLevel < 0.0001F;

        // The session's mute state is updated even when no media item is loaded and no event is
        // sent.
        eventDecorator.getVideoSession().setIsMuted(isMute);

        if (player.getCurrentMediaItem() == null) {
            return;
        }

        updateAndForwardToAnalytics(new VolumeChangedEvent(
                player.getCurrentMediaItem(),
                player.getCurrentBreakItem(),
                positionMs,
                audioLevel,
                newAudioLevel));

        final MediaItem currentMediaItem = player.getCurrentMediaItem();

        // An extra progress event, tagged with the volume-change reason, is sent only when the
        // level crosses the mute threshold.
        if (isMuteEvent || isUnmuteEvent) {
            updateAndForwardToAnalytics(
                    new VideoProgressEvent(
                            currentMediaItem,
                            player.getCurrentBreakItem(),
                            positionMs,
                            player.getDurationMs(),
                            player.getCurrentIndicatedBitRateBps(),
                            player.getCurrentObservedBitRateBps(),
                            player.getMaxBitrateBps(),
                            player.getBufferedDurationMs(),
                            VideoProgressEvent.ProgressEventReason.VolumeChange));
        }
    }

    @Override
    public void onStall() {

    }

    @Override
    public void onStallTimedOut(final long msSinceStall, final long positionMs, final long timeMs) {
        updateAndForwardToAnalytics(new VideoStalledEvent(msSinceStall, positionMs, timeMs, EventSourceType.VIDEO_SRC));
    }

    @Override
    public void onFatalErrorRetry() {
    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onPlaybackFatalErrorEncountered(final String errorCode, String errorDetail) {
        // The final true marks the error as fatal; the non-fatal variant below passes false.
        updateAndForwardToAnalytics(new VideoErrorEvent(
                player.getCurrentMediaItem(),
                player.getCurrentBreakItem(),
                errorCode,
                errorDetail,
                true));
    }

    @Override
    public void onPlaybackNonFatalErrorEncountered(String errorCode, String errorDetail) {
        updateAndForwardToAnalytics(new VideoErrorEvent(
                player.getCurrentMediaItem(),
                player.getCurrentBreakItem(),
                errorCode,
                errorDetail,
                false));
    }

    @Override
    public void onPlayerErrorEncountered(@NonNull VDMSPlayerError e) {
        updateAndForwardToAnalytics(new VideoPlayerErrorEvent(player.getCurrentMediaItem(), player.getCurrentBreakItem(), e));
    }

    @Override
    public void onPlayInterrupted() {

    }

    @Override
    public void onCachedPlaylistAvailable(final boolean preLoaded) {

    }

    @Override
    public void onPlayerSizeAvailable(long width, long height) {
        // The dimensions are stored in the player session before the event is forwarded, so the
        // decorator can already read them when it handles the event.
        eventDecorator.getPlayerSession().setPlayerDimensions(
                new PlayerDimensions(width, height));
        updateAndForwardToAnalytics(new PlayerSizeAvailableEvent(width, height));
    }

    @Override
    public void onSizeAvailable(long width, long height) {

    }

    @Override
    public void onAtlasMarkers(String metadata) {

    }

    @Override
    public void onPlayRequest() {
        updateAndForwardToAnalytics(new PlayRequestedEvent(SystemClock.elapsedRealtime()));
    }

    @Override
    public void onVideoApiCalled(
            MediaItem mediaItem, String endpointURI, long latency, int statusCode, String contentLength, String responseString) {

        if(mediaItem != null &&
                mediaItem.getSource() != null &&
                mediaItem.getSource().getSourceItemList() != null &&
                mediaItem.getSource().getSourceItemList().size() > 0) {
            TextUtils.isEmpty(mediaItem.getSource().getManifest());
        }

        // Without a media item, the API call produces no event.
        if (mediaItem != null) {
            updateAndForwardToAnalytics(
                    new VideoApiEvent(mediaItem)
                            .setRequestUrl(endpointURI)
                            .setNetworkLatency(latency)
                            .setRawString(responseString)
                            .setStatusCode(statusCode)
                            .setResponseLength(contentLength)
                            .setError(false)
            );
        }
    }

    @Override
    public void onVideoApiError(MediaItem mediaItem, String errorCode, String errorDetails) {
        // The error event is built only when a media item exists; it carries the error code and
        // details instead of request data.
        if (mediaItem != null) {
            updateAndForwardToAnalytics(
                    new VideoApiEvent(mediaItem)
                            .setError(true)
                            .setErrorCode(errorCode)
                            .setErrorDetails(errorDetails)
            );
        }
    }

    /**
     * Common exit for most callbacks. Any session switch happens synchronously in this method; the
     * rest of the work is done later on the main handler.
     */
    public void updateAndForwardToAnalytics(final TelemetryEvent event) {
        //Update the active video session, if needed.
        if (isVideoRequest(event)) {
            // The cast relies on the type string. Calling handleVideoSession here, before posting,
            // means the session switches before this event's own task, or any later one, is run.
            final VideoRequestEvent requestEvent = (VideoRequestEvent) event;
            eventDecorator.handleVideoSession(requestEvent);
        }

        HandlerExtensionsKt.safePost(mainHandler, new SafeRunnable() {
            @Override
            protected void safeRun() {
                // These values are read from the player when the task runs on the main thread, not
                // when the callback fired.
                event.setPlayingAd(player.isPlayingAd());
                event.setRawCurrentPositionMs(lastPositionMs);
                event.setLive(player.isLive());
                event.setCurrentPlaylistPosition(player.getCurrentVideoIndex());
                eventDecorator.onEvent(event);
            }
        });
    }

    @Override
    public void onPlayIncomplete(MediaItem mediaItem, BreakItem breakItem) {
        // Only incompletes tied to a break item are reported through this overload.
        if (breakItem != null) {
            updateAndForwardToAnalytics(
                    new VideoIncompleteWithBreakItemEvent(
                            mediaItem,
                            breakItem,
                            SystemClock.elapsedRealtime()));
        }
    }

    /**
     * A seek is ignored when it finishes at 0 during start-up, or when the session has no seek in
     * progress (for example, it never started under an active session).
     */
    private boolean shouldIgnoreSeek(long currentPositionMs) {
        return (currentPositionMs == 0 && isStartingUp)
                || !getVideoSession().isSeekInProgress();
    }

    /**
     * A pending scrub means the buffering follows a seek, so its start goes to the scrub timer;
     * any other buffering is timed as a stall.
     */
    private void startBufferTiming() {
        if (isScrubPending()) {
            setScrubBufferStartMs(now());
        } else {
            setStallStartMs(now());
        }
    }

    /**
     * Stops whichever timer startBufferTiming started, judged by the scrub flag at completion
     * time. After a stall, the stall start is reset to 0.
     */
    private void stopBufferTiming() {
        if (isScrubPending()) {
            endScrubBuffer();
        } else {
            completeStall();
            setStallStartMs(0);
        }
    }

    /**
     * The two "called" flags record which finished first: buffering marks itself complete only if
     * seek completion has not been flagged, and completeSeek does the mirror check.
     */
    private void endScrubBuffer() {
        recordScrubBufferTime();

        if (!isSeekCompleteCalled()) {
            setBufferCompleteCalled(true);
        }
    }

    private long now() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * The threshold comes from the player's playback clock, so the progress check in
     * onPlayTimeChanged follows that clock's tick rate.
     */
    private long getTickIntervalMs() {
        return player.getPlaybackClockTickIntervalMs();
    }

    private long getScrubBufferStartMs() {
        return getVideoSession().getScrubBufferStart();
    }

    private long getStallStartMs() {
        return getVideoSession().getSingleStallTimeStartMs();
    }

    // HELPER METHODS - wrappers around VideoSession getters

    private VideoSession getVideoSession() {
        return eventDecorator.getVideoSession();
    }

    private boolean isBuffering() {
        return getVideoSession().isBufferInProgress();
    }

    /**
     * Skips when no first frame has been rendered since start or the last seek, or when playback
     * has not begun and no scrub is pending. For example, begun=true and frame=false just after a
     * seek gives true, so the buffering is skipped.
     */
    private boolean shouldSkipBufferEvents() {
        return (!playbackBegun && !isScrubPending()) || !firstFrameRendered;
    }

    private boolean isScrubPending() {
        return getVideoSession().isScrubEventPending();
    }

    private boolean isSeekCompleteCalled() {
        return getVideoSession().getSeekCompleteWasCalled();
    }

    /**
     * Both a session object and the decorator's active flag are needed before any session timing
     * is touched.
     */
    private boolean hasActiveSession() {
        return (getVideoSession() != null && eventDecorator.isSessionActive());
    }

    /**
     * Recognises video requests by comparing type strings, not by class.
     */
    private static boolean isVideoRequest(TelemetryEvent event) {
        return TelemetryEventType.VIDEO_REQUEST.toString().equals(event.type());
    }

    // HELPER METHODS - wrappers around VideoSession setters

    private void completeStall() {
        // Duration is the elapsed realtime since the recorded start; for example, a start at 5000
        // ms and now at 7500 ms gives a 2500 ms stall.
        final long now = SystemClock.elapsedRealtime();
        final long duration = now - getStallStartMs();

        getVideoSession().onStallComplete(duration);
    }

    private void setBufferCompleteCalled(boolean value) {
        getVideoSession().setBufferCompleteWasCalled(value);
    }

    private void setBuffering(boolean value) {
        getVideoSession().setBufferInProgress(value);
    }

    private void setScrubBufferStartMs(long ms) {
        getVideoSession().setScrubBufferStart(ms);
    }

    private void recordScrubBufferTime() {
        final long now = SystemClock.elapsedRealtime();
        // For example, a scrub buffer started at 12000 ms and ending at 12400 ms records 400 ms.
        final long sample = now - getScrubBufferStartMs();

        getVideoSession().setScrubBufferTime(sample);
    }

    /**
     * Ends the seek and records its end position. The seek-complete flag is raised only if buffer
     * completion was not flagged first.
     */
    private void completeSeek(long currentPositionMs) {
        getVideoSession().setSeekInProgress(false);
        getVideoSession().setScrubEnd(currentPositionMs);

        if (!getVideoSession().getBufferCompleteWasCalled()) {
            getVideoSession().setSeekCompleteWasCalled(true);
        }
    }

    private void startSeek(long currentPositionMs) {
        getVideoSession().onSeekStart(currentPositionMs);
    }

    private void setStallStartMs(long ms) {
        getVideoSession().setSingleStallTimeStartMs(ms);
    }

    /**
     * The test constructor lets the caller supply the handler, replacing the main-looper one, so a
     * test controls when posted event tasks run.
     */
    @VisibleForTesting
    public TelemetryManager(VDMSPlayerImpl vdmsPlayerImpl, TelemetryEventDecorator mockEventDecorator, Handler mockHandler) {
        mainHandler = new Handler(Looper.getMainLooper());

        eventDecorator = mockEventDecorator;
        player = vdmsPlayerImpl;

        mainHandler = mockHandler;
    }
}
