/*
 * Builds log strings for ExoPlayer HLS manifests and their multivariant and media playlists at
 * several levels of detail. Manifest-level functions join a multivariant summary and a
 * media-playlist summary. Multivariant summaries fall back to the playlist's own toString.
 * Media-playlist summaries differ in how tags are shown: the whole tag list, only
 * program-date-time tags, or only date-range tags. The two filtered forms cut each kept tag at its
 * first "X-DATA" through truncateAtXData.
 */
package com.dratemex.mobile.client.android.player

import com.google.android.exoplayer2.source.hls.HlsManifest
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist
import com.dratemex.mobile.client.android.InternalApi

/**
this file is intended to enhance information printed for debugging or testing
 */

/**
X-DATA is sometimes present, along with base64 data. For
logging purposes, we truncate it.
 */
@InternalApi
private fun truncateAtXData(string: String) : String {
    // Only the first occurrence counts: a tag such as "A,X-DATA=..." becomes "A,", and a string
    // without "X-DATA" comes back unchanged.
    val xDataIndex = string.indexOf("X-DATA")
    if (xDataIndex != -1) {
        return string.substring(0,xDataIndex)
    }
    return string
}

/**
this call will skip #EXT-X-KEY data and truncate #EXT-X-PROGRAM-DATE-TIME at
X-DATA
 */
@InternalApi
private fun joinProgramDateTimeTags(tags: List<String>) : String {
    val stringBuilder = StringBuilder()
    // Keeps the separator off the first entry.
    var first = true
    tags.forEach {
        if (first) {
            first = false
        } else {
            stringBuilder.append(", ")
        }
        // Only tags starting with "#EXT-X-PROGRAM-DATE-TIME:" have their text appended, each cut
        // at X-DATA.
        if (!it.startsWith("#EXT-X-KEY:METHOD") && it.startsWith("#EXT-X-PROGRAM-DATE-TIME:")) {
            stringBuilder.append(truncateAtXData(it))
        }
    }
    return stringBuilder.toString()
}

@InternalApi
fun HlsManifest.enhancedMediaPlaylistOnlyToStringShort() : String {
    return "HlsManifest " + mediaPlaylist.enhancedToStringShort()
}

@InternalApi
fun HlsManifest.enhancedToString() : String {
    // Most detailed manifest form: the multivariant toString plus the media playlist's complete,
    // unfiltered tag list.
    return "HlsManifest: /n " + multivariantPlaylist.enhancedToString() + " /n " + mediaPlaylist.enhancedToString()
}
fun HlsManifest.enhancedToStringShort() : String {
    return "HlsManifest: /n " + multivariantPlaylist.enhancedToStringShort() + " /n " + mediaPlaylist.enhancedToStringShort()
}
@InternalApi
fun shortStringListOfExtDateRangeTags(tags: List<String>) : String {
    val stringBuilder = StringBuilder()
    var first = true
    tags.forEach {
        if (first) {
            first = false
        } else {
            stringBuilder.append(", ")
        }
        // Same joining as joinProgramDateTimeTags, but it keeps tags starting with
        // "#EXT-X-DATERANGE:ID" instead.
        if (!it.startsWith("#EXT-X-KEY:METHOD") && it.startsWith("#EXT-X-DATERANGE:ID")) {
            stringBuilder.append(truncateAtXData(it))
        }
    }
    return stringBuilder.toString()
}
@InternalApi
fun HlsMediaPlaylist.toStringFull() : String {
    // An empty segment list gives null here, and the string concatenation then prints "null" for
    // both segment timings.
    val firstSegment: HlsMediaPlaylist.SegmentBase? = this.segments.firstOrNull()
    return "HlsMediaPlaylist: firstSegment{relStartTimeUs " + firstSegment?.relativeStartTimeUs + ",.. dur=" + firstSegment?.durationUs + "}  tags= " + tags + " startTimeUs=" + startTimeUs + "...other information omitted. See HLSManifestExtensions.enhancedToStringShort()"
}

@InternalApi
fun HlsManifest.toStringFullExceptBase64() : String {
    // Differs from enhancedToStringShort only in the media part, which shows the first segment's
    // timing and program-date-time tags.
    return "HlsManifest: /n " + multivariantPlaylist.enhancedToStringShort() + " /n " + mediaPlaylist.toStringFullExceptBase64()
}

@InternalApi
fun HlsMultivariantPlaylist.enhancedToString() : String {
    // Multivariant playlists have no filtered form, so the full and short variants both return
    // toString.
    return this.toString()
}
@InternalApi
fun HlsMediaPlaylist.enhancedToString() : String {
    return "HlsMediaPlaylist: tags= " + tags + " ...other information omitted. See HLSManifestExtensions.enhancedToString()"
}
@InternalApi
fun HlsMultivariantPlaylist.enhancedToStringShort() : String {
    return this.toString()
}
@InternalApi
fun HlsMediaPlaylist.toStringFullExceptBase64() : String {
    val firstSegment: HlsMediaPlaylist.SegmentBase? = this.segments.firstOrNull()
    // Same layout as toStringFull, but the tags go through joinProgramDateTimeTags, so only
    // program-date-time entries appear, cut at X-DATA.
    return "HlsMediaPlaylist: firstSegment{relStartTimeUs " + firstSegment?.relativeStartTimeUs + ",.. dur=" + firstSegment?.durationUs + "}  tags= " + joinProgramDateTimeTags(tags) + " startTimeUs=" + startTimeUs + "...other information omitted. See HLSManifestExtensions.enhancedToStringShort()"
}

/**
 * Shortest media summary: no segment timing, only date-range tags and the playlist start time in
 * microseconds.
 */
@InternalApi
fun HlsMediaPlaylist.enhancedToStringShort() : String {
    //don't include info that includes tags except useful ext data tags
    return "HlsMediaPlaylist: tags= " + shortStringListOfExtDateRangeTags(tags) + " startTimeUs=" + startTimeUs + "...other information omitted. See HLSManifestExtensions.enhancedToStringShort()"
}
