package com.yahoo.canvass.userprofile.interfaces

import com.yahoo.canvass.stream.data.entity.message.Author

/**
 * Taps on the rows of the following-activity stream.
 */
interface FollowingUserActivityListItemClickListener {

    fun onUserProfileClicked(user: Author)
}
