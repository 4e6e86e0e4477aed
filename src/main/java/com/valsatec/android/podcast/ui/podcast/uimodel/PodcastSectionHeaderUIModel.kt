/*
 * Marks a list section header belonging to one podcast, by id.
 */
package com.valsatec.android.podcast.ui.podcast.uimodel

import com.valsatec.android.podcast.ui.common.uimodel.PCTUIModel

data class PodcastSectionHeaderUIModel(val podcastId: String) : PCTUIModel
