package com.dratemex.mobile.client.android.player.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.VDMSPlayerStateSnapshot;
import com.dratemex.mobile.client.android.player.ui.behaviors.FragmentSupportingBehavior;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.OverridingMethodsMustInvokeSuper;

/**
 * The base behavior. Most hooks do nothing and exist for subclasses to override.
 */
public class PlayerViewBehavior implements FragmentSupportingBehavior {
    private static final String TAG = "PlayerViewBehavior";

    protected final PlayerView playerView;
    protected WeakReference<Fragment> fragmentRef;


    /**
     * Every behavior shares the same process-wide repository.
     */
    private final PlayerRepository playerRepository = PlayerRepository.INSTANCE;
    private @Nullable VDMSPlayer vdmsPlayer;

    public PlayerViewBehavior(PlayerView playerView, AttributeSet attrs) {
        this(playerView, attrs, null);
    }

    public PlayerViewBehavior(PlayerView playerView, AttributeSet attrs, WeakReference<Fragment> fragmentRef) {
        this.playerView = playerView;
        this.fragmentRef = fragmentRef;
    }

    public void clearMedia() {
    }

    public void setFragmentRef(@Nullable WeakReference<Fragment> fragmentRef) {
        this.fragmentRef = fragmentRef;
    }

    public void recreatePlayer() {
    }

    /**
     * @param mediaItems set the entire list of medias to be played
     */
    public void setMedia(ArrayList<MediaItem> mediaItems) {
    }

    /**
     * Overrides must call super, because vdmsPlayer has to track the bound player for
     * addMediaSources to work.
     */
    @OverridingMethodsMustInvokeSuper
    public void bind(@Nullable VDMSPlayer vdmsPlayer) {
        this.vdmsPlayer = vdmsPlayer;
    }

    public void onAttachedToWindow() {
    }

    public void onDetachedFromWindow() {
    }

    public void fragmentResumed() {
    }

    public void fragmentPaused() {
    }

    /**
     * The base behavior saves no instance state.
     */
    protected Parcelable onSaveInstanceState() {
        return null;
    }

    public void onRestoreInstanceState(Bundle bundle) {
    }

    public void onRestoreInstanceState(Parcelable parcelable) {

    }

    @Nullable
    protected VDMSPlayerStateSnapshot getSaveState() {
        return null;
    }

    public void setPlayerId(String playerId) {
    }

    /**
     * Appends media items to the playlist of the bound player.
     */
    void addMediaSources(@NonNull List<MediaItem> mediaItems) {
        // With no player bound, the items are dropped with only a warning, and neither the cache
        // nor the player changes.
        if (vdmsPlayer == null) {
            Log.w(TAG, "Could not appendMediaItemToPlaylist because player == null");
            return;
        }

        List<MediaItem> existingMedia = vdmsPlayer.getAllMediaItems();
        // The order is fixed: the repository cache is updated first, then the player receives the
        // items, then the subclass hook runs.
        playerRepository.addMediaSources(mediaItems, playerView, existingMedia, existingMedia);
        vdmsPlayer.addMediaSources(mediaItems);
        // Runs only after the player already holds the new items.
        addedMediaSources(mediaItems);
    }

    /**
     * addMediaSources method was called and internal player has been updated.
     * This method should update the internal state (serialization state) to reflect the change in playlist.
     * @param mediaItems the media set.
     */
    protected void addedMediaSources(@NonNull List<MediaItem> mediaItems) { }

    /**
     * @param snapshot the player state to restore
     */
    protected void restoreSaveState(VDMSPlayerStateSnapshot snapshot) {
    }

    /**
     * Helper method to check if any player is in PIP.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public boolean isAnyPlayerViewInPiP() {
        // True when any registered player's view is in PIP, not only this view.
        return playerRepository.isAnyPlayerInPip();
    }
}
