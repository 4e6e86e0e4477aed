/*
 * Keys and fixed values that TrackEvent's with-methods write into an event's params map:
 * P_SECTION, P_SUB_SECTION, PSTCAT, SLK and ELM are keys, the rest are values.
 */
package com.valsatec.android.podcast.core.utils.tracking

object TrackParams {
    val P_SECTION: String = "p_sec"
    val P_SUB_SECTION: String = "p_subsec"
    val PODCAST_SDK: String = "podcastsdk"
    val PSTCAT: String = "pstcat"
    val SLK: String = "slk"
    val PLAY: String = "play"
    val PAUSE: String = "pause"
    val ELM: String = "elm"
    val FOLLOW: String = "follow"
    val UNFOLLOW: String = "unfollow"
}
