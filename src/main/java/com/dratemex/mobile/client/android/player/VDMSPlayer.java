/*
 * Declares the contract a player fulfils: playlist and playback control, position and timing,
 * audio and tracks, ads, render surfaces, state and telemetry, and listener registration. Times
 * are in milliseconds where names end in Ms or Millis, and bit rates in bits per second where they
 * end in Bps. Ad nonces come from the PalManagerWrapper it returns, and state leaves and returns
 * as a VDMSPlayerStateSnapshot. Each listener add method has a matching remove, with
 * addCueListenerFirst sharing removeCueListener.
 */
package com.dratemex.mobile.client.android.player;

import android.support.v4.media.session.MediaSessionCompat;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.log.Breadcrumbing;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.pal.PalManagerWrapper;
import com.dratemex.mobile.client.android.player.extensions.MediaItemResponseListener;
import com.dratemex.mobile.client.android.player.listeners.ClosedCaptionsEventListener;
import com.dratemex.mobile.client.android.player.listeners.CueListener;
import com.dratemex.mobile.client.android.player.listeners.MultiAudioLanguageListener;
import com.dratemex.mobile.client.android.player.listeners.MultiAudioTrackListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPerformanceListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener;
import com.dratemex.mobile.client.android.player.listeners.QoSEventListener;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;
import com.dratemex.mobile.client.android.player.listeners.VideoFrameMetadataListener;
import com.dratemex.mobile.client.android.player.listeners.VideoTrackListener;
import com.dratemex.mobile.client.android.player.ui.PlaybackSurface;
import com.google.android.exoplayer2.ui.AdViewProvider;

import java.util.List;
import java.util.Set;

/**
 * The video player of the SDK: plays a playlist of media items on a playback surface and tells
 * its listeners about the playback.
 */
@SuppressWarnings("rawtypes")
public interface VDMSPlayer extends VDMSPlayerStatus, Breadcrumbing {

    /**
     * The state of the engine under the player.
     */
    interface EngineState {
        /**
         * The states are separate boolean queries rather than one value, so nothing in the
         * interface makes them exclusive.
         */
        boolean inIdleState();

        boolean inInitializingState();

        boolean inInitializedState();

        boolean inPreparingState();

        boolean inPreparedState();

        boolean inPlayingState();

        boolean inPausedState();

        boolean inCompleteState();

        boolean inErrorState();

        boolean inAliveState();
    }

    /**
     * The ad breaks of the playing item and whether each was watched.
     */
    interface AdBreaksProvider {
        List<Integer> getAdBreaksTime();

        /**
         * Takes a break time in milliseconds as an int, so a time past 2,147,483,647 ms, about
         * 24.8 days, cannot be passed.
         */
        boolean hasWatchedAdBreak(int adBreakTimeMs);
    }

    /**
     * Implementations supply only getBreadcrumbWithTag; this default returns the breadcrumb it
     * carries, so the two agree unless overridden.
     */
    default String getBreadcrumb() {
        return getBreadcrumbWithTag().getBreadcrumb();
    }

    // Playlist and playback
    void setSource(@Nullable MediaItem mediaItem);

    /**
     * With both overloads, a Java call setSource(null) is ambiguous and does not compile; a cast
     * such as (MediaItem) null picks one.
     */
    void setSource(@Nullable List<MediaItem> mediaItems);

    void addMediaSources(List<MediaItem> mediaItemsToAppend);

    List<MediaItem> getAllMediaItems();

    @Nullable
    MediaItem getCurrentMediaItem();

    @Nullable
    BreakItem getCurrentBreakItem();

    int getCurrentContentType();

    JumpToVideoStatus jumpToVideo(int position, long initialPlaybackPosition);

    void skipNextVideo(long initialPositionMs);

    void skipPreviousVideo(long initialPositionMs);

    void skipAd();

    void prepareToPlay(int videoIndex, long startTime);

    void play();

    void pause();

    void stop();

    void retry();

    /**
     * In milliseconds, the unit of getCurrentPositionMs and getDurationMs.
     */
    void seek(long seekToMillis);

    void release();

    void prepareForViewDetach();

    boolean getPlayWhenReady();

    void setPlayWhenReady(boolean playWhenReady);

    EngineState getEngineState();

    boolean isReleased();

    boolean isReadyToSetDataSource();

    boolean hasPlaybackBegun();

    boolean renderedFirstFrame();

    boolean isInitiallyBuffering();

    boolean isLive();

    boolean isContentProtected();

    // Position and time
    long getCurrentPositionMs();

    long getUnderlyingPlayerCurrentPositionMs();

    long getDurationMs();

    long getDurationWatchedMs();

    long getBufferedDurationMs();

    long getWindowDefaultPositionMs();

    long getWindowStartTimeMs();

    // Audio, tracks and quality
    float getAudioLevel();

    void setAudioLevel(float level);

    boolean isMuted();

    Set<String> getAudioLanguages();

    @Nullable
    String getCurrentAudioLanguage();

    void updatePreferredAudioLanguage(String preferredAudioLanguage);

    @Nullable
    List<MediaTrack> getAudioTracks();

    void updateWithMediaTrack(MediaTrack mediaTrack);

    long getCurrentObservedBitRateBps();

    long getMaxBitrateBps();

    /**
     * Takes an int while getMaxBitrateBps returns a long, so no cap above 2,147,483,647 can be set
     * through it.
     */
    void setMaxBitrate(int bitrate);

    /**
     * An int in bits per second, so 5 Mbps is passed as 5000000.
     */
    void setMaxAdsBitRateBps(int maxAdsBitRateInBps);

    int getDroppedFrameCount();

    void setPlaybackParameter(PlaybackParameters playbackParameters);

    void setPlayerConfig(PlayerConfig playerConfig);

    // Ads
    @Nullable
    AdBreaksProvider getAdBreaks();

    int getAdGroupCount();

    int getAdGroupIndex();

    void setAdViewProvider(@Nullable AdViewProvider adViewProvider);

    /**
     * Nonces arrive through callbacks; with NoOpManagerWrapper, onSuccess runs before
     * createNonceString returns, so a caller may see the result at once or later.
     */
    PalManagerWrapper getPalManagerWrapper();

    // Surfaces
    @Nullable
    PlaybackSurface getPlaybackSurface();

    void setPlaybackSurface(@Nullable PlaybackSurface playbackSurface);

    void setVideoSurface(Surface surface);

    void clearVideoSurface(Surface surface);

    void clearVideoSurface();

    void setVideoSurfaceHolder(SurfaceHolder surfaceHolder);

    void clearVideoSurfaceHolder(SurfaceHolder surfaceHolder);

    void setVideoSurfaceView(SurfaceView surfaceView);

    void clearVideoSurfaceView(SurfaceView surfaceView);

    void setVideoTextureView(TextureView textureView);

    void clearVideoTextureView(TextureView textureView);

    /**
     * The bitmap comes through the listener rather than as a return value, and may be null.
     */
    void getCurrentBitmap(BitmapFetchTask.Listener listener, int maxWidth);

    void connectToMediaSession(MediaSessionCompat mediaSession);

    // State and telemetry
    @Nullable
    String getPlayerId();

    VDMSPlayerStateSnapshot getPlayerState();

    /**
     * Takes the snapshot type that getPlayerState returns, so a state saved there can be handed
     * back here.
     */
    void restorePlayerState(VDMSPlayerStateSnapshot vdmsPlayerStateSnapshot);

    void logEvent(TelemetryEvent event);

    Set<TelemetryListener> getTelemetryListeners();

    void setMediaItemResponseListener(MediaItemResponseListener mediaItemResponseListener);

    // Listeners
    void addVDMSPlayerListener(VDMSPlayerListener playerListener);

    void removeVDMSPlayerListener(VDMSPlayerListener playerListener);

    void addPlaybackEventListener(@Nullable PlaybackEventListener playbackEventListener);

    void removePlaybackEventListener(PlaybackEventListener playbackEventListener);

    void addQoSEventListener(@Nullable QoSEventListener qoSEventListener);

    void removeQoSEventListener(QoSEventListener qoSEventListener);

    void addPlaybackPlayTimeChangedListener(@Nullable PlaybackPlayTimeChangedListener playbackPlayTimeChangedListener);

    void removePlaybackPlayTimeChangedListener(PlaybackPlayTimeChangedListener playbackPlayTimeChangedListener);

    void addPlaybackPerformanceListener(PlaybackPerformanceListener playbackPerformanceListener);

    void removePlaybackPerformanceListener(PlaybackPerformanceListener playbackPerformanceListener);

    void addClosedCaptionsEventListener(ClosedCaptionsEventListener closedCaptionsEventListener);

    void removeClosedCaptionsEventListener(ClosedCaptionsEventListener closedCaptionsEventListener);

    void addCueListener(CueListener cueListener);

    /**
     * Listeners added here have no remove of their own; removeCueListener is the only remove for
     * cue listeners.
     */
    void addCueListenerFirst(CueListener cueListener);

    void removeCueListener(CueListener cueListener);

    void addMultiAudioLanguageListener(MultiAudioLanguageListener multiAudioLanguageListener);

    void removeMultiAudioLanguageListener(MultiAudioLanguageListener multiAudioLanguageListener);

    void addMultiAudioTrackListener(MultiAudioTrackListener multiAudioTrackListener);

    void removeMultiAudioTrackListener(MultiAudioTrackListener multiAudioTrackListener);

    void addVideoTrackListener(VideoTrackListener videoTrackListener);

    void removeVideoTrackListener(VideoTrackListener videoTrackListener);

    void addTelemetryListener(TelemetryListener telemetryListener);

    void removeTelemetryListener(TelemetryListener telemetryListener);

    void addVideoAPITelemetryListener(VideoAPITelemetryListener videoAPITelemetryListener);

    /**
     * Unlike addVideoAPITelemetryListener, this one accepts null.
     */
    void removeVideoAPITelemetryListener(@Nullable VideoAPITelemetryListener videoAPITelemetryListener);

    void addVideoFrameMetaDataListener(VideoFrameMetadataListener videoFrameMetadataListener);

    void removeVideoFrameMetaDataListener(VideoFrameMetadataListener videoFrameMetadataListener);
}
