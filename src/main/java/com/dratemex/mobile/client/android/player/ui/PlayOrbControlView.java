/*
 * Large play button laid over the player. It shows while playback is stopped or paused, hides
 * while playing, and a click starts playback, rewinding first if playback had completed. bind()
 * sets the first visibility from the player's state. After that, telemetry events from the player
 * drive it, and a scrub listener tells pauses caused by scrubbing apart from real ones. Showing
 * the orb hides the ControlsLayout inside the enclosing PlayerView, which is found by walking up
 * to that PlayerView and searching its tree. Hiding fades alpha to 0 and sets GONE only when such
 * a layout exists.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil;
import com.dratemex.mobile.client.android.player.util.MediaItemInteractionUtil;
import com.dratemex.mobile.client.android.player.ui.widget.PlayerScrubManager;
import com.dratemex.mobile.client.android.player.ui.widget.ResourceResolver;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

/**
 * UI control which displays the Play Orb and starts playback on click
 */

public class PlayOrbControlView extends AppCompatImageView implements IPreloadPlayerControl, TelemetryListener {

    private int orbColor;
    private VDMSPlayer player;
    /**
     * Shared scrub manager instance. bind() registers the scrub listener per player and removes it
     * from the previous one.
     */
    private final PlayerScrubManager scrubManager = PlayerScrubManager.getInstance();
    private final ScrubTracker scrubListener = new ScrubTracker();
    private final UiTelemetryManager telemetry = new UiTelemetryManager();

    private int orbRes;
    /**
     * Session ids copied from the latest telemetry event that carries them. Both start empty.
     */
    private String videoSessionId = "";
    private String playerSessionId = "";
    private boolean userPaused;

    public PlayOrbControlView(Context context) {
        this(context, null);
    }

    public PlayOrbControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayOrbControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
        setScaleType(ImageView.ScaleType.CENTER); // Don't want scaling based on image size.
        // Starts hidden until bind(), preload() or a telemetry event decides to show it.
        setVisibility(View.GONE);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
                if (player != null) {

                    // A completed video is rewound to 0 before play(), so the tap replays it from
                    // the start.
                    if (player.getEngineState().inCompleteState()) {
                        player.seek(0);
                    }
                    telemetry.logPlayPauseTap(player, true);
                    player.play();
                    // The orb hides at once instead of waiting for playing events, which would
                    // only hide it once the engine reports playing.
                    setVisibility(View.GONE);

                }
            }
        });
    }

    @Nullable
    private ControlsLayout findControlsLayout( ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);

            if (child instanceof ControlsLayout) {
                return (ControlsLayout) child;
            }

            if (child instanceof ViewGroup) {
                ControlsLayout controlsLayout = findControlsLayout((ViewGroup) child);
                if (controlsLayout != null) {
                    return controlsLayout;
                }
            }
        }
        return null;
    }

    @Nullable
    private ControlsLayout getControlsLayout() {
        // Walks up the ancestors to the nearest PlayerView. If there is none, there is no
        // ControlsLayout to coordinate with and null is returned.
        ViewParent parent = getParent();
        while(parent != null && !(parent instanceof PlayerView)) {
            parent = parent.getParent();
        }

        if (parent == null) {
            return null;
        } else {
            return findControlsLayout((PlayerView) parent);
        }
    }

    /**
     * Runs after the fade-out in hideOrb. The orb leaves the layout (GONE) only when a
     * ControlsLayout exists; otherwise it stays VISIBLE at alpha 0.
     */
    private void hideWhenControlsPresent() {
        ControlsLayout controlsLayout = getControlsLayout();
        if (controlsLayout != null) {
            setVisibility(View.GONE);
        }
    }

    /**
     * Remembers whether a scrub is in progress on the bound player, so a pause issued while
     * scrubbing does not bring the orb back.
     */
    private class ScrubTracker implements PlayerScrubManager.PlayerScrubListener {
        private boolean scrubbing;

        private boolean isScrubbing() {
            return scrubbing;
        }

        @Override
        public void onScrubProgress(long l, long l1) {
            // no-op
        }

        @Override
        public void onScrubStart(long l, long l1) {
            scrubbing = true;
        }

        @Override
        public void onScrubEnd(long l, long l1) {
            scrubbing = false;
        }
    }

    protected void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlayOrbControlView);
        try {
            Resources.Theme theme = context.getTheme();
            // When the theme gives no color resource (0), white is used. An iconColor attribute
            // set on the view overrides either.
            int colorId = ResourceResolver.resolveThemeResourceId(theme, R.attr.iconColor);
            if (colorId == 0) {
                colorId = android.R.color.white;
            }
            orbColor = typedArray.getColor(R.styleable.PlayOrbControlView_iconColor, getResources().getColor(colorId));

            // Same fallback order for the image: view attribute, then theme attribute, then the
            // bundled play drawable.
            int orbResId = ResourceResolver.resolveThemeResourceId(theme, R.attr.srcPlayOrb);
            if (orbResId == 0) {
                orbResId = R.drawable.ic_big_play;
            }
            orbRes = typedArray.getResourceId(R.styleable.PlayOrbControlView_srcPlayOrb, orbResId);
            setOrbRes(orbRes);

            if (isInEditMode()) {
                showOrb();
            }
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * The image change is posted to the view's message queue and applied later, not immediately.
     * As a result, showOrb's reset happens after the call returns.
     */
    public void setOrbRes(@DrawableRes final int orbRes) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                applyOrbImage(orbRes);
            }
        };
        post(r);
    }

    @Override
    public void bind(VDMSPlayer player) {
        // Listeners come off the previous player first, so this view stays registered only with
        // the player it currently shows.
        if (this.player != null) {
            this.player.removeTelemetryListener(this);
            scrubManager.removeListener(this.player, scrubListener);
        }

        this.player = player;

        // A null player shows the orb and registers nothing.
        if (this.player == null) {
            showOrb();
            return;
        }

        MediaItem item = player.getCurrentMediaItem();
        // A user pause recorded on the item keeps the orb showing, even if the engine still
        // reports a playing state.
        boolean userPausedVideo = (item == null) ? false : MediaItemInteractionUtil.isUserPaused(item);

        // The orb hides only when all three hold. For example, a player that is in a playing state
        // but has not yet begun playback still shows the orb.
        boolean playing = player.hasPlaybackBegun()
                && !userPausedVideo
                && player.getEngineState().inPlayingState();

        if (playing) {
            hideOrb();
        } else {
            showOrb();
        }

        player.addTelemetryListener(this);
        scrubManager.addListener(this.player, scrubListener);
    }

    public void showOrb() {
       // don't show playorb in pip mode for video
        if (parentPlayerView() != null && parentPlayerView().isCurrentlyInPip()) {
            Log.d("PlayOrbControlView", "Don't show playorb, we are in pip mode");
            return;
        }

        // Reset the current icon
        setOrbRes(orbRes);
        // When fully opaque, the orb is just made visible. After hideOrb, alpha is 0, so it fades
        // back to 1 instead, becoming VISIBLE when the animation starts after a 32 ms delay.
        if (Float.compare(getAlpha(), 1.0f) == 0) {
            setVisibility(View.VISIBLE);
        } else {
            animate()
                    .alpha(1f)
                    .withStartAction(new Runnable() {
                        @Override
                        public void run() {
                            showView();
                        }
                    })
                    .setStartDelay(32)
                    .start();
        }
        // The orb and the player controls are not meant to show together, so showing the orb hides
        // the ControlsLayout.
        ControlsLayout controlsLayout = getControlsLayout();
        if (controlsLayout != null) {
            controlsLayout.hideControls(false);
        }
        UIAccessibilityUtil.setContentDescriptionPlay(this);
    }

    private void showView() {
        setVisibility(VISIBLE);
    }

    private void applyOrbImage(@DrawableRes int orbRes) {
        setImageResource(orbRes);
    }

    public void hideOrb() {
        // A duration of 0 makes the fade immediate. The end action then decides whether to also
        // set GONE.
        animate().alpha(0f)
                .setDuration(0)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        hideWhenControlsPresent();
                    }
                })
                .start();
        UIAccessibilityUtil.setContentDescriptionPause(this);
    }

    @Override
    public void onEvent(TelemetryEvent telemetryEvent) {
        TelemetryEventType telemetryEventType = TelemetryEventType.fromString(telemetryEvent.type());

        // Session ids are refreshed for every event that has them, before the event type is
        // handled.
        if (telemetryEvent.getVideoSession() != null) {
            videoSessionId = telemetryEvent.getVideoSession().getVideoSessionId();
        }

        if (telemetryEvent.getPlayerSession() != null) {
            playerSessionId = telemetryEvent.getPlayerSession().getPlayerSessionId();
        }

        switch (telemetryEventType) {
            // Prepared but not yet playing, so the orb invites a tap.
            case VIDEO_PREPARED:
                showOrb();
                break;
            case VIDEO_PREPARING:
                hideOrb();
                break;
            case VIDEO_COMPLETED:
            case VIDEO_ERROR:
            case BUFFER_START:
            case CLEAR_VIDEO_SURFACE:
                hideOrb();
                break;
            case PLAY_REQUESTED:
            case PLAYING:
            case FIRSTFRAME_RENDERED:
                // These events can arrive before the engine actually plays, so the orb hides only
                // once the engine state confirms playing.
                if (player != null && player.getEngineState().inPlayingState()) {
                    hideOrb();
                }
                break;
            case PAUSE_REQUESTED:
                // Checked in order: a user error on the item hides the orb; otherwise a pause
                // during a scrub, or with userPaused set, hides it; only an ordinary pause shows
                // it.
                if (player != null && player.getCurrentMediaItem() != null && MediaItemInteractionUtil.isUserError(player.getCurrentMediaItem())) {
                    hideOrb();
                } else if (scrubListener.isScrubbing() || userPaused) {
                    hideOrb();
                } else {
                    showOrb();
                }
                break;
        }
    }

    /**
     * Shows the orb for an item being preloaded, before any playback starts.
     */
    @Override
    public void preload(MediaItem mediaItem) {
        showOrb();
    }
}
