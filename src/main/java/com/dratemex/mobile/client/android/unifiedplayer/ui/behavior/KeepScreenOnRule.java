/*
 * Keeps the activity's screen on while a bound player is playing and lets it turn off on pause, as
 * a rule for an auto-managed player view behavior. bind moves the one playback listener from the
 * previous player to the new one, turning the screen flag off or on to match each player's current
 * playing state. After that, the listener's onPlaying and onPaused callbacks drive the same
 * toggle. Each toggle is posted to the UI thread and applied to the activity through the shared
 * screen manager.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui.behavior;

import android.app.Activity;

import com.dratemex.mobile.client.android.SafeRunnable;
import com.dratemex.mobile.client.android.UiThreadUtils;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.behaviors.AutoManagedPlayerViewBehavior;
import com.dratemex.mobile.client.android.player.ui.behaviors.YVideoScreenOnManager;

public class KeepScreenOnRule implements AutoManagedPlayerViewBehavior.Rule {
    private final YVideoScreenOnManager screenManager = YVideoScreenOnManager.getInstance();

    private final PlaybackListener playbackListener = new PlaybackListener();
    private final Activity activity;
    /**
     * Null until the first bind; bind(null) only detaches the previous player.
     */
    private VDMSPlayer player;

    public KeepScreenOnRule(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void bind(final VDMSPlayer player) {
        if (this.player != null) {
            this.player.removePlaybackEventListener(this.playbackListener);
            // The old player no longer reaches this listener, so without this its keep-on request
            // would stay set.
            if (this.player.getEngineState().inPlayingState()) {
                toggleScreen(false);
            }
        }

        this.player = player;
        if (this.player != null) {
            this.player.addPlaybackEventListener(this.playbackListener);
            // Covers a player that was already playing before the listener was attached.
            if (this.player.getEngineState().inPlayingState()) {
                toggleScreen(true);
            }
        }
    }

    @Override
    public boolean videoCanPlay() {
        return true;
    }

    @Override
    public void onViewAttachedToWindow(final PlayerView playerView) {
        // Does nothing
    }

    @Override
    public void onViewDetachedFromWindow(final PlayerView playerView) {
        // Does nothing
    }

    private void toggleScreen(final boolean forceOn) {
        UiThreadUtils.runOnUiThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                screenManager.toggleKeepScreenOn(activity, forceOn);
            }
        });
    }

    private class PlaybackListener implements PlaybackEventListener {

        @Override
        public void onPlaying() {
            toggleScreen(true);
        }

        @Override
        public void onPaused() {
            toggleScreen(false);
        }
    }

}
