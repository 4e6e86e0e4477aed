package com.yahoo.canvass.stream.external.api

import android.app.Activity

/**
 * Set by the host app: called when a user action (post, vote, follow ...) needs a signed-in user.
 */
interface UserAuthenticationListener {

    fun userActionRequiresSignIn(activity: Activity)
}
