/*
 * Outer response object whose only field is the meta block, left null when absent.
 */
package com.yahoo.canvass.userprofile.data.entity.follow

import com.google.gson.annotations.SerializedName

data class FollowUsersListWrapper(@SerializedName("meta")
                                 val meta: Meta?)
