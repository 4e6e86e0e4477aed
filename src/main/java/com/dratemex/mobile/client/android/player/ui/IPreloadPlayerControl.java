package com.dratemex.mobile.client.android.player.ui;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/**
 * A player control that can show a media item before a player is bound: PlayerView.preload hands
 * the item to every such control in its tree.
 */
public interface IPreloadPlayerControl extends IPlayerControl {

    default void preload(@Nullable MediaItem mediaItem) {}
}
