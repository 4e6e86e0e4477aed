/*
 * Every setter goes through put, which copies customInfo, adds one string value and assigns the
 * copy back. Getters fall back when customInfo is null or the key is absent: booleans give false,
 * numbers 0, the nonce null.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.utils

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * Keeps a media item's PAL (ad nonce) facts in its custom info: the player's mute and auto-play
 * state handed to the next item, when nonce generation started, whether PAL was initialised, its
 * error code and the nonce the video request sends.
 */
@InternalApi
object MediaItemPalUtil {
    private const val KEY_MUTE_STATE = "pal_mute_state"
    private const val KEY_AUTO_PLAY_STATE = "pal_auto_play_state"
    private const val KEY_NONCE_INIT_TIME_MS = "pal_nonce_init_time_ms"
    private const val KEY_PAL_INIT = "pal_init"
    private const val KEY_PAL_ERROR = "pal_error"
    private const val KEY_NONCE_VALUE = "pal_nonce_value"

    /**
     * Needed because getMuteState gives false both for a stored "false" and for no stored state.
     */
    fun containMuteState(mediaItem: MediaItem<*, *, *, *, *, *>): Boolean =
        mediaItem.customInfo?.containsKey(KEY_MUTE_STATE) == true

    /**
     * Kotlin's String?.toBoolean() is true only for "true", ignoring case; null or any other text
     * gives false.
     */
    fun getMuteState(mediaItem: MediaItem<*, *, *, *, *, *>): Boolean =
        mediaItem.customInfo?.get(KEY_MUTE_STATE).toBoolean()

    fun setMuteState(mediaItem: MediaItem<*, *, *, *, *, *>, isMuted: Boolean) =
        put(mediaItem, KEY_MUTE_STATE, isMuted.toString())

    fun containAutoPlayState(mediaItem: MediaItem<*, *, *, *, *, *>): Boolean =
        mediaItem.customInfo?.containsKey(KEY_AUTO_PLAY_STATE) == true

    fun getAutoPlayState(mediaItem: MediaItem<*, *, *, *, *, *>): Boolean =
        mediaItem.customInfo?.get(KEY_AUTO_PLAY_STATE).toBoolean()

    fun setAutoPlayState(mediaItem: MediaItem<*, *, *, *, *, *>, isAutoPlay: Boolean) =
        put(mediaItem, KEY_AUTO_PLAY_STATE, isAutoPlay.toString())

    /**
     * Text that is not a whole number also gives 0, for example "abc".
     */
    fun getNonceInitTimeMs(mediaItem: MediaItem<*, *, *, *, *, *>): Long =
        mediaItem.customInfo?.get(KEY_NONCE_INIT_TIME_MS)?.toLongOrNull() ?: 0L

    fun setNonceInitTimeMs(mediaItem: MediaItem<*, *, *, *, *, *>, timeMs: Long) =
        put(mediaItem, KEY_NONCE_INIT_TIME_MS, timeMs.toString())

    fun getPalInit(mediaItem: MediaItem<*, *, *, *, *, *>): Int =
        mediaItem.customInfo?.get(KEY_PAL_INIT)?.toIntOrNull() ?: 0

    fun setPalInit(mediaItem: MediaItem<*, *, *, *, *, *>, palInit: Int) =
        put(mediaItem, KEY_PAL_INIT, palInit.toString())

    fun setPalError(mediaItem: MediaItem<*, *, *, *, *, *>, palError: String) =
        put(mediaItem, KEY_PAL_ERROR, palError)

    /**
     * An empty stored nonce counts as none here, although getNonceValue would return "".
     */
    fun hasNonceValue(mediaItem: MediaItem<*, *, *, *, *, *>): Boolean =
        !mediaItem.customInfo?.get(KEY_NONCE_VALUE).isNullOrEmpty()

    fun getNonceValue(mediaItem: MediaItem<*, *, *, *, *, *>): String? =
        mediaItem.customInfo?.get(KEY_NONCE_VALUE)

    fun setNonceValue(mediaItem: MediaItem<*, *, *, *, *, *>, nonce: String) =
        put(mediaItem, KEY_NONCE_VALUE, nonce)

    private fun put(mediaItem: MediaItem<*, *, *, *, *, *>, key: String, value: String) {
        // Writing into a copy means the map customInfo held is never modified, even if it is
        // read-only.
        val customInfo = mediaItem.customInfo?.let { HashMap(it) } ?: HashMap()
        customInfo[key] = value
        mediaItem.customInfo = customInfo
    }
}
