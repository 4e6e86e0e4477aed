/*
 * Supplies ExoPlayer with four custom video renderers in place of the stock video renderers, while
 * every other renderer type comes from DefaultRenderersFactory as usual. Each renderer reads its
 * surface-workaround device list from the shared player config. The last renderer argument decides
 * which surface message a renderer accepts: MSG_SET_VIDEO_OUTPUT for the first renderer,
 * SET_SURFACE_MSG for the rest.
 */
package com.dratemex.mobile.client.android.player.extensions;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.player.PlayerConfig;

import java.util.ArrayList;

/**
 * Custom default renderer factory to instantiate the VDMS extended video renderers.
 */
@InternalApi
public class VDMSDefaultRenderersFactory extends DefaultRenderersFactory {

    public VDMSDefaultRenderersFactory(Context context, int extensionMode, PlayerConfig playerConfig) {
        super(context);
        // Sets how the base factory uses extension renderers when it builds the other renderer
        // types.
        setExtensionRendererMode(extensionMode);
        this.playerConfig = playerConfig;
    }

    /**
     * super is not called, so these four are the only video renderers; their order in out fixes
     * their renderer indices.
     */
    @Override
    protected void buildVideoRenderers(Context context, int extensionRendererMode, MediaCodecSelector mediaCodecSelector,
                                       boolean enableDecoderFallback, Handler eventHandler, VideoRendererEventListener eventListener,
                                       long allowedVideoJoiningTimeMs, ArrayList<Renderer> out) {
        // only the first renderer takes the player's own set-surface messages
        out.add(new VDMSMediaCodecVideoRenderer(
                context,
                MediaCodecSelector.DEFAULT,
                allowedVideoJoiningTimeMs,
                false,
                eventHandler,
                eventListener,
                MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY,
                true,
                playerConfig));

        // This and the next two renderers pass false, so they drop MSG_SET_VIDEO_OUTPUT and get an
        // output only through SET_SURFACE_MSG sent to them directly.
        out.add(new VDMSMediaCodecVideoRenderer(
                context,
                MediaCodecSelector.DEFAULT,
                allowedVideoJoiningTimeMs,
                false,
                eventHandler,
                eventListener,
                MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY,
                false,
                playerConfig));

        out.add(new VDMSMediaCodecVideoRenderer(
                context,
                MediaCodecSelector.DEFAULT,
                allowedVideoJoiningTimeMs,
                false,
                eventHandler,
                eventListener,
                MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY,
                false,
                playerConfig));

        out.add(new VDMSMediaCodecVideoRenderer(
                context,
                MediaCodecSelector.DEFAULT,
                allowedVideoJoiningTimeMs,
                false,
                eventHandler,
                eventListener,
                MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY,
                false,
                playerConfig));
    }

    /**
     * Handed to every renderer; when it or its device list is null, the renderers fall back to an
     * empty list.
     */
    private PlayerConfig playerConfig;
}
