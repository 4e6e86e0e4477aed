/*
 * A profile-change callback that forwards each new user profile to
 * FollowRepository.onUserProfileChanged.
 */
package com.valsatec.android.podcast.follow.repository

import com.valsatec.android.podcast.core.model.PCTUserProfile

internal object UserProfileObserver : (PCTUserProfile) -> Unit {
    override fun invoke(userProfile: PCTUserProfile) {
        FollowRepository.onUserProfileChanged(userProfile)
    }
}
