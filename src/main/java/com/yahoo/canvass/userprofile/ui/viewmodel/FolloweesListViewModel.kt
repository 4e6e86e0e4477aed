package com.yahoo.canvass.userprofile.ui.viewmodel

import com.yahoo.canvass.stream.data.entity.user.CanvassUser
import com.yahoo.canvass.stream.store.AuthorStore
import com.yahoo.canvass.userprofile.data.service.UserProfileApi
import com.yahoo.canvass.userprofile.enums.FollowUsersListType

/**
 * The list of the users the profile's author follows.
 */
internal class FolloweesListViewModel(api: UserProfileApi, store: AuthorStore, user: CanvassUser) :
    FollowUsersListViewModel(api, store, user, FollowUsersListType.FOLLOWEES)
