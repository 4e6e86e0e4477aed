/*
 * Supplies ViewModelProvider with a MyFollowViewModel built over the follow types passed to the
 * constructor.
 */
package com.valsatec.android.podcast.follow.myfollow

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.valsatec.android.podcast.follow.model.FollowType

/**
 * Builds the MyFollowViewModel for the listed follow types.
 */
class MyFollowViewModelFactory(private val types: List<FollowType>) : ViewModelProvider.Factory {
    /**
     * The modelClass argument is ignored, so callers must request MyFollowViewModel for the cast
     * to hold.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = MyFollowViewModel(types) as T
}
