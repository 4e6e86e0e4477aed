/*
 * Pairs an id with a count held as a plain Int.
 */
package com.valsatec.android.podcast.follow.model

data class FollowingCount(val id: String, val count: Int)
