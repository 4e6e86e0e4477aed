package landaZo.common

/**
 * The comments user: a guest, or signed in through the host's single sign-on with the service's
 * user id.
 */
sealed class UserStatus {
    object Guest : UserStatus()

    data class SSOLoggedIn(val userId: String) : UserStatus()
}
