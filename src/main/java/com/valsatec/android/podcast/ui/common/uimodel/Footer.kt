package com.valsatec.android.podcast.ui.common.uimodel

/**
 * The last row of a list: the legal statement with its link to the terms.
 */
class Footer : PCTUIModel
