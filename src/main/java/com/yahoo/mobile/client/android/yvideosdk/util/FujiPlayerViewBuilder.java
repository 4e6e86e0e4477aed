/*
 * Builds a PlayerView through PlayerViewBuilder, using a themed context and some extra options. An
 * optional fullscreen stub is placed at the front of the bottom-row control stubs. Known stubs get
 * their inflated IDs rewritten to this SDK's chrome IDs, both in the bottom-row list and, after
 * super.build(), in the built view's controls layout. build() can also insert a full-size poster
 * beneath the other children. It adds a click listener when no controls layout exists. The
 * with-methods set local flags or forward to the superclass, and return this builder for chaining.
 */
package com.yahoo.mobile.client.android.yvideosdk.util;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.dratemex.mobile.client.android.player.ui.ControlsLayout;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.PosterControlView;
import com.dratemex.mobile.client.android.player.ui.VideoSurfaceLayout;
import com.dratemex.mobile.client.android.player.ui.widget.PlayerViewBuilder;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.ui.extension.YVideoSurfaceLayout;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

import java.util.List;

public class FujiPlayerViewBuilder extends PlayerViewBuilder {

    private boolean withFullscreenVisible;
    private boolean withPopOutVisible;
    private boolean withPoster;

    public FujiPlayerViewBuilder(Context context, FrameLayout.LayoutParams layoutParams) {
        // The themed wrapper, not the caller's context, is passed to the superclass, so styles
        // resolved through the builder come from R.style.FujiTheme.
        super(new ContextThemeWrapper(context, R.style.FujiTheme), layoutParams);
    }

    /**
     * Keeps the last ControlsLayout among the direct children, then rewrites the seek bar and live
     * badge IDs on its direct ViewStub children. Controls that have already inflated are no longer
     * ViewStubs in the hierarchy, so they keep their old IDs.
     */
    private void convertPlayerViewStubsToYahooIds(PlayerView playerView) {
        ControlsLayout controlsLayout = null;
        for (int i = 0; i < playerView.getChildCount(); i++) {
            View child = playerView.getChildAt(i);
            if (child instanceof ControlsLayout) {
                controlsLayout = (ControlsLayout) child;
            }
        }
        if (controlsLayout != null) {
            for (int i = 0; i < controlsLayout.getChildCount(); i++) {
                View child = controlsLayout.getChildAt(i);
                if (child instanceof ViewStub) {
                    if (((ViewStub) child).getInflatedId() == com.dratemex.mobile.client.android.player.ui.R.id.vdms_player_seek_bar) {
                        ((ViewStub) child).setInflatedId(R.id.yahoo_videosdk_chrome_seekbar);
                    } else if (((ViewStub) child).getInflatedId() == com.dratemex.mobile.client.android.player.ui.R.id.vdms_player_live_badge) {
                        ((ViewStub) child).setInflatedId(R.id.yahoo_videosdk_chrome_live_badge);
                    }
                }
            }
        }
    }

    @Override
    public @NonNull ControlsLayout getControlsLayout() {
        // A new ControlsLayout is created on every call.
        return new ControlsLayout(context) {
            @Override
            public boolean performClick() {
                return super.performClick();
            }
        };
    }

    @Override
    protected @NonNull List<ViewStub> getBottomRowViewStubs() {
        List<ViewStub> viewStubs = super.getBottomRowViewStubs();

        // The fullscreen stub goes to index 0, ahead of the superclass's stubs, with END gravity
        // in Toolbar layout params. Its inflated ID is already the SDK's own, so the remapping
        // below leaves it unchanged.
        if (withFullscreenVisible) {
            ViewStub fullScreenViewStub = new ViewStub(context, R.layout.player_control_fullscreen);
            fullScreenViewStub.setInflatedId(R.id.yahoo_videosdk_chrome_toggle_full_screen);
            setPadding(fullScreenViewStub,5);
            Toolbar.LayoutParams fsLayoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            fsLayoutParams.gravity = Gravity.END;
            fullScreenViewStub.setLayoutParams(fsLayoutParams);
            viewStubs.add(0, fullScreenViewStub);
        }
        // Remapping the returned stubs means that any of them inflated later appear under the
        // SDK's IDs.
        convertPlayerViewStubsToYahooIds(viewStubs);
        return viewStubs;
    }

    @Override
    protected @NonNull VideoSurfaceLayout createVideoSurface() {
        return new YVideoSurfaceLayout(context);
    }

    /**
     * The cast succeeds only when the superclass returns a FujiPlayerViewBuilder, such as this
     * same instance. The same holds for every forwarding with-method below.
     */
    @Override
    public FujiPlayerViewBuilder withClosedCaptionsButton(boolean closedCaptionsVisible) {
        return (FujiPlayerViewBuilder)super.withClosedCaptionsButton(closedCaptionsVisible);
    }

    @Override
    public PlayerView build() {
        PlayerView playerView = super.build();
        // This replaces any hierarchy listener the view already had; both callbacks do nothing.
        playerView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        if (withPoster) {
            PosterControlView posterControlView = new PosterControlView(context);
            posterControlView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            posterControlView.setId(com.dratemex.mobile.client.android.player.ui.R.id.vdms_player_poster);
            // Index 0 puts the poster first in drawing order, so the children added by
            // super.build() draw over it. MATCH_PARENT makes it fill the player.
            playerView.addView(posterControlView, 0);
        }

        ControlsLayout controlsLayout = null;
        for (int i = 0; i < playerView.getChildCount(); i++) {
            View child = playerView.getChildAt(i);
            if (child instanceof ControlsLayout) {
                controlsLayout = (ControlsLayout) child;
            }
        }

        // With no controls layout, the player gets a click listener whose only action is an
        // instrumentation hook call. Setting the listener also makes the view clickable.
        if (null == controlsLayout) {
            playerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
                }
            });
        }

        // This runs after the poster is added, so only stubs still uninflated at this point get
        // the seek bar and live badge IDs.
        convertPlayerViewStubsToYahooIds(playerView);
        return playerView;
    }

    public FujiPlayerViewBuilder withErrorView(boolean withErrorView) {
        return (FujiPlayerViewBuilder)super.withErrorView(withErrorView);
    }
    /**
     * Stored here instead of being forwarded. getBottomRowViewStubs reads it, so it only affects
     * stub lists produced after it is set.
     */
    public FujiPlayerViewBuilder withFullscreenButton(boolean withFullscreenButton) {
        this.withFullscreenVisible = withFullscreenButton;
        return this;
    }

    public FujiPlayerViewBuilder withLiveBadge(boolean withLiveBadge) {
        return (FujiPlayerViewBuilder)super.withLiveBadge(withLiveBadge);
    }

    public FujiPlayerViewBuilder withLoadingIndicator(boolean withLoadingIndicator) {
        return (FujiPlayerViewBuilder)super.withLoadingIndicator(withLoadingIndicator);
    }

    public FujiPlayerViewBuilder withMultiAudio(boolean muliAudioVisible) {
        return (FujiPlayerViewBuilder)super.withMultiAudio(muliAudioVisible);
    }

    public FujiPlayerViewBuilder withPlayButton(boolean playButtonVisible) {
        return (FujiPlayerViewBuilder)super.withPlayButton(playButtonVisible);
    }

    public FujiPlayerViewBuilder withPlayOrb(boolean playOrbVisible) {
        return (FujiPlayerViewBuilder)super.withPlayOrb(playOrbVisible);
    }

    public FujiPlayerViewBuilder withPlaytimeAroundSeekbar(boolean remainingPlaytimeAroundSeekbarVisible) {
        return (FujiPlayerViewBuilder)super.withPlaytimeAroundSeekbar(remainingPlaytimeAroundSeekbarVisible);
    }

    public FujiPlayerViewBuilder withPlaytimeUnderSeekbar(boolean playedPlaytimeUnderSeekbarVisible) {
        return (FujiPlayerViewBuilder)super.withPlaytimeUnderSeekbar(playedPlaytimeUnderSeekbarVisible);
    }

    public FujiPlayerViewBuilder withPopOutVisible(boolean withPopOutVisible) {
        this.withPopOutVisible = withPopOutVisible;
        return this;
    }

    /**
     * Read in build(), which adds the poster only if this flag is true at that point.
     */
    public FujiPlayerViewBuilder withPoster(boolean withPoster) {
        this.withPoster = withPoster;
        return this;
    }

    public FujiPlayerViewBuilder withSeekBar(boolean withSeekBar) {
        return (FujiPlayerViewBuilder)super.withSeekBar(withSeekBar);
    }

    public FujiPlayerViewBuilder withSeekingEnabled(boolean withSeekingEnabled) {
        return (FujiPlayerViewBuilder)super.withSeekingEnabled(withSeekingEnabled);
    }

    public FujiPlayerViewBuilder withSubtitles(boolean hasSubtitles) {
        return (FujiPlayerViewBuilder)super.withSubtitles(hasSubtitles);
    }

    public FujiPlayerViewBuilder withVolumeButton(boolean withVolumeButton) {
        return (FujiPlayerViewBuilder)super.withVolumeButton(withVolumeButton);
    }

    /**
     * Matches each stub's inflated ID against the play/pause, playtime, mute, closed-caption and
     * multi-audio IDs and substitutes the matching SDK ID. At most one branch applies per stub,
     * and stubs with other IDs are left alone.
     */
    private void convertPlayerViewStubsToYahooIds(List<ViewStub> viewStubs) {
        for (ViewStub viewStub : viewStubs) {
            if (viewStub.getInflatedId() == R.id.play_pause) {
                viewStub.setInflatedId(R.id.yahoo_videosdk_chrome_play_pause);
            } else if (viewStub.getInflatedId() == R.id.play_time_control) {
                viewStub.setInflatedId(R.id.yahoo_videosdk_chrome_time_remaining);
            } else if (viewStub.getInflatedId() == com.dratemex.mobile.client.android.player.ui.R.id.mute_unmute_control) {
                viewStub.setInflatedId(R.id.yahoo_videosdk_chrome_mute_unmute);
            } else if (viewStub.getInflatedId() == com.dratemex.mobile.client.android.player.ui.R.id.control_closed_captions) {
                viewStub.setInflatedId(R.id.yahoo_videosdk_chrome_toggle_closed_captions);
            } else if (viewStub.getInflatedId() == R.id.control_multi_audio) {
                viewStub.setInflatedId(R.id.yahoo_videosdk_chrome_multi_audio);
            }
        }
    }
}
