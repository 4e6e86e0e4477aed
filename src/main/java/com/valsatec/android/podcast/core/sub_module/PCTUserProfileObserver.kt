package com.valsatec.android.podcast.core.sub_module

import androidx.lifecycle.LiveData
import com.valsatec.android.podcast.core.model.PCTUserProfile

/**
 * A part that follows the signed-in user; PCTSdk hands it the LiveData that setUser writes to.
 */
interface PCTUserProfileObserver {
    fun onUserProfileLiveDataInit(userProfile: LiveData<PCTUserProfile>)
}
