/*
 * Room entity for a followed item, keyed by id and type together, so the same id can be stored
 * once per FollowType.
 */
package com.valsatec.android.podcast.follow.db

import androidx.room.Entity
import com.valsatec.android.podcast.follow.model.FollowType
import com.valsatec.android.podcast.follow.model.NotificationFrequency

/**
 * Unset fields default to null, -1 or UNKNOWN.
 */
@Entity(primaryKeys = ["id", "type"])
data class FollowDbItem(
    val id: String,
    val type: FollowType,
    val displayName: String? = null,
    val alias: String? = null,
    val imageUrl: String? = null,
    val count: Int = -1,
    val isFollowed: FollowState = FollowState.UNKNOWN,
    val notificationFrequency: NotificationFrequency = NotificationFrequency.UNKNOWN,
    val updateTime: Long = -1L
)
