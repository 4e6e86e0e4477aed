/*
 * Wraps the userActivity block of the response, which stays null when that key is absent.
 */
package com.yahoo.canvass.userprofile.data.entity.useractivity.meta

import com.google.gson.annotations.SerializedName

data class UserActivityMetaWrapper(@SerializedName("userActivity")
                                   val userActivity: UserActivityMeta?)
