/*
 * A process-wide singleton that maps each player to its scrub listeners. Seek bar code reports
 * scrub start, progress and end with the player, and each event goes to the listeners registered
 * for that player. The map holds players weakly, so a player that is no longer referenced loses
 * its listeners. Adding and removing are synchronized, while dispatch iterates a
 * CopyOnWriteArrayList outside the lock, so a listener may add or remove listeners during a
 * callback.
 */
package com.dratemex.mobile.client.android.player.ui.widget;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.VDMSPlayer;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the user's scrubbing of a player's seek bar (start, progress, end, each with the position
 * and the total length) on to the listeners registered for that player, such as the other controls
 * of its view.
 */
public class PlayerScrubManager {

    private static final PlayerScrubManager INSTANCE = new PlayerScrubManager();

    public interface PlayerScrubListener {
        void onScrubStart(long position, long totalLength);

        void onScrubProgress(long position, long totalLength);

        void onScrubEnd(long position, long totalLength);
    }

    private final Map<VDMSPlayer, List<PlayerScrubListener>> listeners = new WeakHashMap<>();

    public static PlayerScrubManager getInstance() {
        return INSTANCE;
    }

    /**
     * A null player is ignored, and a listener already registered for the player is not added
     * twice.
     */
    public synchronized void addListener(@Nullable VDMSPlayer player, PlayerScrubListener listener) {
        if (player == null) {
            return;
        }
        List<PlayerScrubListener> playerListeners = listeners.get(player);
        if (playerListeners == null) {
            playerListeners = new CopyOnWriteArrayList<>();
            listeners.put(player, playerListeners);
        }
        if (!playerListeners.contains(listener)) {
            playerListeners.add(listener);
        }
    }

    /**
     * The player's list stays in the map even after its last listener is removed.
     */
    public synchronized void removeListener(@Nullable VDMSPlayer player, PlayerScrubListener listener) {
        List<PlayerScrubListener> playerListeners = player == null ? null : listeners.get(player);
        if (playerListeners != null) {
            playerListeners.remove(listener);
        }
    }

    /**
     * Iterating the CopyOnWriteArrayList reads a snapshot, so listeners added or removed during
     * dispatch do not change this round.
     */
    public void onScrubStart(VDMSPlayer player, long position, long totalLength) {
        for (PlayerScrubListener listener : listenersOf(player)) {
            listener.onScrubStart(position, totalLength);
        }
    }

    public void onScrubProgress(VDMSPlayer player, long position, long totalLength) {
        for (PlayerScrubListener listener : listenersOf(player)) {
            listener.onScrubProgress(position, totalLength);
        }
    }

    public void onScrubEnd(VDMSPlayer player, long position, long totalLength) {
        for (PlayerScrubListener listener : listenersOf(player)) {
            listener.onScrubEnd(position, totalLength);
        }
    }

    /**
     * An unknown or null player gives a new empty list, so the dispatch loops need no null check;
     * a known player gives its live list, not a copy.
     */
    private synchronized List<PlayerScrubListener> listenersOf(@Nullable VDMSPlayer player) {
        List<PlayerScrubListener> playerListeners = player == null ? null : listeners.get(player);
        return playerListeners == null ? new CopyOnWriteArrayList<>() : playerListeners;
    }
}
