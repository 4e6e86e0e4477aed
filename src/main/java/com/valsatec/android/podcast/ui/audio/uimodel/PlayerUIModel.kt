/*
 * Builds the audio player's UI model from an Episode and the current media session state. The
 * episode first goes through toEpisodeUIModel, then its duration text is replaced with the
 * player-control format and a progress text is derived; both are wrapped with the given play
 * speed.
 */
package com.valsatec.android.podcast.ui.audio.uimodel

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.valsatec.android.podcast.service.playrecord.model.EpisodePlayedRecord
import com.valsatec.android.podcast.service.rawdata.model.Episode
import com.valsatec.android.podcast.ui.common.uimodel.EpisodeUIModel
import com.valsatec.android.podcast.ui.common.uimodel.PCTUIModel
import com.valsatec.android.podcast.ui.common.uimodel.toEpisodeUIModel
import com.valsatec.android.podcast.ui.common.utils.StringUtils

data class PlayerUIModel(val episodeUIModel: EpisodeUIModel, val playProgressDisplayText: String, val playSpeed: Float) : PCTUIModel

fun Episode.toPlayerUIModel(
    context: Context,
    episodePlayedRecord: EpisodePlayedRecord = EpisodePlayedRecord.EMPTY_RECORD,
    nowPlaying: MediaMetadataCompat,
    playbackState: PlaybackStateCompat,
    parentMediaId: String = "",
    parentModuleOrder: Int? = null,
    contentPosition: Int? = null,
    shouldKeepRawFormat: Boolean = false,
    playSpeed: Float): PlayerUIModel {
    return this.toEpisodeUIModel(context, episodePlayedRecord, nowPlaying, playbackState, parentMediaId, parentModuleOrder, contentPosition, shouldKeepRawFormat).let {
        // This overwrites the text set by toEpisodeUIModel on the same object, so the
        // EpisodeUIModel stored in the result carries the player-control format. Milliseconds
        // become whole seconds by truncating division.
        it.durationDisplayText = StringUtils.getPlayerControlDurationText(context, it.durationMillis / 1000L)
        // Within the last second, show the full duration as the progress text
        val progressDisplayText = if (it.durationMillis - it.playingProgressMillis < 1000L) {
            it.durationDisplayText
        } else {
            StringUtils.getPlayerControlDurationText(context, it.playingProgressMillis / 1000L)
        }
        PlayerUIModel(it, progressDisplayText, playSpeed)
    }
}
