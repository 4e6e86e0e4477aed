/*
 * Keeps one process-wide registry of players keyed by player id, plus the PlayerViews registered
 * for each id, so a player can outlive a view and be rebound to another. register either rebinds
 * the live player found under a caller-given or cached id, or creates a new one through
 * VDMSPlayerFactory, restoring a cached snapshot when there is one. unregister unbinds the view,
 * hands the player to another live view, or posts a delayed release on the main looper that a
 * later register for the same id cancels. Snapshots and view-to-id links go through a lazily
 * obtained PlayerStateCache. Unless concurrent playback is allowed, each created player gets a
 * listener that pauses the other players when it starts playing.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.dratemex.mobile.client.android.SafeRunnable;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.pal.NoOpLoaderWrapper;
import com.dratemex.mobile.client.android.mediaitemprovider.pal.PalLoaderWrapper;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.VDMSPlayerFactory;
import com.dratemex.mobile.client.android.player.VDMSPlayerStateSnapshot;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil;
import com.dratemex.mobile.client.android.player.ui.util.WeakCopyOnWriteList;
import com.dratemex.mobile.client.android.player.ui.widget.PlayerStateCache;
import com.valsatec.mobile.client.android.behaveg.VDMSPlayerExtent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

public class PlayerRepository {
    public static PlayerRepository INSTANCE = new PlayerRepository();

    /**
     * Both the delayed releases and their cancellation in register go through this handler, using
     * the same runnable instance.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Entries leave only through destroyPlayerById and the delayed release; recreatePlayer swaps
     * the value under the same key.
     */
    private final Map<String, VDMSPlayer> playersById = new HashMap<>();

    private final Map<String, WeakCopyOnWriteList<PlayerView>> viewsById = new HashMap<>();
    /**
     * The release runnable first removes its own entry here and stops if it is gone, so dropping
     * the entry is enough to cancel it even if it still runs.
     */
    private final Map<String, SafeRunnable> pendingReleases = new HashMap<>();
    /**
     * Keeps the exact listener instance added in createPlayer so that releasePlayer can detach it.
     */
    private final Map<VDMSPlayer, PlaybackEventListener> playbackListeners = new HashMap<>();

    private boolean concurrentPlaybackAllowed = false;
    /**
     * Milliseconds between the last view leaving and the release; a view that registers the same
     * id within this window gets the same player back.
     */
    private long releaseDelay = 200;

    private OkHttpClient okHttpClient = null;
    @Nullable
    private PlayerConfigFactory playerConfigFactory = null;
    /**
     * Each new player takes a manager wrapper from this; the default is the no-op loader.
     */
    private PalLoaderWrapper palLoaderWrapper = new NoOpLoaderWrapper();
    /**
     * Filled on first use from whatever context is passed first; later contexts are ignored.
     */
    private PlayerStateCache playerStateCache;

    public interface PlayerConfigFactory {
        @AnyThread
        void onConfigurePlayer(VDMSPlayer vdmsPlayer, PlayerView playerView);
        @AnyThread
        void onPlayerRelease(@NonNull VDMSPlayer vdmsPlayer);
    }

    public void addMediaSources(@NonNull List<MediaItem> mediaItems, @NonNull PlayerView playerView, @NonNull List<MediaItem> currentMedia, @NonNull List mediaSources) {
        // Only the cached state is updated here; PlayerViewBehavior.addMediaSources updates the
        // player itself after this call.
        getPlayerStateCache(playerView.getContext()).addMediaSources((List) mediaItems, playerView, (List) currentMedia, mediaSources);
    }

    public void cache(PlayerView playerView, List<MediaItem> mediaItems, List metadata) {
        getPlayerStateCache(playerView.getContext()).cache(playerView, (List) mediaItems, metadata);
    }

    public void destroyPlayerById(String savedPlayerId) {
        // Removing the player first means a release still pending for this id finds no player and
        // only clears the cached state.
        VDMSPlayer vdmsPlayer = playersById.remove(savedPlayerId);
        if (vdmsPlayer == null) {
            return;
        }
        releasePlayer(vdmsPlayer);
    }

    public void enforceOnlyPlayerPlaying(VDMSPlayer vdmsPlayer) {
        // Example: with A playing and B starting, A is paused unless a view is in PIP, in which
        // case B is paused and A keeps playing.
        if (isAnyoneElsePlaying(vdmsPlayer)) {

            // If any player is in PIP, pause this player and leave the others playing.

            if (isAnyPlayerInPip()) {
                vdmsPlayer.pause();
                return;
            } else {
                // Pauses every other registered player, whether or not it is playing.
                for (VDMSPlayer other : playersById.values()) {
                    if (other != vdmsPlayer) {
                        other.pause();
                    }
                }

            }
        }

        // Skips play when the player is already playing, which is the case when this runs from its
        // own onPlaying callback.
        if (!vdmsPlayer.getEngineState().inPlayingState()) {
            vdmsPlayer.play();
        }
    }


    @Nullable
    public VDMSPlayer getPlayerById(String playerId) {
        return playersById.get(playerId);
    }

    public boolean hasLoaded(PlayerView playerView, List<MediaItem> mediaItems) {
        // True once the cache holds an id for this view and media list, even if that player has
        // since been released.
        return !TextUtils.isEmpty(getPlayerStateCache(playerView.getContext()).getPlayerId(playerView, (List) mediaItems));
    }

    /**
     * Uses reference comparison and looks only at players still held in playersById.
     */
    public boolean isAnyoneElsePlaying(VDMSPlayer check) {
        for (VDMSPlayer vdmsPlayer : playersById.values()) {
            if (vdmsPlayer != check) {
                if (vdmsPlayer.getEngineState().inPlayingState()) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isConcurrentVideoPlaybackAllowed() {
        return concurrentPlaybackAllowed;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    boolean isAnyPlayerInPip() {
        // Only ids with a live player are checked, so views left under a released id do not count.
        for (String playerId : playersById.keySet()) {
            WeakCopyOnWriteList<PlayerView> playerViews = viewsById.get(playerId);
            if (playerViews != null) {
                for (PlayerView playerView : playerViews.iteratorStrong()) {
                    if (playerView.isCurrentlyInPip()) {
                        return true;
                    }
                }

            }
        }
        return false;
    }

    public void preload(PlayerView playerView, String savedPlayerId, List<MediaItem> mediaItems) {
        // A non-empty saved id takes priority over the view and media lookup; preload gets the
        // snapshot's current item, else the first media item, else null for an empty list.
        VDMSPlayerStateSnapshot savedState = savedPlayerId != null && !savedPlayerId.isEmpty() ? getPlayerStateCache(playerView.getContext()).get(savedPlayerId) : getPlayerStateCache(playerView.getContext()).get(playerView, (List) mediaItems);
        playerView.preload(savedState != null ? savedState.getCurrentMediaItem() : !mediaItems.isEmpty() ? mediaItems.get(0) : null);
    }

    public void recreatePlayer(PlayerView playerView) {
        VDMSPlayer existingPlayer = playerView.getPlayer();
        if(existingPlayer == null) return;
        // The view is unbound before the old player is released so that it never holds a released
        // player.
        playerView.bind(null);
        // The snapshot is taken before release so the new player can restore playlist and state
        // from it.
        VDMSPlayerStateSnapshot playerState = existingPlayer.getPlayerState();
        releasePlayer(existingPlayer);
        VDMSPlayer newPlayer = createPlayer(playerView, playerState.getMediaItems(), playerState);
        // Keeps the old id as the key, so viewsById and ids stored in the cache still resolve to
        // the new player.
        playersById.put(existingPlayer.getPlayerId(), newPlayer);
        playerView.bind(newPlayer);
    }

    public void register(PlayerView playerView, String savedPlayerId, List<MediaItem> mediaItems) {
        Log.v("PlayerRepository", "register PlayerView=" + playerView + ", SavedPlayerId=" + savedPlayerId + ", mediaItems=" + mediaItems);
        // An id passed by the caller wins; otherwise the cache is asked, and the id may still be
        // null.
        if (TextUtils.isEmpty(savedPlayerId)) { // it can be != null if overriding and providing one.
            savedPlayerId = getPlayerStateCache(playerView.getContext()).getPlayerId(playerView, (List) mediaItems); // can be null.
        }

        // Registering within releaseDelay cancels the pending release, so the player survives the
        // gap.
        if (pendingReleases.containsKey(savedPlayerId)) {
            SafeRunnable pendingRelease = pendingReleases.remove(savedPlayerId);
            mainHandler.removeCallbacks(pendingRelease);
        }

        if (savedPlayerId == null || !playersById.containsKey(savedPlayerId)) {
            Log.v("PlayerRepository", "savedPlayerId==" + " null or key not in payerIdVDMSPlayerMap...adding new player");
            // With no media there is nothing to create, and the view stays unbound.
            if (mediaItems == null) {
                Log.v("PlayerRepository", "early exit as ...+ mediaItems == null");
                return;
            }

            // When a snapshot exists, createPlayer restores it and ignores mediaItems.
            VDMSPlayerStateSnapshot savedState = savedPlayerId != null ? getPlayerStateCache(playerView.getContext()).get(savedPlayerId) : null;
            VDMSPlayer vdmsPlayer = createPlayer(playerView, mediaItems, savedState);

            // Stores the new id so that the next register for this view and media list takes the
            // rebind path.
            getPlayerStateCache(playerView.getContext()).storePlayerId(playerView, (List) mediaItems, vdmsPlayer.getPlayerId());
            if (!viewsById.containsKey(vdmsPlayer.getPlayerId())) {
                viewsById.put(vdmsPlayer.getPlayerId(), new WeakCopyOnWriteList<>());
            }
            Log.v("PlayerRepository", "playerIdVDMSPlayerMap.put(" + vdmsPlayer.getPlayerId() + "," + vdmsPlayer + ")");
            playersById.put(vdmsPlayer.getPlayerId(), vdmsPlayer);
            viewsById.get(vdmsPlayer.getPlayerId()).addStrong(playerView);
            playerView.bind(vdmsPlayer);
        } else if (playersById.containsKey(savedPlayerId)) {
            Log.v("PlayerRepository", "playerIdVDMSPlayerMap contains savedPlayerId=" + savedPlayerId);
            if (!viewsById.containsKey(savedPlayerId)) {
                viewsById.put(savedPlayerId, new WeakCopyOnWriteList<>());
            }
            WeakCopyOnWriteList<PlayerView> views = viewsById.get(savedPlayerId);
            VDMSPlayer savedPlayer = playersById.get(savedPlayerId);
            boolean isInPip = false;
            // Unbinds views showing this player, or every view once playback is complete, but
            // never a view in PIP.
            for (PlayerView view : views.iteratorStrong()) {
                // Do not unbind a PlayerView that is currently playing in PIP.
                boolean viewInPip = view.isCurrentlyInPip();
                isInPip = isInPip || viewInPip;
                if ((view.getPlayer() == savedPlayer || savedPlayer.getEngineState().inCompleteState()) && !viewInPip) {
                    Log.v("PlayerRepository", "savedPlayer:" + savedPlayer + "is being unbound from view:" + view);
                    view.bind(null);
                }
            }

            // If any registered view is in PIP, the new view is neither bound nor added, and the
            // config hook is not called.
            if (!isInPip) {
                if (playerConfigFactory != null) {
                    // The config hook runs again for each view the live player is rebound to.
                    playerConfigFactory.onConfigurePlayer(savedPlayer, playerView);
                }
                Log.v("PlayerRepository", "Hot player!!, we're binding saved player:" + savedPlayer + " to playerView=" + playerView);
                playerView.bind(savedPlayer);
                views.addStrong(playerView);
            }
        }
    }

    private VDMSPlayer createPlayer(@NonNull PlayerView playerView, List<MediaItem> mediaItems, @Nullable VDMSPlayerStateSnapshot vdmsPlayerStateSnapshot) {
        Log.v("PlayerRepository", "Creating vdmsplayer");

        // Uses the application context rather than the view's, since the player can outlive the
        // view.
        VDMSPlayer vdmsPlayer = VDMSPlayerFactory.newVDMSPlayer(playerView.getContext().getApplicationContext(), okHttpClient, palLoaderWrapper.createManagerWrapper());
        if (playerConfigFactory != null) {
            playerConfigFactory.onConfigurePlayer(vdmsPlayer, playerView);
        }

        if (!playbackListeners.containsKey(vdmsPlayer)) {
            PlaybackEventListener.Base playbackEventListener = new PlaybackEventListener.Base() {
                @Override
                public void onPlaying() {
                    super.onPlaying();

                    // The flag is read when the event fires, so later calls to
                    // setAllowConcurrentVideoPlayback take effect for existing players.
                    if (!concurrentPlaybackAllowed) {
                        enforceOnlyPlayerPlaying(vdmsPlayer);
                    }
                }
            };
            playbackListeners.put(vdmsPlayer, playbackEventListener);
            vdmsPlayer.addPlaybackEventListener(playbackEventListener);
        }

        // A snapshot takes precedence; the media list only seeds a player with no saved state.
        if (vdmsPlayerStateSnapshot != null) {
            vdmsPlayer.restorePlayerState(vdmsPlayerStateSnapshot);
        } else {
            vdmsPlayer.setSource(mediaItems);
        }

        VDMSPlayerExtent vdmsPlayerExtent = new VDMSPlayerExtent(vdmsPlayer);

        return vdmsPlayer;
    }

    /**
     * Releases the player and removes any listeners associated with it.
     * @param vdmsPlayer the VDMSPlayer to release.
     */
    private void releasePlayer(@NonNull VDMSPlayer vdmsPlayer) {
        // Detach the playback listener registered for this player
        if (playbackListeners.containsKey(vdmsPlayer)) {
            // Map removal and listener detachment happen together, so a player is never left with
            // an untracked listener.
            vdmsPlayer.removePlaybackEventListener(playbackListeners.remove(vdmsPlayer));
        }

        if (playerConfigFactory != null) {
            // The hook sees the player before its release call.
            playerConfigFactory.onPlayerRelease(vdmsPlayer);
        }

        Log.v("PlayerRepository", "destroying " + vdmsPlayer);

        vdmsPlayer.release();
    }

    /**
     * @param context context used to obtain the cache on first use
     * @return the player state cache
     */
    private PlayerStateCache getPlayerStateCache(Context context) {
        if (playerStateCache == null) {
            playerStateCache = PlayerStateCache.get(context);
        }
        return playerStateCache;
    }

    private boolean hasNoViews(WeakCopyOnWriteList<PlayerView> playerViews) {
        boolean hasNoViews = true;

        // Any element at all makes the result false; only an empty iteration leaves it true.
        for (PlayerView playerView : playerViews.iteratorStrong()) {
            hasNoViews = false;
        }

        return hasNoViews;
    }

    // Setters
    public void setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    public void setPalLoaderWrapper(PalLoaderWrapper palLoaderWrapper) {
        this.palLoaderWrapper = palLoaderWrapper;
    }

    /**
     * @param playerConfigFactory the PlayerConfigFactory to be used by the PlayerRepository.
     */
    public void setPlayerConfigFactory(@Nullable PlayerConfigFactory playerConfigFactory) {
        this.playerConfigFactory = playerConfigFactory;
    }

    /**
     * Set whether playback of videos is allowed at the same time in the app.
     * @param allowed true: multiple videos are allowed to be in playing states at the same time
     */
    public void setAllowConcurrentVideoPlayback(boolean allowed) {
        this.concurrentPlaybackAllowed = allowed;
    }

    /**
     * Sets the delay before a player is released once its last view has been unregistered.
     * @param releaseDelay the length of delay in milliseconds
     */
    public void setReleaseDelay(long releaseDelay) {
        this.releaseDelay = releaseDelay;
    }

    public void unregister(final PlayerView playerView, final String savedPlayerId) {
        Log.v("PlayerRepository", "unregister playerView:" + playerView + "savedPlayerId: " + savedPlayerId);
        Log.v("PlayerRepository", "PlayerView:" + playerView + "binding null");
        // The view is unbound even when the id is unknown and the method returns early.
        playerView.bind(null);

        WeakCopyOnWriteList<PlayerView> views = viewsById.get(savedPlayerId);

        if (views == null) {
            Log.v("PlayerRepository", "exiting unregister");
            return;
        }

        views.removeStrong(playerView);

        PlayerView next = null;

        // Views of destroyed activities are pruned, and the last surviving view becomes next; for
        // example, views [A destroyed, B, C] leave B and C, and C is chosen.
        for (PlayerView view : views.iteratorStrong()) {
            Activity activity = ActivityUtil.scanForActivity(view.getContext());
            // If neither null nor destroyed
            if (activity == null || !activity.isDestroyed()) {
                next = view;
            } else { // Clean up the view as it won't be going through unregister
                views.removeStrong(view);
            }
        }

        VDMSPlayer loadedPlayer = playersById.get(savedPlayerId);

        if (next != null) {
            // Rebinds only when next is not already showing the loaded player, which avoids a
            // redundant bind.
            if (next.getPlayer() != loadedPlayer) {
                Log.v("PlayerRepository", "PlayerView:" + playerView + "binding next:" + loadedPlayer);
                next.bind(loadedPlayer);
            }
        } else { // delay the release so the player can be picked up by another view
            // Saves state at once so that a register during the delay, or after it, can restore
            // it; completed players are not saved here.
            if (loadedPlayer != null && !loadedPlayer.getEngineState().inCompleteState()) {
                getPlayerStateCache(playerView.getContext()).save(savedPlayerId, loadedPlayer.getPlayerState());
            }

            SafeRunnable releaseRunnable = new SafeRunnable() {
                @Override
                public void safeRun() {
                    if (pendingReleases.remove(savedPlayerId) == null) {
                        return;
                    }

                    WeakCopyOnWriteList<PlayerView> viewList = viewsById.remove(savedPlayerId);

                    // A view that registered during the delay keeps its list and player, so the
                    // list is put back and nothing is released.
                    if (viewList == null || !hasNoViews(viewList)) {
                        viewsById.put(savedPlayerId, viewList);
                        return;
                    }

                    VDMSPlayer potentiallyLoadedPlayer = playersById.remove(savedPlayerId);

                    // A missing or completed player clears the cached snapshot, so the next
                    // register for this id starts from its media list.
                    if (potentiallyLoadedPlayer == null || potentiallyLoadedPlayer.getEngineState().inCompleteState()) {
                        getPlayerStateCache(playerView.getContext()).remove(savedPlayerId);
                        if (potentiallyLoadedPlayer != null) {
                            releasePlayer(potentiallyLoadedPlayer);
                        }
                    } else {
                        // A fresh snapshot taken at release time replaces the one saved when the
                        // last view left.
                        VDMSPlayerStateSnapshot savedState = potentiallyLoadedPlayer.getPlayerState();
                        getPlayerStateCache(playerView.getContext()).save(savedPlayerId, savedState);
                        releasePlayer(potentiallyLoadedPlayer);
                    }
                }
            };

            pendingReleases.put(savedPlayerId, releaseRunnable);
            // Runs on the main looper after releaseDelay unless register removes it first.
            mainHandler.postDelayed(releaseRunnable, releaseDelay);
        }
    }
}
