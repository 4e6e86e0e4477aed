/*
 * Keeps an item's playback interaction flags as string entries in its customInfo map, so the flags
 * travel with that MediaItem instance. Each flag has a getter that parses its entry and a setter
 * that writes "true" or "false" under the same private key.
 */
package com.dratemex.mobile.client.android.player.util

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

@InternalApi
object MediaItemInteractionUtil {

    /**
     * Each key is used by one getter and setter pair only, and renaming a key orphans any value
     * already stored under the old key.
     */
    private const val USER_INTERACTION_USER_PAUSE = "user_interaction.user_pause"
    private const val USER_INTERACTION_USER_ERROR = "user_interaction.user_error"
    private const val USER_INTERACTION_CAPTION_AVAILABLE = "user_interaction.caption_available"
    private const val USER_INTERACTION_PAUSE_OVERRIDE = "user_interaction.pause_override"
    private const val USER_INTERACTION_USER_LIVE_SEEK = "user_interaction.user_live_seek"
    private const val USER_INTERACTION_USER_MUTE = "user_interaction.user_mute"

    /**
     * A missing entry reads as false, because null.toBoolean() is false, and only a value equal to
     * "true" ignoring case reads as true.
     */
    @JvmStatic
    fun isUserPaused(mediaItem: MediaItem<*, *, *, *, *, *>): Boolean {
        return mediaItem.customInfo[USER_INTERACTION_USER_PAUSE].toBoolean()
    }

    @JvmStatic
    fun isUserError(mediaItem: MediaItem<*, *, *, *, *, *>): Boolean {
        return mediaItem.customInfo[USER_INTERACTION_USER_ERROR].toBoolean()
    }

    @JvmStatic
    fun isClosedCaptionsAvailable(mediaItem: MediaItem<*, *, *, *, *, *>): Boolean {
        return mediaItem.customInfo[USER_INTERACTION_CAPTION_AVAILABLE].toBoolean()
    }

    @InternalApi
    @JvmStatic
    fun isPauseOverride(mediaItem: MediaItem<*, *, *, *, *, *>): Boolean {
        return mediaItem.customInfo[USER_INTERACTION_PAUSE_OVERRIDE].toBoolean()
    }

    fun isUserLiveSeek(mediaItem: MediaItem<*, *, *, *, *, *>): Boolean {
        return mediaItem.customInfo[USER_INTERACTION_USER_LIVE_SEEK].toBoolean()
    }

    /**
     * This overwrites any earlier value, and false is stored as "false" rather than removing the
     * key, which reads back the same as an absent entry.
     */
    fun setUserPaused(mediaItem: MediaItem<*, *, *, *, *, *>, isPaused: Boolean) {
        mediaItem.customInfo[USER_INTERACTION_USER_PAUSE] = isPaused.toString()
    }

    fun setUserError(mediaItem: MediaItem<*, *, *, *, *, *>, isError: Boolean) {
        mediaItem.customInfo[USER_INTERACTION_USER_ERROR] = isError.toString()
    }

    fun setClosedCaptions(mediaItem: MediaItem<*, *, *, *, *, *>, isCloseCaptions: Boolean) {
        mediaItem.customInfo[USER_INTERACTION_CAPTION_AVAILABLE] = isCloseCaptions.toString()
    }

    /**
     * Being internal, this setter can be called only from this module, while isPauseOverride is
     * callable from outside.
     */
    @InternalApi
    @JvmStatic
    internal fun setPauseOverride(mediaItem: MediaItem<*, *, *, *, *, *>, pauseOverride: Boolean) {
        mediaItem.customInfo[USER_INTERACTION_PAUSE_OVERRIDE] = pauseOverride.toString()
    }

    fun setLiveSeek(mediaItem: MediaItem<*, *, *, *, *, *>, isLiveSeek: Boolean) {
        mediaItem.customInfo[USER_INTERACTION_USER_LIVE_SEEK] = isLiveSeek.toString()
    }

    @JvmStatic
    fun isUserMuted(mediaItem: MediaItem<*, *, *, *, *, *>): Boolean {
        return mediaItem.customInfo[USER_INTERACTION_USER_MUTE].toBoolean()
    }

    /**
     * True once the user has muted or unmuted this item.
     */
    @JvmStatic
    fun hasUserMuteInteraction(mediaItem: MediaItem<*, *, *, *, *, *>): Boolean {
        return mediaItem.customInfo.containsKey(USER_INTERACTION_USER_MUTE)
    }

    @JvmStatic
    fun setUserMuted(mediaItem: MediaItem<*, *, *, *, *, *>, isMuted: Boolean) {
        mediaItem.customInfo[USER_INTERACTION_USER_MUTE] = isMuted.toString()
    }
}
