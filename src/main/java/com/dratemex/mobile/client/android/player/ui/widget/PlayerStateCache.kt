package com.dratemex.mobile.client.android.player.ui.widget

import android.content.Context
import android.view.View
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.VDMSPlayerStateSnapshot
import com.dratemex.mobile.client.android.player.ui.PlayerView

/**
 * Remembers, for the life of the process, which player plays a list of media items in a player
 * view, the saved state of each player by its id, and the media items that a view's list resolved
 * to. A view is known by its id, so a view recreated with the same id finds its player again; a
 * list by the identifiers of its items.
 */
class PlayerStateCache private constructor() {

    private val playerIds = HashMap<List<Any?>, String>()
    private val states = HashMap<String, VDMSPlayerStateSnapshot>()
    private val resolvedMediaItems = HashMap<List<Any?>, List<MediaItem<*, *, *, *, *, *>>>()

    private fun key(playerView: PlayerView, mediaItems: List<MediaItem<*, *, *, *, *, *>>): List<Any?> {
        val viewKey = if (playerView.id != View.NO_ID) playerView.id else System.identityHashCode(playerView)
        return listOf<Any?>(viewKey) + mediaItems.map { it.mediaItemIdentifier }
    }

    @Synchronized
    fun getPlayerId(playerView: PlayerView, mediaItems: List<MediaItem<*, *, *, *, *, *>>): String? =
        playerIds[key(playerView, mediaItems)]

    @Synchronized
    fun storePlayerId(playerView: PlayerView, mediaItems: List<MediaItem<*, *, *, *, *, *>>, playerId: String) {
        playerIds[key(playerView, mediaItems)] = playerId
    }

    @Synchronized
    operator fun get(playerId: String?): VDMSPlayerStateSnapshot? = states[playerId]

    /**
     * The saved state of the player that plays these items in this view; without one, a state
     * holding the items they resolved to, if they were resolved.
     */
    @Synchronized
    fun get(playerView: PlayerView, mediaItems: List<MediaItem<*, *, *, *, *, *>>): VDMSPlayerStateSnapshot? {
        val key = key(playerView, mediaItems)
        return playerIds[key]?.let { states[it] }
            ?: resolvedMediaItems[key]?.let { VDMSPlayerStateSnapshot(it) }
    }

    @Synchronized
    fun save(playerId: String, state: VDMSPlayerStateSnapshot) {
        states[playerId] = state
    }

    @Synchronized
    fun remove(playerId: String) {
        states.remove(playerId)
    }

    /**
     * Keeps the items that the view's list resolved to.
     */
    @Synchronized
    fun cache(playerView: PlayerView, mediaItems: List<MediaItem<*, *, *, *, *, *>>, resolved: List<MediaItem<*, *, *, *, *, *>>) {
        resolvedMediaItems[key(playerView, mediaItems)] = resolved
    }

    /**
     * The player that played currentMedia in the view keeps its id once mediaItems are appended to
     * its list.
     */
    @Suppress("UNUSED_PARAMETER")
    @Synchronized
    fun addMediaSources(
        mediaItems: List<MediaItem<*, *, *, *, *, *>>,
        playerView: PlayerView,
        currentMedia: List<MediaItem<*, *, *, *, *, *>>,
        mediaSources: List<*>
    ) {
        val playerId = playerIds[key(playerView, currentMedia)] ?: return
        playerIds[key(playerView, currentMedia + mediaItems)] = playerId
    }

    companion object {
        private val instance = PlayerStateCache()

        @Suppress("UNUSED_PARAMETER")
        @JvmStatic
        fun get(context: Context): PlayerStateCache = instance
    }
}
