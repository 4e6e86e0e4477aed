package com.dratemex.mobile.client.android.player.extensions;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.player.PlayerConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Extended version of the MediaCodecVideoRenderer that forces the set-output-surface workaround
 * on the devices listed in the player config.
 */
@InternalApi
public class VDMSMediaCodecVideoRenderer extends MediaCodecVideoRenderer {

    /**
     * secondaryRenderer decides which surface message this renderer accepts; see handleMessage.
     */
    public VDMSMediaCodecVideoRenderer(Context context, MediaCodecSelector mediaCodecSelector,
                                       long allowedJoiningTimeMs, boolean enableDecoderFallback, @Nullable Handler eventHandler,
                                       @Nullable VideoRendererEventListener eventListener, int maxDroppedFramesToNotify,
                                       boolean secondaryRenderer, PlayerConfig playerConfig) {
        super(context, mediaCodecSelector, allowedJoiningTimeMs, enableDecoderFallback, eventHandler,
                eventListener, maxDroppedFramesToNotify);

        this.secondaryRenderer = secondaryRenderer;
        // With no config or no device list, only the library's own rule decides the workaround.
        this.surfaceWorkaroundDevices = (playerConfig != null && playerConfig.getSurfaceWorkaroundDeviceList() != null) ?
                playerConfig.getSurfaceWorkaroundDeviceList() : new ArrayList<String>();
    }

    /**
     * A listed device forces the workaround for every codec name; the library's answer counts only
     * when the device is not listed.
     */
    @Override
    protected boolean codecNeedsSetOutputSurfaceWorkaround(String name) {
        boolean defaultResult = super.codecNeedsSetOutputSurfaceWorkaround(name);

        for (String device : this.surfaceWorkaroundDevices) {
            if (Build.DEVICE.equals(device)) return true;
        }

        return defaultResult;
    }

    private final boolean secondaryRenderer;
    private final List<String> surfaceWorkaroundDevices;
    private long processedOutputBufferPositionUs;
    private long streamOffsetUs;
    /**
     * Every other message type is forwarded unchanged, so this value must not equal any message
     * type the base renderer handles.
     */
    public static final int SET_SURFACE_MSG = 10001;

    @Override
    protected void onStreamChanged(Format[] formats, long joiningPositionUs, long streamOffsetUs) throws ExoPlaybackException {
        super.onStreamChanged(formats, joiningPositionUs, streamOffsetUs);
        // Kept so the position reported below is relative to the current stream.
        this.streamOffsetUs = streamOffsetUs;
    }

    @Override
    protected void onProcessedOutputBuffer(long presentationTimeUs) {
        super.onProcessedOutputBuffer(presentationTimeUs);
        this.processedOutputBufferPositionUs = presentationTimeUs;
    }

    /* notice: a long media stream can have different StreamOffset.
     *  for default exoplayer case, the 1st chunckOffset is 0, but 2nd chunk offset can be larger,
     *  like 1000. The PresentationTimeUs will still be 1000/1001, so need to reset to 0/1.
     */
    public long getProcessedOutputBufferPositionUs() {
        // Example: offset 1,000,000 and last buffer at 1,250,000 give 250,000. After a stream
        // change and before its first buffer, this can be negative.
        return processedOutputBufferPositionUs - streamOffsetUs;
    }

    @Override
    public void handleMessage(int messageType, @Nullable Object message) throws ExoPlaybackException {
        // Message types other than the two surface messages reach the base renderer unchanged,
        // whatever the flag.
        final boolean isSecondarySetSurfaceMessage = messageType == MSG_SET_VIDEO_OUTPUT && !secondaryRenderer;
        final boolean isPrimarySetSurfaceMessage = messageType == SET_SURFACE_MSG && secondaryRenderer;

        // A renderer built with the flag unset ignores the player's MSG_SET_VIDEO_OUTPUT and only
        // takes SET_SURFACE_MSG, which is handed on as MSG_SET_VIDEO_OUTPUT; a renderer built
        // with the flag set ignores SET_SURFACE_MSG.
        if (!isSecondarySetSurfaceMessage && !isPrimarySetSurfaceMessage) {
            super.handleMessage(messageType == SET_SURFACE_MSG ? MSG_SET_VIDEO_OUTPUT : messageType,
                    message);
        }
    }
}
