package com.dratemex.mobile.client.android.analytics

import com.dratemex.mobile.client.android.InternalApi
import org.json.JSONObject

/**
 * One downloaded media segment: its size, how long it took and the bitrate it gave.
 */
@InternalApi
class SegmentInfo(
    val byteCount: Long,
    val downloadDurationMs: Long,
    val bitRateBps: Long
) {
    fun toJSON(): JSONObject = JSONObject()
        .put("bytes", byteCount)
        .put("dur", downloadDurationMs)
        .put("br", bitRateBps)
}
