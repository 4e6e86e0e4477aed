/*
 * Shows a logo image that is made visible on the player's first playing event. It also fades while
 * the playback controls are shown. bind moves one playing listener from the previous player to the
 * new one. onChromeVisible is driven by ControlsLayout and animates only alpha, so it works
 * independently of the visibility set by the listener.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;

/**
 * An {@link AppCompatImageView} that displays the logo drawable. It is made visible when
 * playback starts and fades out while the chrome is visible.
 */
public class LogoView extends AppCompatImageView implements IPlayerControl, ControlsLayout.VisibilityListener {
    private VDMSPlayer player;

    public LogoView(Context context) {
        this(context, null);
    }

    public LogoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogoView(Context context, @Nullable AttributeSet attrs, @Nullable int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The logo drawable is fixed at construction, and no attribute can override it.
        Drawable logoDrawable = getResources().getDrawable(R.drawable.logo);
        this.setImageDrawable(logoDrawable);
    }

    /**
     * One instance is kept so bind can remove exactly this listener from the previous player.
     */
    private final PlaybackEventListener.Base listener = new LogoPlayingListener();

    @Override
    public void bind(@Nullable VDMSPlayer player) {
        if (this.player != null) {
            this.player.removePlaybackEventListener(listener);
        }

        this.player = player;
        if (player == null) {
            return;
        }

        player.addPlaybackEventListener(listener);
    }

    @Override
    public void onChromeVisible(boolean visible) {
        if (visible) {
            // Fades out over 300 ms when the controls appear, and fades back in more slowly over
            // 500 ms when they hide. Alpha stays separate from visibility, so a logo that is not
            // yet visible stays hidden.
            this.animate().alpha(0f).setDuration(300).start();
        } else {
            this.animate().alpha(1f).setDuration(500).start();
        }
    }

    private class LogoPlayingListener extends PlaybackEventListener.Base {
        @Override
        public void onPlaying() {
            super.onPlaying();
            setVisibility(VISIBLE);
        }
    }
}
