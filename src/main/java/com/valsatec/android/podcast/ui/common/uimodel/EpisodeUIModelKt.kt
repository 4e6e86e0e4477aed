/*
 * Maps a raw Episode to an EpisodeUIModel by merging it with the media session's current metadata,
 * its playback state and the stored play record. Playback flags and progress come from the session
 * only when nowPlaying matches this episode; otherwise progress falls back to the saved record.
 * After construction, an apply block turns the description from HTML into plain text unless the
 * caller asks to keep it raw.
 */
@file:JvmName("EpisodeUIModelKt")

package com.valsatec.android.podcast.ui.common.uimodel

import android.content.Context
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.core.text.HtmlCompat

import com.valsatec.android.podcast.service.playrecord.model.EpisodePlayedRecord
import com.valsatec.android.podcast.service.rawdata.model.Episode
import com.valsatec.android.podcast.service.utils.isSameEpisode
import com.valsatec.android.podcast.ui.common.utils.StringUtils

fun Episode.toEpisodeUIModel(context: Context,
                             episodePlayedRecord: EpisodePlayedRecord = EpisodePlayedRecord.EMPTY_RECORD,
                             nowPlaying: MediaMetadataCompat,
                             playbackState: PlaybackStateCompat,
                             parentMediaId: String = "",
                             parentModuleOrder: Int? = null,
                             contentPosition: Int? = null,
                             shouldKeepRawFormat: Boolean = false): EpisodeUIModel {

    // coverUrl falls back to the podcast cover when the episode has none, and duration is treated
    // as seconds, so 90 becomes 90000 ms.
    return EpisodeUIModel(id = id,
            title = title,
            coverUrl = cover ?: podcastCover,
            podcastId = podcastId,
            podcastTitle = podcastTitle,
            artist = artistName,
            desc = description,
            publishDate = StringUtils.getEpisodePublishText(context, publishDate),
            durationDisplayText = StringUtils.getEpisodeDurationText(context, duration),
            durationMillis = (duration.toLong() * 1000),
            isNowPlaying = nowPlaying.isSameEpisode(this),
            isLoading = nowPlaying.isSameEpisode(this) && playbackState.state == PlaybackStateCompat.STATE_BUFFERING,
            isPlaying = nowPlaying.isSameEpisode(this) &&
                            (playbackState.state == PlaybackStateCompat.STATE_BUFFERING ||
                            playbackState.state == PlaybackStateCompat.STATE_PLAYING),
            playingProgressMillis = when (nowPlaying.isSameEpisode(this)) {
                // For episodes that are not playing, this is the saved record's progress, which
                // defaults to EMPTY_RECORD.
                false -> episodePlayedRecord.progressMillis
                // When paused, buffering or stopped, the last reported position is used as it is.
                true -> when (playbackState.state) {
                    PlaybackStateCompat.STATE_PLAYING -> {
                        // This extrapolates from the last update on the elapsedRealtime clock:
                        // position 10000, 5000 ms since the update and speed 1.5 give 17500.
                        val timeDelta = SystemClock.elapsedRealtime() - playbackState.lastPositionUpdateTime
                        (playbackState.position + timeDelta * playbackState.playbackSpeed).toLong()
                    }
                    else -> playbackState.position
                }
            },
            playRecordProgressDisplayText = StringUtils.getEpisodeRecordText(context, episodePlayedRecord, this.duration),
            parentMediaId = parentMediaId,
            parentModuleOrder = parentModuleOrder,
            contentPosition = contentPosition
    ).apply {
        if (!shouldKeepRawFormat) {
            // A null or empty description becomes "" instead of staying null; with
            // shouldKeepRawFormat, desc keeps the raw, possibly null value.
            desc = if (this@toEpisodeUIModel.description?.isNotEmpty() == true) {
                // The HTML is rendered to plain text, then its newlines are removed so the text
                // reads as one line.
                HtmlCompat.fromHtml(this@toEpisodeUIModel.description!!, HtmlCompat.FROM_HTML_MODE_COMPACT)
                        .toString()
                        .replace("\n", "")
            } else {
                ""
            }
        }
    }
}
