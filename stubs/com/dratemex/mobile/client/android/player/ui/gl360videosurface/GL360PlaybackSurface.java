// Stand-in for the player's 360-degree GL renderer, which is not rebuilt here: a 360 media item is
// shown on a plain texture surface, its equirectangular frame unprojected.
package com.dratemex.mobile.client.android.player.ui.gl360videosurface;

import android.content.Context;

import com.dratemex.mobile.client.android.player.ui.TextureViewPlaybackSurface;

public class GL360PlaybackSurface extends TextureViewPlaybackSurface {

    public GL360PlaybackSurface(Context context) {
        super(context);
    }
}
