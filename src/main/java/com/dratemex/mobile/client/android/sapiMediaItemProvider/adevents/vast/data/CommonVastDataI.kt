/*
 * Defines the fields behind VAST macro replacement and a default getMacroMap that renders them as
 * macro-to-string pairs. The playhead position is formatted as a timestamp, and absent values are
 * skipped.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.data

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.sapiMediaItemProvider.VastMacros

import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

@InternalApi
interface CommonVastDataI {
    companion object {
        val TAG: String = "CommonVastDataI"
    }

    val positionMs: Long?
    val assetURI: String?
    val cacheBustingValue: Int

    // Formats the position as HH:MM:SS.mmm
    private fun formatTimestamp(): String? =
            positionMs?.let {
                "%02d:%02d:%02d.%03d".format(
                        TimeUnit.MILLISECONDS.toHours( it ),
                        TimeUnit.MILLISECONDS.toMinutes( it ) - TimeUnit.HOURS.toMinutes(
                                TimeUnit.MILLISECONDS.toHours( it ) ),
                        TimeUnit.MILLISECONDS.toSeconds( it ) - TimeUnit.MINUTES.toSeconds(
                                TimeUnit.MILLISECONDS.toMinutes( it ) ),
                        it - TimeUnit.SECONDS.toMillis(
                                TimeUnit.MILLISECONDS.toSeconds( it ) ))
            }

    /**
     * Leaves the map untouched when value is null, so a missing playhead or asset URI produces no
     * entry rather than an empty string.
     */
    private fun putIfNotNull(key: String, value: String?,
                             map: MutableMap<String, String>) {
        value ?: return
        map[key] = value
    }

    /**
     * LinkedHashMap fixes the insertion order: cache busting first, then playhead, then asset URI.
     * For positionMs 3723004, the playhead entry is 01:02:03.004.
     */
    fun  getMacroMap(): Map<String, String> {
        var map = LinkedHashMap<String, String>()
        map[VastMacros.CACHEBUSTING.macro] = cacheBustingValue.toString()
        putIfNotNull(VastMacros.CONTENTPLAYHEAD.macro, formatTimestamp(), map)
        putIfNotNull(VastMacros.ASSETURI.macro, assetURI, map)
        return map
    }
}
