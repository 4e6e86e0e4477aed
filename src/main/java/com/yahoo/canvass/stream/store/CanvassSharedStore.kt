package com.yahoo.canvass.stream.store

/**
 * Small persistent counters of the stream screens; CanvassSharedStoreImpl keeps them in preferences.
 */
interface CanvassSharedStore {

    fun incrementTrendingTagTooltipDisplayCount()

    fun shouldDisplayTrendingTagTooltip(): Boolean
}
