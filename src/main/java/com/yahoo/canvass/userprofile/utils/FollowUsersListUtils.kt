/*
 * Marks which entry of a follow users list is the signed-in user by comparing each user's guid
 * with the current user's authorId. The wrapper is changed in place and the same instance is
 * returned, so callers may chain it.
 */
package com.yahoo.canvass.userprofile.utils

import com.yahoo.canvass.stream.data.entity.user.CanvassUser
import com.yahoo.canvass.userprofile.data.entity.follow.FollowUsersListWrapper

internal object FollowUsersListUtils {
    fun checkIsSelf(
        followUsersListWrapper: FollowUsersListWrapper,
        canvassUser: CanvassUser
    ): FollowUsersListWrapper {
        // Only the first user matching the current user is marked
        followUsersListWrapper.meta?.users?.run {
            // When meta or its users list is null, nothing runs and the wrapper comes back
            // untouched.
            this.asSequence().filter { user -> user.guid == canvassUser.authorId }
                .take(1)
                .forEach { it.isSelf = true }
        }
        return followUsersListWrapper
    }
}
