package com.dratemex.mobile.client.android.player;

import android.media.MediaFormat;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.TracksInfo;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.ext.okhttp.YDataSourceListener;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.video.VideoFrameMetadataListener;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.VideoSize;
import com.dratemex.mobile.client.android.InternalApi;
import com.yahoo.video.abr.AbrAnalytics;
import com.yahoo.video.abr.YSwitchManagerListener;

import java.io.IOException;
import java.util.List;

/**
 * Implements the ExoPlayer and related listener interfaces with empty callbacks, so subclasses only
 * override the ones they need.
 */
@InternalApi
public class ExoplayerListenerAdapter implements
    Player.Listener,
    BandwidthMeter.EventListener,
    MediaSourceEventListener,
    VideoRendererEventListener,
    YDataSourceListener,
    YSwitchManagerListener,
    TextOutput,
    MetadataOutput,
    VideoFrameMetadataListener {
    private static final String TAG = "com.dratemex.mobile.client.android.player.ExoplayerListenerAdapter";

    /**
     * Every callback here is empty, so one adapter can be registered as each listener type and
     * subclasses override only what they use.
     */
    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrate) {

    }

    @Override
    public void onDownstreamFormatChanged(int trackType, @Nullable MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {

    }

    @Override
    public void onUpstreamDiscarded(int trackType, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {

    }

    @Override
    public void onRenderedFirstFrame() {

    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {

    }

    @Override
    public void onVideoEnabled(DecoderCounters counters) {

    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {

    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {

    }

    @Override
    public void onNetworkRequestCompleted(Uri uri, long requestSize, long requestDuration) {

    }

    @Override
    public void onAtlasMarkersChanged(String atlasUUID) {

    }

    @Override
    public void onSelectedTrackUpdated(final AbrAnalytics abrAnalytics) {
    }

    /**
     * Called for each video frame before it is released, so an override should stay cheap.
     * mediaFormat may be null.
     */
    @Override
    public void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs,
        @NonNull Format format, @Nullable MediaFormat mediaFormat) {
    }

    /**
     * Fully qualified because this package has its own PlaybackParameters type.
     */
    @Override
    public void onPlaybackParametersChanged(@NonNull com.google.android.exoplayer2.PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
    }

    @Override
    public void onVideoInputFormatChanged(@NonNull Format format,
        DecoderReuseEvaluation decoderReuseEvaluation) {

    }

    @Override
    public void onVideoFrameProcessingOffset(long totalFrameOffset, int frameCount) {

    }

    /**
     * Unlike the other callbacks, this one runs the interface's default body instead of doing
     * nothing. An override that wants that behaviour should call it too.
     */
    @Override
    public void onVideoCodecError(@NonNull Exception videoCodecError) {
        VideoRendererEventListener.super.onVideoCodecError(videoCodecError);
    }

    /**
     * A separate overload from the no-argument onRenderedFirstFrame above. Overriding one does not
     * receive calls made to the other.
     */
    @Override
    public void onRenderedFirstFrame(@NonNull Object output, long renderTimeMs) {
    }

    @Override
    public void onVideoDecoderInitialized(@NonNull String decoderName, long initializedTimestampMs,
        long initializationDurationMs) {

    }

    /**
     * The four load callbacks take the same arguments. mediaPeriodId is null when the load belongs
     * to no particular media period.
     */
    @Override
    public void onLoadStarted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
        LoadEventInfo loadEventInfo,
        MediaLoadData mediaLoadData) {
    }

    @Override
    public void onLoadCompleted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
        LoadEventInfo loadEventInfo,
        MediaLoadData mediaLoadData) {
    }

    @Override
    public void onLoadCanceled(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
        LoadEventInfo loadEventInfo,
        MediaLoadData mediaLoadData) {
    }

    /**
     * error is the IOException that ended the load, and wasCanceled tells whether the load was
     * canceled because of it.
     */
    @Override
    public void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
        LoadEventInfo loadEventInfo,
        MediaLoadData mediaLoadData, IOException error,
        boolean wasCanceled) {
    }

    @Override
    public void onVideoDecoderReleased(@NonNull String decoderName) {
    }

    @Override
    public void onCues(List<Cue> cues) {
    }

    @Override
    public void onCues(@NonNull CueGroup cueGroup) {
    }

    @Override
    public void onMetadata(Metadata metadata) {
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
    }

    /**
     * This MediaItem is ExoPlayer's type, not the mediaitemprovider MediaItem used elsewhere in
     * this package.
     */
    @Override
    public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
    }

    @Override
    public void onPlayerError(PlaybackException error) {
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onTimelineChanged(@NonNull Timeline timeline, int reason) {
    }

    /**
     * ExoPlayer 2.19 reports tracks as {@link Tracks}; they are handed on as the {@link TracksInfo}
     * that the listeners read.
     */
    @Override
    public void onTracksChanged(@NonNull Tracks tracks) {
        onTracksInfoChanged(new TracksInfo(tracks));
    }

    public void onTracksInfoChanged(TracksInfo tracksInfo) {
    }
}
