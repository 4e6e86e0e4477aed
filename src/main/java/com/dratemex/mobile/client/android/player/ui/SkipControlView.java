/*
 * Image button that moves playback forward or back by a fixed number of milliseconds taken from
 * the skipAmountMS layout attribute, which defaults to 0 and then makes clicks do nothing. A click
 * reads the current position, clamps the target to the range from zero to the duration, seeks, and
 * logs a skip event. bind() moves a listener from the old player to the new one, and playback
 * start and content changes recompute visibility. The button is GONE with no player, when marked
 * permanently invisible, or for live content.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

public class SkipControlView extends AppCompatImageView implements IPlayerControl {

    private long skipAmountMS;
    private boolean permanentlyInvisible;
    private VDMSPlayer player;

    private final VDMSPlayerListener playerListener = new PlayerListener();
    private final UiTelemetryManager telemetryManager = new UiTelemetryManager();

    public SkipControlView(Context context) {
        this(context, null);
    }

    public SkipControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkipControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        parseAttributes(context, attrs);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                ViewSwazzledHooks.OnClickListener._preOnClick(this, v);

                // No player or a zero skip amount means no seek and no telemetry.
                if (player == null || skipAmountMS == 0) {
                    return;
                }

                final long curr = player.getCurrentPositionMs();
                final long dest = computeSeekTarget(curr, skipAmountMS, player.getDurationMs());
                player.seek(dest);

                telemetryManager.logPlaybackSkip(player, skipAmountMS);
            }
        });
    }

    /**
     * Clamps to the range from zero to totalDuration: current 5,000 with skip -10,000 gives 0, and
     * current 95,000 with skip 10,000 and duration 100,000 gives 100,000.
     */
    private long computeSeekTarget(final long currentPosition, final long skipAmount, final long totalDuration) {
        return Math.min(totalDuration, Math.max(0, currentPosition + skipAmount));
    }

    private void updateVisibility() {
        // Calls super directly because this method has already applied the live check itself.
        super.setVisibility(player == null || isPermanentlyInvisible() || player.isLive() ? View.GONE : View.VISIBLE);
    }

    private void parseAttributes(final Context context, final AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SkipControlView);
        try {
            // Read as an int in milliseconds; recycle runs in finally so the TypedArray is
            // released even if reading fails.
            skipAmountMS = typedArray.getInt(R.styleable.SkipControlView_skipAmountMS, 0);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    public void bind(final VDMSPlayer player) {

        if (this.player != null) {
            this.player.removeVDMSPlayerListener(playerListener);
        }

        this.player = player;

        if (this.player != null) {
            this.player.addVDMSPlayerListener(playerListener);
        }

        updateVisibility();
    }

    public long getSkipAmountMS() {
        return skipAmountMS;
    }

    public boolean isPermanentlyInvisible() {
        return permanentlyInvisible;
    }

    /**
     * Does not change visibility by itself; the flag takes effect at the next bind, playback start
     * or content change.
     */
    public void setPermanentlyInvisible(boolean permanentlyInvisible) {
        this.permanentlyInvisible = permanentlyInvisible;
    }

    public void setSkipAmountMS(long skipAmountMS) {
        this.skipAmountMS = skipAmountMS;
    }

    @Override
    public void setVisibility(int visibility) {
        // A request for VISIBLE becomes GONE while the bound player is live; every other value
        // passes through unchanged.
        super.setVisibility(visibility == View.VISIBLE && player != null && player.isLive() ? View.GONE : visibility);
    }

    private class PlayerListener implements VDMSPlayerListener {
        @Override
        public void onPlaybackBegun() {
            updateVisibility();
        }

        @Override
        public void onContentChanged(final int index, final MediaItem curr, final BreakItem currentBreak) {
            updateVisibility();
        }
    }
}
