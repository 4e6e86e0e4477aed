/*
 * Discover page options. By default channels are laid out as a carousel, recently played sits
 * below the first editorial module, and the header search button is off.
 */
package com.valsatec.android.podcast.core

data class PCTDiscoverPageConfig(
    val channelLayoutType: ChannelLayoutType = ChannelLayoutType.Carousel,
    val recentPlayedModulePosition: RecentPlayedModulePosition = RecentPlayedModulePosition.BelowFirstEditorialModule,
    val enableHeaderSearchButton: Boolean = false,
    val eventHandler: EventHandler? = null
) {
    /**
     * Callback for the header search button. Because eventHandler defaults to null, a caller that
     * wants search clicks must supply one.
     */
    interface EventHandler {
        fun onSearchButtonClick()
    }

    enum class ChannelLayoutType {
        Carousel,
        Grid
    }

    enum class RecentPlayedModulePosition {
        AboveFirstEditorialModule,
        BelowFirstEditorialModule
    }
}
