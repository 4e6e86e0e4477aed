/*
 * Counts how often the trending tag tooltip has been shown, storing the count in private shared
 * preferences named after this class.
 */
package com.yahoo.canvass.stream.store

import android.content.Context
import android.content.SharedPreferences

import javax.inject.Inject

class CanvassSharedStoreImpl @Inject constructor(context: Context) : CanvassSharedStore {
    companion object {
        private val prefsName = CanvassSharedStoreImpl::class.java.simpleName
        private const val KEY_TRENDING_TAG_TOOLTIP_COUNT = "KEY_TRENDING_TAG_TOOLTIP_COUNT"
    }

    private val prefs: SharedPreferences =  context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    override fun incrementTrendingTagTooltipDisplayCount() {
        val count = prefs.getInt(KEY_TRENDING_TAG_TOOLTIP_COUNT, 0)
        // apply updates the in-memory value at once and writes to disk later, so a read right
        // after sees the new count.
        prefs.edit().putInt(KEY_TRENDING_TAG_TOOLTIP_COUNT, count + 1).apply()
    }

    override fun shouldDisplayTrendingTagTooltip(): Boolean {
        // True only at exactly 1: false before any increment (0) and false again from the second
        // increment on (2).
        return prefs.getInt(KEY_TRENDING_TAG_TOOLTIP_COUNT, 0) == 1
    }
}
