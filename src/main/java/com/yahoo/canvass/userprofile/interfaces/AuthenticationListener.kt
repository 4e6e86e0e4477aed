package com.yahoo.canvass.userprofile.interfaces

/**
 * Told when a user action on the profile screens needs a signed-in user.
 */
interface AuthenticationListener {

    fun onUserSignInRequired()
}
