package com.yahoo.canvass.userprofile.ui.viewmodel

import com.yahoo.canvass.stream.data.entity.user.CanvassUser
import com.yahoo.canvass.stream.domain.interactor.StreamInteractor
import com.yahoo.canvass.stream.store.AuthorStore
import com.yahoo.canvass.userprofile.data.service.UserProfileApi
import com.yahoo.canvass.userprofile.enums.ActivityStreamType

/**
 * The activity stream of the profile author's own messages and replies.
 */
internal class UserActivityStreamViewModel(
    userProfileApi: UserProfileApi,
    authorStore: AuthorStore,
    streamInteractor: StreamInteractor,
    canvassUser: CanvassUser
) : ActivityStreamViewModel(userProfileApi, authorStore, streamInteractor, canvassUser, ActivityStreamType.USER_ACTIVITY)
