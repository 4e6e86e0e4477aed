/*
 * Joins the player's listener interfaces, plus the telemetry, video API telemetry, video track and
 * frame metadata listeners, into one type. Its Base extends ListenerBroadcaster and overrides each
 * callback below, forwarding it unchanged and in list order to the registered VDMSPlayerListener
 * instances. Because the Base is both a broadcaster and a VDMSPlayerListener, it can stand in for
 * any single listener type. It can also be registered with another Base to form a tree, which
 * callbacks walk depth-first.
 */
package com.dratemex.mobile.client.android.player.listeners;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import com.dratemex.mobile.client.android.player.MediaTrack;
import com.dratemex.mobile.client.android.player.PlaybackParameters;
import com.dratemex.mobile.client.android.player.cue.CueAnalyticsInformation;
import com.dratemex.mobile.client.android.player.error.VDMSPlayerError;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.yahoo.video.abr.AbrAnalytics;

import java.util.List;
import java.util.Map;
import java.util.SortedSet;

/**
 * All the listeners of a player in one; the player registers it with each of them.
 */
@SuppressWarnings("rawtypes")
public interface VDMSPlayerListener extends PlaybackEventListener, QoSEventListener,
        PlaybackPlayTimeChangedListener, PlaybackPerformanceListener, ClosedCaptionsEventListener,
        CueListener, MultiAudioLanguageListener, MultiAudioTrackListener, VideoTrackListener,
        TelemetryListener, VideoAPITelemetryListener<MediaItem>, VideoFrameMetadataListener {

    /**
     * Passes each callback on to the listeners registered with it, in their order, as the Base of
     * each listener type it joins does.
     */
    class Base extends ListenerBroadcaster<VDMSPlayerListener> implements VDMSPlayerListener {

        /**
         * ListenerBroadcaster refuses to register the Base with itself, since a Base that received
         * its own callbacks would call this method again without end.
         */
        @Override
        public void onInitializing() {
            // The loop reads a snapshot of the copy-on-write list, so listeners registered or
            // removed during the callback are first affected by the next one.
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onInitializing();
            }
        }

        @Override
        public void onInitialized() {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onInitialized();
            }
        }

        @Override
        public void onPreparing() {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onPreparing();
            }
        }

        @Override
        public void onPrepared() {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onPrepared();
            }
        }

        @Override
        public void onIntentToPlay() {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onIntentToPlay();
            }
        }

        @Override
        public void onPlayRequest() {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onPlayRequest();
            }
        }

        /**
         * The int contentType and the raw MediaItem pass through as given; the class-wide rawtypes
         * suppression covers the raw MediaItem used here and in the joined interfaces.
         */
        @Override
        public void onContentChanged(int contentType, MediaItem mediaItem, BreakItem breakItem) {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onContentChanged(contentType, mediaItem, breakItem);
            }
        }

        @Override
        public void onContentSkipped(MediaItem fromItem, MediaItem toItem) {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onContentSkipped(fromItem, toItem);
            }
        }

        @Override
        public void onPlaybackBegun() {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onPlaybackBegun();
            }
        }

        @Override
        public void onPlaying() {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onPlaying();
            }
        }

        @Override
        public void onPaused() {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onPaused();
            }
        }

        @Override
        public void onFrame() {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onFrame();
            }
        }

        @Override
        public void onRenderedFirstFrame() {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onRenderedFirstFrame();
            }
        }

        @Override
        public void onPlayComplete() {
            // Order matters for listeners that depend on each other: after registerListener(A),
            // registerListener(B) and then registerListenerFirst(C), a completion reaches C, then
            // A, then B.
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onPlayComplete();
            }
        }

        @Override
        public void onPlayIncomplete() {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onPlayIncomplete();
            }
        }

        /**
         * Only listeners overriding the two-argument form hear this call; the no-argument
         * onPlayIncomplete above is a separate callback.
         */
        @Override
        public void onPlayIncomplete(MediaItem mediaItem, BreakItem breakItem) {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onPlayIncomplete(mediaItem, breakItem);
            }
        }

        @Override
        public void onPlayInterrupted() {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onPlayInterrupted();
            }
        }

        @Override
        public void onIdle() {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onIdle();
            }
        }

        /**
         * The retry is only relayed; the Base does not retry, count attempts or change its list of
         * listeners.
         */
        @Override
        public void onFatalErrorRetry() {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onFatalErrorRetry();
            }
        }

        @Override
        public void onAudioChanged(long positionMs, float oldAudioLevel, float newAudioLevel) {
            for (VDMSPlayerListener listener : getListeners()) {
                // positionMs and both levels go on unchanged, so with an old level of 0.2 and a
                // new level of 0.8 each listener gets 0.2 and then 0.8 in that argument order.
                listener.onAudioChanged(positionMs, oldAudioLevel, newAudioLevel);
            }
        }

        @Override
        public void onCachedPlaylistAvailable(boolean preLoaded) {
            for (VDMSPlayerListener listener : getListeners()) {
                // The preLoaded flag is forwarded as is; true and false are relayed alike.
                listener.onCachedPlaylistAvailable(preLoaded);
            }
        }

        @Override
        public void onPlaybackFatalErrorEncountered(String errorCode, String errorDetail) {
            // If a listener throws, the loop ends there, the remaining listeners miss the error,
            // and the exception returns to the caller.
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onPlaybackFatalErrorEncountered(errorCode, errorDetail);
            }
        }

        @Override
        public void onPlaybackNonFatalErrorEncountered(String errorCode, String errorDetail) {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onPlaybackNonFatalErrorEncountered(errorCode, errorDetail);
            }
        }

        @Override
        public void onPlayerErrorEncountered(VDMSPlayerError error) {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onPlayerErrorEncountered(error);
            }
        }

        /**
         * Forwards under onPlayerSizeAvailable only; onSizeAvailable below has the same parameters
         * but is separate, so each call reaches only listeners overriding that name.
         */
        @Override
        public void onPlayerSizeAvailable(long width, long height) {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onPlayerSizeAvailable(width, height);
            }
        }

        @Override
        public void onSizeAvailable(long width, long height) {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onSizeAvailable(width, height);
            }
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onPlaybackParametersChanged(playbackParameters);
            }
        }

        /**
         * Because the Base is also a QoSEventListener, it may itself be registered with a
         * QoSEventListener.Base and relay these calls on to its own listeners.
         */
        @Override
        public void onNetworkRequestCompleted(Uri uri, long requestStartTimeMs, long latencyMs) {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onNetworkRequestCompleted(uri, requestStartTimeMs, latencyMs);
            }
        }

        @Override
        public void onBufferStart() {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onBufferStart();
            }
        }

        @Override
        public void onBufferComplete() {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onBufferComplete();
            }
        }

        @Override
        public void onSeekStart(long currentPositionMs, long seekToPositionMs) {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onSeekStart(currentPositionMs, seekToPositionMs);
            }
        }

        /**
         * onSeekComplete carries only the position reached, so a listener matching it with
         * onSeekStart must keep the target from that earlier call.
         */
        @Override
        public void onSeekComplete(long currentPositionMs) {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onSeekComplete(currentPositionMs);
            }
        }

        @Override
        public void onAtlasMarkers(String metadata) {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onAtlasMarkers(metadata);
            }
        }

        /**
         * Play-time callbacks go to each listener in turn on each call, so a slow listener delays
         * those after it for that tick.
         */
        @Override
        public void onPlayTimeChanged(long positionMs, long durationMs) {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onPlayTimeChanged(positionMs, durationMs);
            }
        }

        /**
         * onStall carries no arguments, while onStallTimedOut below carries three longs; each is
         * forwarded only under its own name.
         */
        @Override
        public void onStall() {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onStall();
            }
        }

        @Override
        public void onStallTimedOut(long msSinceStall, long positionMs, long timeMs) {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onStallTimedOut(msSinceStall, positionMs, timeMs);
            }
        }

        /**
         * The four bitrate values are forwarded in the order received: indicated, estimated,
         * elapsed time, maximum.
         */
        @Override
        public void onBitRateSample(long indicatedBitRateBps, long estimatedBitRateBps, int elapsedMs, long maxBitRateBps) {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onBitRateSample(indicatedBitRateBps, estimatedBitRateBps, elapsedMs, maxBitRateBps);
            }
        }

        @Override
        public void onBitRateChanged(long newBitRateBps, long oldBitRateBps) {
            for (VDMSPlayerListener listener : getListeners()) {
                // The new bitrate comes first and the old one second: for a step from 1,500,000 to
                // 3,000,000 the call is onBitRateChanged(3000000, 1500000).
                listener.onBitRateChanged(newBitRateBps, oldBitRateBps);
            }
        }

        @Override
        public void onSelectedTrackUpdated(AbrAnalytics abrAnalytics) {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onSelectedTrackUpdated(abrAnalytics);
            }
        }

        /**
         * The timeline is forwarded as the same reference to each listener; nothing is copied.
         */
        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onTimelineChanged(timeline, reason);
            }
        }

        /**
         * True and false are both forwarded, so listeners hear when availability is lost as well
         * as when it is gained.
         */
        @Override
        public void onClosedCaptionsAvailable(boolean isAvailable) {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onClosedCaptionsAvailable(isAvailable);
            }
        }

        /**
         * Cue here is the ExoPlayer text cue, written in full because the Cue imported by this
         * file is the media item provider's cue type, which the cue callbacks below use.
         */
        @Override
        public void onCaptions(List<com.google.android.exoplayer2.text.Cue> captions) {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onCaptions(captions);
            }
        }

        @Override
        public void onCaptionTracksDetection(List<MediaTrack> captionTracks) {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onCaptionTracksDetection(captionTracks);
            }
        }

        /**
         * These cue callbacks take the imported item-provider Cue, not the ExoPlayer caption cue
         * of onCaptions.
         */
        @Override
        public void onCueReceived(List<Cue> cues) {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onCueReceived(cues);
            }
        }

        /**
         * The two onCueEnter overloads are forwarded separately, each to the same overload only,
         * so a listener overriding one misses calls made to the other.
         */
        @Override
        public void onCueEnter(List<Cue> cues, long playtimeMS) {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onCueEnter(cues, playtimeMS);
            }
        }

        @Override
        public void onCueEnter(List<Cue> cues, long playtimeMS, int cueEntryIndex) {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onCueEnter(cues, playtimeMS, cueEntryIndex);
            }
        }

        @Override
        public void onCueExit(List<Cue> cues, int cueExitIndex) {
            for (VDMSPlayerListener listener : getListeners()) {
                // The exit index is forwarded with the list; the Base does not check it against
                // the list's size.
                listener.onCueExit(cues, cueExitIndex);
            }
        }

        @Override
        public void onCueSkipped(List<Cue> cues, long seekFromMS, long seekToMS) {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onCueSkipped(cues, seekFromMS, seekToMS);
            }
        }

        @Override
        public void onCueRemoved(List<Cue> cues) {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onCueRemoved(cues);
            }
        }

        @Override
        public void onCueAnalyticsInformation(CueAnalyticsInformation cueAnalyticsInformation) {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onCueAnalyticsInformation(cueAnalyticsInformation);
            }
        }

        /**
         * The sorted language set and the selected language are passed by reference; the Base
         * neither copies the set nor checks that the selected language is in it.
         */
        @Override
        public void onMultiAudioLanguageAvailable(SortedSet<String> languages, String selectedLanguage) {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onMultiAudioLanguageAvailable(languages, selectedLanguage);
            }
        }

        /**
         * Carries no arguments, so a listener learns only that the call was made.
         */
        @Override
        public void onMultiAudioTrackAvailable() {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onMultiAudioTrackAvailable();
            }
        }

        /**
         * The map of group tracks, keyed by Integer, is forwarded whole; the Base does not walk or
         * filter its entries.
         */
        @Override
        public void onGroupVideoTracksFound(Map<Integer, List<MediaTrack>> groupTracks) {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onGroupVideoTracksFound(groupTracks);
            }
        }

        /**
         * Both times and the Format are forwarded unchanged; the Base does no unit conversion
         * between the Us and Ns values.
         */
        @Override
        public void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format) {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onVideoFrameAboutToBeRendered(presentationTimeUs, releaseTimeNs, format);
            }
        }

        /**
         * Video API telemetry is relayed with all six values untouched, including the response
         * length as a string and the raw response text.
         */
        @Override
        public void onVideoApiCalled(MediaItem mediaItem, String requestUrl, long networkLatency, int statusCode, String responseLength, String rawString) {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onVideoApiCalled(mediaItem, requestUrl, networkLatency, statusCode, responseLength, rawString);
            }
        }

        /**
         * Errors from the video API share this fan-out with player errors but come through their
         * own callback, carrying the media item and two strings.
         */
        @Override
        public void onVideoApiError(MediaItem mediaItem, String errorCode, String errorDetails) {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onVideoApiError(mediaItem, errorCode, errorDetails);
            }
        }

        /**
         * The same event object reaches each listener in turn, so all of them see one instance.
         */
        @Override
        public void onEvent(@NonNull TelemetryEvent event) {
            for (VDMSPlayerListener listener : getListeners()) {
                listener.onEvent(event);
            }
        }
    }
}
