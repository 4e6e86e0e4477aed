/*
 * Follow input fixed to the CAP_TERM type that also carries the term text.
 */
package com.valsatec.android.podcast.follow.model

class CapTermFollowedItemInput(id: String, notificationFrequency: NotificationFrequency? = null, val term: String) : FollowedItemInput(id, FollowType.CAP_TERM, notificationFrequency)
