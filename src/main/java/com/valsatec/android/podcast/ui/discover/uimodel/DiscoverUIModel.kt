package com.valsatec.android.podcast.ui.discover.uimodel

import com.valsatec.android.podcast.ui.common.uimodel.PCTUIModel

/**
 * The rows of the discover page are the SDK's list rows.
 */
typealias DiscoverUIModel = PCTUIModel
