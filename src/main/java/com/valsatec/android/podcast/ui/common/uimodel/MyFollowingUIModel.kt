/*
 * Wraps the followed items read from the follow database as one UI model.
 */
package com.valsatec.android.podcast.ui.common.uimodel

import com.valsatec.android.podcast.follow.db.FollowDbItem

data class MyFollowingUIModel(val data: List<FollowDbItem>): PCTUIModel
