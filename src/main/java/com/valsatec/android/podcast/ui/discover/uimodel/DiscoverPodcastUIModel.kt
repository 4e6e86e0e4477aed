/*
 * Carries one podcast's display data; moduleOrder may be null, and contentPosition is mutable and
 * defaults to null.
 */
package com.valsatec.android.podcast.ui.discover.uimodel

import com.valsatec.android.podcast.ui.common.uimodel.PCTUIModel

data class DiscoverPodcastUIModel(
    val id: String,
    val title: String,
    val cover: String?,
    val artistName: String,
    val moduleOrder: Int?,
    var contentPosition: Int? = null
) : PCTUIModel
