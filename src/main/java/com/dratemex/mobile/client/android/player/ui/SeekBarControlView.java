/*
 * Shows playback position and buffered amount on a seek bar bound to a VDMSPlayer, and turns user
 * drags into seeks. bind() detaches the three listeners from any previous player, resets scrub
 * state and attaches them to the new player; play-time callbacks then drive progress, buffered
 * progress and visibility, and content changes refresh the ad-break markers. A drag records its
 * start position in onStartTrackingTouch and ends with a seek in finishScrub. The QoS listener
 * then timestamps that seek's start and logs scrub telemetry when it completes. scrubStartPosition
 * and seekStartTime are shared between the seek-bar callbacks and the QoS listener, and -1 in
 * either means no scrub is in progress.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.SeekBar;

import com.dratemex.mobile.client.android.analytics.events.playerui.ScrubEventType;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener;
import com.dratemex.mobile.client.android.player.listeners.QoSEventListener;
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil;
import com.dratemex.mobile.client.android.player.ui.widget.BaseOnSeekBarChangeListener;
import com.dratemex.mobile.client.android.player.ui.widget.MarkedSeekBar;
import com.dratemex.mobile.client.android.player.ui.widget.PlayerScrubManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SeekBarControlView extends MarkedSeekBar implements IPlayerControl {

    /**
     * Used only by applyProgress to decide when to send periodic accessibility announcements.
     */
    private static final long ONE_SECOND_MS = TimeUnit.SECONDS.toMillis(1);
    private static final long TEN_SECONDS_MS = TimeUnit.SECONDS.toMillis(10);

    private final PlayTimeListener playTimeListener = new PlayTimeListener();
    private final UiTelemetryManager telemetryManager = new UiTelemetryManager();
    /**
     * Shared singleton that is told about every scrub start, progress step and end.
     */
    private final PlayerScrubManager scrubManager = PlayerScrubManager.getInstance();
    private final QoSListener qosListener = new QoSListener();
    private final ContentChangeListener contentChangeListener = new ContentChangeListener();

    private VDMSPlayer player;
    // indicate the start time of requesting seek, -1 means not in scrubbing
    private long seekStartTime = -1;

    // indicate the start position of scrubbing, -1 means not in scrubbing
    private long scrubStartPosition = -1;
    /**
     * May be null if the system service is unavailable, so every use checks it first.
     */
    protected AccessibilityManager accessibilityManager;

    public SeekBarControlView(Context context) {
        this(context, null);
    }

    public SeekBarControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        accessibilityManager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        setOnSeekBarChangeListener(new BaseOnSeekBarChangeListener() {
            // Set at drag start and cleared once play() is called, so a single drag resumes
            // playback at most once.
            private boolean resumeAfterScrub;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                super.onProgressChanged(seekBar, progress, fromUser);

                // Recomputed on every progress change so the bar is disabled as soon as the
                // player's content type changes; this also refreshes the ad-break markers.
                applyEnabledState();

                if (player == null) {
                    return;
                }

                if (fromUser) {
                    // With touch exploration on, each user-driven progress change is committed at
                    // once as a full seek through finishScrub, instead of waiting for
                    // onStopTrackingTouch.
                    if (accessibilityManager != null && accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled()) {
                        finishScrub(seekBar);

                    }
                }
                if (fromUser) {
                    scrubManager.onScrubProgress(player, progress, seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                super.onStartTrackingTouch(seekBar);

                // Drops leftovers of an earlier scrub before the new start position is recorded.
                clearScrubState();

                if (player == null) {
                    return;
                }

                // Cache the start position to log seek event later
                scrubStartPosition = seekBar.getProgress();
                scrubManager.onScrubStart(player, scrubStartPosition, seekBar.getMax());
                // Remember whether playback should be resumed once scrubbing ends
                resumeAfterScrub = player.getEngineState().inPlayingState() || player.getEngineState().inCompleteState();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                super.onStopTrackingTouch(seekBar);

                if (player == null) {
                    // Without a player no seek can be issued, so the scrub is simply forgotten and
                    // isScrubbing() becomes false.
                    clearScrubState();
                    return;
                }

                finishScrub(seekBar);
            }

            // Progress is in milliseconds because applyProgress sets it from the player position,
            // so it is passed unchanged to seek(); the scrub manager is notified before the seek,
            // and playback resumes only if it was playing or complete when the drag began.
            private void finishScrub(SeekBar seekBar) {
                final long seekPosition = seekBar.getProgress();
                scrubManager.onScrubEnd(player, seekPosition, seekBar.getMax());
                player.seek(seekPosition);

                if (resumeAfterScrub) {
                    resumeAfterScrub = false;
                    player.play();
                }
            }
        });
    }

    private long getCurrentSystemTimeInSec() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Scrubbing is keyed only on the start position; seekStartTime may still be -1 until
     * onSeekStart runs.
     */
    private boolean isScrubbing() {
        return scrubStartPosition != -1;
    }

    private void clearScrubState() {
        // Reset the scrub flag so we can analyze next seek coming
        seekStartTime = -1;
        scrubStartPosition = -1;
    }

    @Override
    public void bind(final VDMSPlayer player) {

        // Detaching first stops the old player's callbacks from updating this view after the
        // switch.
        if (this.player != null) {
            this.player.removePlaybackPlayTimeChangedListener(playTimeListener);
            this.player.removeQoSEventListener(qosListener);
            this.player.removePlaybackEventListener(contentChangeListener);
        }

        // A scrub begun against the old player must not be logged against the new one.
        clearScrubState();

        this.player = player;
        // Runs after the assignment so the enabled state and ad-break markers reflect the new
        // player; with null the bar is disabled and the markers are cleared.
        applyEnabledState();

        if (player == null) {
            setOnClickListener(null);
        } else {
            // do not show seekbar on live content
            setVisibility(player.isLive() ? View.GONE : View.VISIBLE);

            // Seeds the bar from the player's current state so it is not stale until the first
            // play-time callback; the int casts keep only the low 32 bits of each millisecond
            // value.
            applyProgress((int) player.getCurrentPositionMs(), (int) player.getDurationMs());
            player.addPlaybackPlayTimeChangedListener(playTimeListener);
            player.addQoSEventListener(qosListener);
            player.addPlaybackEventListener(contentChangeListener);
        }
    }

    private void applyEnabledState() {
        // Disabled when there is no player or when getCurrentContentType() returns 2.
        setEnabled(player != null && player.getCurrentContentType() != 2);
        updateAdBreaksProvider();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        final Drawable progressDrawable = getProgressDrawable();
        // Restores full opacity to the progress drawable while disabled, so a disabled bar is not
        // drawn faded.
        if (!isEnabled() && progressDrawable != null) {
            progressDrawable.setAlpha(255);
        }
    }

    private void applyProgress(int progress, int max) {
        // Both zero means nothing is loaded yet; a max of 1 gives an empty bar instead of a
        // zero-length range.
        if (progress == 0 && max == 0) {
            setMax(1);
            setProgress(0);
        } else {
            setMax(max);
            setProgress(progress);
        }
        UIAccessibilityUtil.setContentDescriptionTimeRemaining(this, progress, max);
        // Sends a focus announcement once progress is at least one second and lies in the first
        // second of each ten-second window: 20,500 ms gives 20,500 % 10,000 = 500 ≤ 1,000 and
        // announces, while 25,000 ms gives 5,000 and does not.
        if (progress >= ONE_SECOND_MS && progress % TEN_SECONDS_MS <= ONE_SECOND_MS) {
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        }
    }

    /**
     * Clears the markers when there is no player or no ad-break data; otherwise installs an
     * adapter that reads the captured player provider on every call.
     */
    private void updateAdBreaksProvider() {
        if (player == null) {
            setAdBreaksManager(null);
            return;
        }
        final VDMSPlayer.AdBreaksProvider adBreaks = player.getAdBreaks();
        if (adBreaks == null) {
            setAdBreaksManager(null);
            return;
        }
        setAdBreaksManager(new AdBreaksProvider() {

            @Override
            public List<Integer> getAdBreaksTime() {
                return adBreaks.getAdBreaksTime();
            }

            @Override
            public boolean hasWatchedAdBreak(Integer key) {
                return adBreaks.hasWatchedAdBreak(key);
            }
        });
    }

    /**
     * Each tick rechecks live status, because isLive() can change after bind.
     */
    private class PlayTimeListener extends PlaybackPlayTimeChangedListener.Base {

        @Override
        public void onPlayTimeChanged(long position, long duration) {

            if (player == null) {
                return;
            }

            // do not show seekbar on live content
            setVisibility(player.isLive() ? View.GONE : View.VISIBLE);

            applyProgress((int) position, (int) duration);
            // Buffered progress is current position plus buffered duration, both read from the
            // player rather than from the callback arguments.
            setSecondaryProgress((int) (player.getCurrentPositionMs() + player.getBufferedDurationMs()));
        }
    }

    private class QoSListener extends QoSEventListener.Base {

        @Override
        public void onSeekComplete(long position) {

            // Telemetry covers only seeks started by a drag on a visible bar; elapsedRealtime is
            // monotonic, so the measured duration is not affected by wall-clock changes.
            if (player != null && getVisibility() == View.VISIBLE && isScrubbing()) {

                long seekEndTime = SystemClock.elapsedRealtime();

                telemetryManager.logPlaybackScrub(player, seekEndTime - seekStartTime, scrubStartPosition, position, ScrubEventType.SEEK_BAR);
            }

            // Cleared after every completed seek, so each scrub is logged at most once.
            clearScrubState();
        }

        @Override
        public void onSeekStart(long seekFrom, long seekTo) {
            super.onSeekStart(seekFrom, seekTo);

            // Only drag-driven seeks get a start time; other seeks leave it at -1.
            if (isScrubbing()) {
                seekStartTime = SystemClock.elapsedRealtime();
            }
        }
    }

    /**
     * A new item can carry different ad breaks, so the markers are rebuilt from the player.
     */
    private class ContentChangeListener extends PlaybackEventListener.Base {

        @Override
        public void onContentChanged(final int index, final MediaItem curr, final BreakItem currentBreak) {
            updateAdBreaksProvider();
        }
    }
}
