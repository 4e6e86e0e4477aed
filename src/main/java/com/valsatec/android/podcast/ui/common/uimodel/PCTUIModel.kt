package com.valsatec.android.podcast.ui.common.uimodel

/**
 * A row of an SDK list; each adapter picks the view for a row by its model's type.
 */
interface PCTUIModel
