/*
 * Maps a raw service Podcast to its UI model, field for field.
 */
package com.valsatec.android.podcast.ui.podcast.uimodel

import com.valsatec.android.podcast.service.rawdata.model.Podcast

fun Podcast.toPodcastUIModel() = PodcastUIModel(id, title, artistName, cover, description)
