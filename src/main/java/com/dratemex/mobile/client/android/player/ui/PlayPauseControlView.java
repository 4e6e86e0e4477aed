/*
 * Toggle button that shows a play icon while the bound player is not playing and a pause icon
 * while it is, and a tap does the matching action. bind() draws the icon from the engine state and
 * registers a playback listener that follows playing, paused and completed events. That listener
 * is removed on rebinding and when the view detaches. Each show method swaps the image, the
 * accessibility description and the click listener together, so the icon matches what a tap does.
 * currentIconRes is updated through the overridden setImageResource and lets repeated show calls
 * return early.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

/**
 * Play and pause control
 */

public class PlayPauseControlView extends AppCompatImageView implements IPlayerControl {

    /**
     * Last resource passed to setImageResource, compared with the play and pause ids to skip
     * redundant swaps. It starts at 0, so the first show call draws.
     */
    private int currentIconRes;
    private int playResId;
    private int pauseResId;
    private VDMSPlayer player;
    private final PlaybackIconListener playbackListener = new PlaybackIconListener();
    private final UiTelemetryManager telemetry = new UiTelemetryManager();

    public PlayPauseControlView(Context context) {
        this(context, null);
    }

    /**
     * Maps player callbacks to icons: playing shows pause, while a pause or completion shows play.
     */
    private class PlaybackIconListener extends PlaybackEventListener.Base {
        @Override
        public void onPlaying() {
            super.onPlaying();
            showPausedIcon();
        }

        @Override
        public void onPaused() {
            super.onPaused();
            showPlayIcon();
        }

        @Override
        public void onPlayComplete() {
            super.onPlayComplete();
            showPlayIcon();
        }

    }

    public PlayPauseControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayPauseControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlayPauseControlView);
        try {
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = context.getTheme();
            theme.resolveAttribute(R.attr.srcPlay, typedValue, true);

            // The bundled drawables are used when the theme gives no resource (0). Attributes set
            // on the view override both.
            int defPlayResId = typedValue.resourceId == 0 ? R.drawable.ic_play : typedValue.resourceId;
            theme.resolveAttribute(R.attr.srcPause, typedValue, true);
            int defPauseResId = typedValue.resourceId == 0 ? R.drawable.ic_pause : typedValue.resourceId;

            // During construction the player is still null, so these setters only store the ids.
            // No icon is drawn until bind(), except in edit mode.
            setPlayResId(typedArray.getResourceId(R.styleable.PlayPauseControlView_srcPlay, defPlayResId));
            setPauseResId(typedArray.getResourceId(R.styleable.PlayPauseControlView_srcPause, defPauseResId));

            if (isInEditMode()) {
                showPlayIcon();
            }
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    public void bind(VDMSPlayer player) {
        if (this.player != null) {
            this.player.removePlaybackEventListener(playbackListener);
        }

        this.player = player;
        if (this.player == null) {
            return;
        }
        // The initial icon comes from the engine state, because no playback event may arrive until
        // the state next changes.
        if (player.getEngineState().inPlayingState()) {
            showPausedIcon();
        } else {
            showPlayIcon();
        }

        this.player.addPlaybackEventListener(playbackListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (player != null) {
            player.removePlaybackEventListener(playbackListener);
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        currentIconRes = resId;
    }

    /**
     * Changing the id while playing redraws the pause icon at once; otherwise the new id takes
     * effect on the next showPausedIcon.
     */
    public void setPauseResId(@DrawableRes int resId) {
        pauseResId = resId;
        if ((player != null) && player.getEngineState().inPlayingState()) {
            showPausedIcon();
        }
    }

    public void setPlayResId(@DrawableRes int resId) {
        playResId = resId;
        if ((player != null) && !player.getEngineState().inPlayingState()) {
            showPlayIcon();
        }
    }

    protected void showPlayIcon() {
        // When the play icon is already drawn, this returns early and also skips re-creating the
        // click listener.
        if (currentIconRes == playResId) {
            return;
        }
        setUpAccessibiltyForPlayButton();
        setImageResource(playResId);
        // Animated drawables are started so their transition plays.
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).start();
        }

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
                if (player != null) {

                    // A completed video is rewound to 0 first, so the tap replays it.
                    if (player.getEngineState().inCompleteState()) {
                        player.seek(0);
                    }
                    telemetry.logPlayPauseTap(player, true);
                    player.play();
                    // The icon switches at once. When onPlaying arrives later, showPausedIcon
                    // returns early because the pause icon is already drawn.
                    showPausedIcon();
                }
            }
        });
    }

    protected void showPausedIcon() {
        if (currentIconRes == pauseResId) {
            return;
        }
        setUpAccessibiltyForPauseButton();
        setImageResource(pauseResId);
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).start();
        }

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
                if (player != null) {
                    telemetry.logPlayPauseTap(player, false);
                    player.pause();
                    // Same pattern for pausing: the icon switches now, and the later onPaused call
                    // returns early.
                    showPlayIcon();
                }
            }
        });
    }

    protected void setUpAccessibiltyForPlayButton() {
        UIAccessibilityUtil.setContentDescriptionPlay(this);
    }

    protected void setUpAccessibiltyForPauseButton() {
        UIAccessibilityUtil.setContentDescriptionPause(this);
    }

}
