/*
 * Groups a list of play-record UI models with the position of their module.
 */
package com.valsatec.android.podcast.ui.discover.uimodel

import com.valsatec.android.podcast.ui.common.uimodel.PCTUIModel

data class DiscoverPlayRecordsUIModel(
    val moduleOrder: Int,
    val discoverPlayRecords: List<DiscoverPlayRecordUIModel>
) : PCTUIModel
