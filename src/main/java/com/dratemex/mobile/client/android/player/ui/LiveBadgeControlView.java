/*
 * Shows a live badge only when the bound player has started playback of live content and is not
 * playing an ad. bind moves the view between players: it detaches both listeners from the previous
 * player, hides the badge, stores the new player and attaches the listeners to it. Both listeners
 * call refreshBadge on each play-time tick and on each playing event, and refreshBadge calls
 * updateBadge. The visibility is recomputed from the player's state each time, so it follows ad
 * breaks and playback start without separate bookkeeping.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener;

public class LiveBadgeControlView extends AppCompatTextView implements IPlayerControl {
    protected VDMSPlayer player;
    /**
     * Snapshot of player.isLive() taken at bind time. The badge decision reads isLive(), which
     * queries the player on every call.
     */
    protected boolean isLive;

    private final LiveBadgePlayTimeListener mPlayTimeListener = new LiveBadgePlayTimeListener();
    private final LiveBadgePlayingListener mPlayingListener = new LiveBadgePlayingListener();

    public LiveBadgeControlView(Context context) {
        this(context, null);
    }

    public LiveBadgeControlView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LiveBadgeControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void updateBadge(@NonNull final VDMSPlayer player) {
        if (player == null) {
            return;
        }

        player.getCurrentMediaItem();
        boolean isLiveContent = isLive();

        // The default label is applied only when the text is empty, so a label set from layout or
        // code is kept.
        if (isLiveContent && TextUtils.isEmpty(getText())) {
            setText(getResources().getString(R.string.vdms_acc_live));
        }

        Drawable background = getResources().getDrawable(R.drawable.vdms_live_background);
        setBackground(background);

        // GONE rather than INVISIBLE, so the badge takes no layout space when it is hidden.
        setVisibility(isLiveContent ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bind(@Nullable VDMSPlayer player) {
        if (this.player != null) {
            this.player.removePlaybackPlayTimeChangedListener(mPlayTimeListener);
            this.player.removePlaybackEventListener(mPlayingListener);
        }

        // In the layout editor the badge stays in its inflated state so it can be previewed.
        if (!isInEditMode()) {
            setVisibility(View.GONE);
        }

        this.player = player;

        if (player == null) {
            return;
        }

        isLive = player.isLive();
        updateBadge(this.player);
        // Listeners are added only after the first updateBadge, so the badge already shows the
        // right state before any callback arrives.
        player.addPlaybackPlayTimeChangedListener(mPlayTimeListener);
        player.addPlaybackEventListener(mPlayingListener);
    }

    protected boolean isLive() {
        if (null == player) {
            return false;
        }

        // All three conditions must hold. For example, during a pre-roll ad on a live stream,
        // isPlayingAd() is true, so this returns false and the badge is GONE.
        return player.hasPlaybackBegun() && player.isLive() && !player.isPlayingAd();
    }

    private class LiveBadgePlayTimeListener extends PlaybackPlayTimeChangedListener.Base {
        @Override
        public void onPlayTimeChanged(long playTimeInMs, long bufferedAheadPlayTimeInMs) {
            super.onPlayTimeChanged(playTimeInMs, bufferedAheadPlayTimeInMs);

            final LiveBadgeControlView view = LiveBadgeControlView.this;
            // The listener reads the view's current player field on each callback instead of
            // capturing one. After a rebind it therefore uses the new player, and after bind(null)
            // it does nothing.
            final VDMSPlayer currentPlayer = view.player;

            if (null == currentPlayer) {
                return;
            }

            refreshBadge(view, currentPlayer);
        }
    }

    private class LiveBadgePlayingListener extends PlaybackEventListener.Base {
        @Override
        public void onPlaying() {
            super.onPlaying();

            final LiveBadgeControlView view = LiveBadgeControlView.this;
            final VDMSPlayer currentPlayer = view.player;

            if (null == currentPlayer) {
                return;
            }

            refreshBadge(view, currentPlayer);
        }
    }

    /**
     * Shared entry point for both inner listeners to run updateBadge on the outer view.
     */
    static void refreshBadge(final LiveBadgeControlView view, final VDMSPlayer player) {
        view.updateBadge(player);
    }
}
