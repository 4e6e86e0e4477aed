package landaZo.common.model

import landaZo.common.UserStatus

/**
 * The first step of single sign-on: codeA goes to the host's server, which answers with the code
 * that completes the sign-in.
 */
data class StartSSOResponse(val success: Boolean, val codeA: String?)

data class CompleteSSOResponse(val success: Boolean, val userId: String?)

data class UserStatusResponse(val userStatus: UserStatus)
