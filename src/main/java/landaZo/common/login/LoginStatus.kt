/*
 * Sign-in state: guest, waiting for login to finish, or logged in.
 */
package landaZo.common.login

enum class LoginStatus {
    GUEST,
    PENDING_LOGIN,
    LOGGEDIN
}
