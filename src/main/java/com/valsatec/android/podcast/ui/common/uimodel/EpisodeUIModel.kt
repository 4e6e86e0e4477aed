/*
 * Holds the display-ready state of one podcast episode, with preformatted texts for publish date,
 * duration and play record, plus live playback flags and progress in milliseconds. Every field is
 * a var, so a built instance can still be adjusted, as the mapper does to desc.
 */
package com.valsatec.android.podcast.ui.common.uimodel

/**
 * isLoading and isPlaying are both true while the episode is buffering; the parent and position
 * fields default to empty or null when the caller gives no list context.
 */
data class EpisodeUIModel(var id: String,
                          var title: String,
                          var coverUrl: String?,
                          var podcastId: String,
                          var podcastTitle: String?,
                          var artist: String?,
                          var desc: String?,
                          var publishDate: String,
                          var durationDisplayText: String,
                          var durationMillis: Long,
                          var isNowPlaying: Boolean, //Same episode
                          var isLoading: Boolean,  //STATE_BUFFERING
                          var isPlaying: Boolean,   //STATE_BUFFERING or STATE_PLAYING
                          var playingProgressMillis: Long,
                          var playRecordProgressDisplayText: String,
                          var parentMediaId: String = "",
                          var parentModuleOrder: Int? = null,
                          var contentPosition: Int? = null
                          ) : PCTUIModel
