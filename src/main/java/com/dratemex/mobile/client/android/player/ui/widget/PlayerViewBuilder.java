/*
 * Collects three flags through chained with-calls and reads them only when build() runs, so the
 * calls can come in any order before it. Every flag starts false, so with none set build() gives
 * just the video surface and an empty controls layout. build() gets each view from an overridable
 * factory and adds the surface first and the error view last. A FrameLayout draws later children
 * over earlier ones, so that order decides what covers what. Each call to build() makes a new set
 * of views.
 */
package com.dratemex.mobile.client.android.player.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.dratemex.mobile.client.android.player.ui.ControlsLayout;
import com.dratemex.mobile.client.android.player.ui.ErrorHandlingView;
import com.dratemex.mobile.client.android.player.ui.MuteControlView;
import com.dratemex.mobile.client.android.player.ui.PlayPauseControlView;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.VideoSurfaceLayout;

/**
 * Builds a PlayerView in code: the video surface, a controls layout with the buttons asked for,
 * the mute control over ads and, when asked for, the error view. Subclasses choose the player
 * view, the error view and the ad mute control.
 */
public class PlayerViewBuilder {

    /**
     * Protected so that subclass factories create their views with the same context.
     */
    protected final Context context;
    /**
     * Set only on the root player view by build(); each child gets its own params.
     */
    private final FrameLayout.LayoutParams layoutParams;
    private boolean playButtonVisible;
    private boolean volumeButtonVisible;
    private boolean errorViewVisible;

    public PlayerViewBuilder(Context context, FrameLayout.LayoutParams layoutParams) {
        this.context = context;
        this.layoutParams = layoutParams;
    }

    public PlayerViewBuilder withPlayButton(boolean playButtonVisible) {
        this.playButtonVisible = playButtonVisible;
        return this;
    }

    public PlayerViewBuilder withVolumeButton(boolean volumeButtonVisible) {
        this.volumeButtonVisible = volumeButtonVisible;
        return this;
    }

    public PlayerViewBuilder withErrorView(boolean errorViewVisible) {
        this.errorViewVisible = errorViewVisible;
        return this;
    }

    /**
     * Called once per build(); a subclass returns its own PlayerView type here.
     */
    public PlayerView getPlayerView() {
        return new PlayerView(context);
    }

    public ControlsLayout getControlsLayout() {
        return new ControlsLayout(context);
    }

    protected VideoSurfaceLayout createVideoSurface() {
        return new VideoSurfaceLayout(context);
    }

    public void buildErrorView(PlayerView playerView) {
        ErrorHandlingView errorView = new ErrorHandlingView(context);
        errorView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        playerView.addView(errorView);
    }

    /**
     * build() checks the result for null, so a subclass may return null to leave the ad mute
     * control out.
     */
    public MuteControlView getImaAdMuteControlView() {
        return new MuteControlView(context);
    }

    public PlayerView build() {
        PlayerView playerView = getPlayerView();
        playerView.setLayoutParams(layoutParams);
        // Added first so that the surface lies under every other child.
        playerView.addView(createVideoSurface(), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ControlsLayout controlsLayout = getControlsLayout();
        if (playButtonVisible) {
            controlsLayout.addView(new PlayPauseControlView(context));
        }
        // The volume flag adds two mute controls: one inside the controls layout and one pinned to
        // the player view's bottom end corner.
        if (volumeButtonVisible) {
            controlsLayout.addView(new MuteControlView(context));
            MuteControlView adMuteControlView = getImaAdMuteControlView();
            if (adMuteControlView != null) {
                playerView.addView(adMuteControlView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM | Gravity.END));
            }
        }
        // Added after the ad mute control, so this full-size layout draws over it.
        playerView.addView(controlsLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (errorViewVisible) {
            buildErrorView(playerView);
        }
        return playerView;
    }
}
