/*
 * Shows an indeterminate spinner while the bound player is starting up or buffering, and hides it
 * once playback or an error ends the wait. bind reads the player's initial buffering state
 * directly, because lifecycle events from before the listener was attached are missed. After that,
 * the listener toggles the spinner through show and hide. The overridden show adds a gate that
 * checks the player's position, engine state and the shared PlayerRepository before the bar is
 * actually shown. Hiding and showing go through ContentLoadingProgressBar, which applies its own
 * display delay and minimum display time.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil;

/**
 * This view consists of an indeterminate loading indicator.
 * When the player is buffering, {@link LoadingControlView} displays this indicator.
 */
public class LoadingControlView extends ContentLoadingProgressBar implements IPlayerControl {
    private VDMSPlayer player;

    /**
     * Same listener instance for the view's lifetime, so bind can remove it from the previous
     * player.
     */
    private VDMSPlayerListener playerListener = new LoadingPlayerEventListener();

    public LoadingControlView(Context context) {
        this(context, null);
    }

    public LoadingControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
        setVisibility(GONE);
        UIAccessibilityUtil.setContentDescriptionLoading(this);
    }

    @Override
    public void bind(@Nullable VDMSPlayer player) {
        if (this.player != null) {
            this.player.removeVDMSPlayerListener(playerListener);
        }

        this.player = player;
        // Unbinding hides the spinner so no stale indicator remains without a player.
        if (player == null) {
            hide();
            return;
        }

        // Sets the starting state, since callbacks such as onBufferStart that fired before this
        // listener was attached will not be delivered again.
        if (player.isInitiallyBuffering()) {
            show();
        } else {
            hide();
        }
        player.addVDMSPlayerListener(playerListener);
    }

    /**
     * By Java precedence the condition reads as player == null OR (position within duration or
     * live) AND not complete AND nobody else playing AND not errored. So an unbound view still
     * shows. A VOD player whose position is past its duration, for example 61000 ms of 60000 ms,
     * is skipped unless it is live.
     */
    @Override
    public void show() {
        // skip when playback is complete or errored, or another player in a different view is currently playing content
        if (this.player == null
                || (this.player.getCurrentPositionMs() <= this.player.getDurationMs()
                || this.player.isLive())
                && !this.player.getEngineState().inCompleteState()
                && !PlayerRepository.INSTANCE.isAnyoneElsePlaying(this.player)
                && !this.player.getEngineState().inErrorState()) {
            super.show();
        } else {
            // Reached for every skipped case, not only the complete state.
            Log.v("LoadingControlView", "Player in complete state, ignore LoadingControlView");
        }
    }

    /**
     * Events that start a wait (initializing, idle, preparing, buffer start, fatal-error retry)
     * call show. Events that end one (initialized, prepared, buffer complete, first frame, errors)
     * call hide.
     */
    private class LoadingPlayerEventListener extends VDMSPlayerListener.Base {
        @Override
        public void onInitialized() {
            super.onInitialized();
            hide();
        }

        @Override
        public void onInitializing() {
            super.onInitializing();
            show();
        }

        @Override
        public void onIdle() {
            super.onIdle();
            show();
        }

        @Override
        public void onPrepared() {
            super.onPrepared();
            hide();
        }

        @Override
        public void onPreparing() {
            super.onPreparing();
            show();
        }

        @Override
        public void onBufferStart() {
            super.onBufferStart();
            show();
        }

        @Override
        public void onBufferComplete() {
            super.onBufferComplete();
            hide();
        }

        @Override
        public void onFatalErrorRetry() {
            super.onFatalErrorRetry();
            show();
        }

        @Override
        public void onFrame() {
            // The first rendered frame proves playback is under way, so any spinner left from
            // preparation is removed.
            super.onFrame();
            hide();
        }

        @Override
        public void onEvent(TelemetryEvent event) {
            super.onEvent(event);
            TelemetryEventType type = TelemetryEventType.fromString(event.type());
            // Only VIDEO_ERROR and PLAYING telemetry events hide the spinner. Every other event
            // type leaves it unchanged.
            switch (type) {
                case VIDEO_ERROR:
                    hide();
                    break;
                case PLAYING:
                    hide();
                    break;
            }

        }

        @Override
        public void onVideoApiError(MediaItem item, String errorCode, String errorMessage) {
            super.onVideoApiError(item, errorCode, errorMessage);
            hide();
        }

        @Override
        public void onPlaybackFatalErrorEncountered(String errorCode, String errorMessage) {
            super.onPlaybackFatalErrorEncountered(errorCode, errorMessage);
            hide();
        }

        @Override
        public void onPlaybackNonFatalErrorEncountered(String errorCode, String errorMessage) {
            super.onPlaybackNonFatalErrorEncountered(errorCode, errorMessage);
            hide();
        }
    }
}
