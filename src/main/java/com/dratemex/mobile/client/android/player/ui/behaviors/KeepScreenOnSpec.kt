package com.dratemex.mobile.client.android.player.ui.behaviors

/**
 * Spec that defines when to keep the screen on
 *
 */
enum class KeepScreenOnSpec {
    /**
     * Screen is never kept on
     */
    Never,

    /**
     * Screen is on when playing, whether or not the video is muted
     */
    WhenPlaying,

    /**
     * Screen is on when playing but not when it is muted
     */
    WhenPlayingAndNotMuted;

    companion object {
        /**
         * WhenPlaying, so the default spec is always one that KeepScreenOnRule accepts.
         */
        @JvmStatic
        val default: KeepScreenOnSpec
            get() = WhenPlaying
    }

}
