package com.yahoo.canvass.userprofile.interfaces

import com.yahoo.canvass.userprofile.data.entity.follow.FollowUser

/**
 * Taps on the rows of a followers or followees list.
 */
interface FollowUserListItemClickListener : AuthenticationListener {

    fun onListItemClicked(followUser: FollowUser)

    fun onFollowButtonClicked(followUser: FollowUser, adapterPosition: Int)
}
