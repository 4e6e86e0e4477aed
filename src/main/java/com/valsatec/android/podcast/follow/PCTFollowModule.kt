package com.valsatec.android.podcast.follow

import androidx.lifecycle.LiveData
import com.valsatec.android.podcast.core.model.PCTUserProfile
import com.valsatec.android.podcast.core.sub_module.PCTSubModule
import com.valsatec.android.podcast.core.sub_module.PCTUserProfileObserver
import com.valsatec.android.podcast.follow.repository.FollowRepository

/**
 * The follow part of the SDK: it hands the signed-in user to FollowRepository.
 */
class PCTFollowModule : PCTSubModule, PCTUserProfileObserver {
    override fun onUserProfileLiveDataInit(userProfile: LiveData<PCTUserProfile>) {
        FollowRepository.initUserProfile(userProfile)
    }
}
