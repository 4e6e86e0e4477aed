/*
 * Update payload; unlike the follow input, its notification frequency is required.
 */
package com.valsatec.android.podcast.follow.model

data class FollowedItemUpdateInput(val id: String, val type: FollowType, val notificationFrequency: NotificationFrequency)
