/*
 * Image button that switches a bound player between silent (audio level 0) and audible,
 * remembering the last level above zero so that unmuting restores it. A click changes the player's
 * audio level and records the user's choice on the current media item. bind() carries that choice
 * across players: before detaching, it writes the old item's state, then applies the new item's
 * recorded choice to the new player. Clicks do not redraw the icon themselves; an audio listener
 * registered in bind() does, and the shared muted flag lets updateMuteIcon skip redraws that
 * change nothing.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil;
import com.dratemex.mobile.client.android.player.util.MediaItemInteractionUtil;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

/**
 * Class to sets the mute pref on video element
 */
public class MuteControlView extends AppCompatImageView implements IPlayerControl {
    private int muteIconRes;
    private int unmuteIconRes;
    /**
     * Level saved when the user mutes, and restored on the next unmute click. It stays 0 until a
     * mute click saves a level, which is why unmuting falls back to 1.
     */
    private float audioLevel;
    /**
     * Icon state last drawn. updateMuteIcon compares against it to avoid setting the same image
     * again.
     */
    private boolean muted;
    @Nullable
    private VDMSPlayer player;
    private final AudioLevelListener audioListener = new AudioLevelListener();
    private final UiTelemetryManager telemetry = new UiTelemetryManager();
    /**
     * True once the user has clicked, or when the bound item already held a recorded mute choice.
     * On rebinding, it decides whether the outgoing item gets its current silence stored.
     */
    private boolean userMuteSet = false;
    /**
     * Read from the startUnMuted attribute. When set, bind() records every bound item as
     * user-unmuted, overriding any earlier choice on it.
     */
    private boolean startUnMuted;

    public MuteControlView(Context context) {
        this(context, null);
    }

    public MuteControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MuteControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
                if (player != null) {
                    // Silence is judged by audio level below 0.0001, not by the player's muted
                    // flag, so a level of 0.00005 counts as muted here.
                    boolean wasMute = isPlayerSilent(player);
                    if (wasMute) {
                        // Restoring a saved level of 0 would leave the player silent after an
                        // unmute tap, for example when it started at 0 and no mute click ever
                        // saved a level, so full level 1 is used instead.
                        if (audioLevel == 0f) {
                            player.setAudioLevel(1f);
                        } else {
                            player.setAudioLevel(audioLevel);
                        }
                    } else {
                        // Save the level before zeroing it: if it is 0.6, the next click restores
                        // 0.6.
                        audioLevel = player.getAudioLevel();
                        player.setAudioLevel(0f);
                    }

                    MediaItem item = player.getCurrentMediaItem();
                    if (item != null) {
                        // Stores the new state, the opposite of wasMute, on the item so that a
                        // later bind() to it reapplies the choice.
                        MediaItemInteractionUtil.setUserMuted(item, !wasMute);
                    }

                    telemetry.logVolumeTap(player, !wasMute);
                    userMuteSet = true;
                }
            }
        });
    }

    private class AudioLevelListener extends PlaybackEventListener.Base {
        @Override
        public void onAudioChanged(long timeMs, float oldAudioLevel, float audioLevel) {
            super.onAudioChanged(timeMs, oldAudioLevel, audioLevel);
            // Uses the same 0.0001 threshold as isPlayerSilent, and force is false so the icon
            // changes only when the state flips.
            updateMuteIcon(audioLevel < 0.0001, false);
        }
    }

    @Override
    public void bind(VDMSPlayer player) {
        // Before switching, the old player's silence is saved onto its item, but only if the user
        // touched this control and the item has no recorded choice yet. Then the listener is
        // detached.
        if (this.player != null) {
            MediaItem item = this.player.getCurrentMediaItem();
            if (item != null) {
                if (userMuteSet && !MediaItemInteractionUtil.hasUserMuteInteraction(item)) {
                    MediaItemInteractionUtil.setUserMuted(item, isPlayerSilent(this.player));
                }
            }
            this.player.removePlaybackEventListener(audioListener);
        }

        this.player = player;
        // The player is stored before the validity check, so even a rejected player is detached on
        // the next bind. An invalid player hides the control.
        if (!isValidPlayer(player)) {
            setVisibility(View.GONE);
            return;
        }

        MediaItem item = this.player.getCurrentMediaItem();
        if (item != null) {
            if (startUnMuted) {
                MediaItemInteractionUtil.setUserMuted(item, Boolean.FALSE);
            }

            // A recorded choice overrides the new player's level: muted forces level 0.
            if (MediaItemInteractionUtil.hasUserMuteInteraction(item)) {
                boolean userMute = MediaItemInteractionUtil.isUserMuted(item);
                // For "not muted" a silent player is raised to full level 1; an audible one keeps
                // its current level.
                player.setAudioLevel(userMute ? 0f : isPlayerSilent(player) ? 1f : this.player.getAudioLevel());
                userMuteSet = true;
            } else {
                userMuteSet = false;
            }
        } else {
            userMuteSet = false;
        }

        // muted is seeded from the player's own flag, but the icon is then force-drawn from the
        // actual audio level, since the two can disagree.
        muted = this.player.isMuted();
        setVisibility(View.VISIBLE);

        boolean isSilent = isPlayerSilent(player);
        updateMuteIcon(isSilent, true);
        player.addPlaybackEventListener(audioListener);
    }

    private boolean isPlayerSilent(VDMSPlayer player) {
        return isValidPlayer(player) && player.getAudioLevel() < 0.0001;
    }

    /**
     * force redraws even when mute matches the stored state. The accessibility description is
     * refreshed on every call either way.
     */
    private void updateMuteIcon(boolean mute, boolean force) {
        if (mute != muted || force) {
            if (mute) {
                showMutedIcon();
            } else {
                showUnmutedIcon();
            }
        }
        muted = mute;
        UIAccessibilityUtil.setContentDescriptionMuteState(this, !muted);
    }

    private void showMutedIcon() {
        setImageResource(muteIconRes);
    }

    private void showUnmutedIcon() {
        setImageResource(unmuteIconRes);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MuteControlView);
        try {
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = context.getTheme();
            theme.resolveAttribute(R.attr.srcMute, typedValue, true);
            // A resourceId of 0 means the theme gave no drawable, so the bundled icon is used.
            final int defMuteResId = typedValue.resourceId == 0 ? R.drawable.ic_volume_muted : typedValue.resourceId;
            theme.resolveAttribute(R.attr.srcUnMute, typedValue, true);
            final int defUnmuteResId = typedValue.resourceId == 0 ? R.drawable.ic_volume_un_muted : typedValue.resourceId;

            // Precedence is the attribute set on the view, then the theme attribute, then the
            // bundled drawable.
            muteIconRes = typedArray.getResourceId(R.styleable.MuteControlView_srcMute, defMuteResId);
            unmuteIconRes = typedArray.getResourceId(R.styleable.MuteControlView_srcUnMute, defUnmuteResId);

            startUnMuted = typedArray.getBoolean(R.styleable.MuteControlView_startUnMuted, false);
            if (startUnMuted) {
                // Draws the unmuted icon right away, before any player is bound.
                updateMuteIcon(false, true);
            }
        } finally {
            typedArray.recycle();
        }
    }
}
