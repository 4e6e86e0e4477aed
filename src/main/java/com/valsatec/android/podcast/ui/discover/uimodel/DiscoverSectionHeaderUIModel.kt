/*
 * Describes a section header with its module position, title, and an optional link and module.
 */
package com.valsatec.android.podcast.ui.discover.uimodel

import com.valsatec.android.podcast.ui.common.uimodel.PCTUIModel

data class DiscoverSectionHeaderUIModel(
    val moduleOrder: Int,
    val title: String,
    val link: String? = null,
    val module: PCTUIModel? = null
) : PCTUIModel
