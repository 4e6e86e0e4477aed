/*
 * Common contract for views that bind to a player. It provides a no-op bind, a check that the
 * player is non-null and not released, and a lookup of the nearest enclosing PlayerView.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.view.View;
import android.view.ViewParent;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.VDMSPlayer;

public interface IPlayerControl {
    @SuppressWarnings("WeakerAccess")
    default boolean isValidPlayer(final VDMSPlayer player) {
        return player != null && !player.isReleased();
    }

    /**
     * Bind this view with the player
     */
    default void bind(@Nullable final VDMSPlayer player) {}

    /**
     * Method returning top level PlayerView container
     *
     * @return PlayerView
     */
    default PlayerView parentPlayerView() {
        PlayerView parentPlayerView = null;
        // An implementer that is not a View always gets null.
        if (this instanceof View) {
            ViewParent viewParent = ((View)this).getParent();
            // The loop climbs through the ancestors and returns the nearest PlayerView, or null
            // once it passes the root.
            while (viewParent != null) {
                if (viewParent instanceof PlayerView) {
                    parentPlayerView = (PlayerView)viewParent;
                    break;
                }
                viewParent = viewParent.getParent();
            }
        }
        return parentPlayerView;
    }
}
