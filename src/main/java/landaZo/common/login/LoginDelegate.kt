package landaZo.common.login

import android.content.Context

/**
 * The host's sign-in, which the comments SDK asks to sign the user in or to renew the session.
 */
interface LoginDelegate {
    fun startLoginUIFlow(activityContext: Context)

    fun renewSSOAuthentication(userId: String)

    fun shouldDisplayLoginPromptForGuests(): Boolean = false
}
