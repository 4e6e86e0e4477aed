/*
 * Two guest posting states, the second one tied to a nickname.
 */
package landaZo.core.domain.appenum

enum class UserRegistrationState {
    GUEST_CAN_POST,
    GUEST_CAN_POST_WITH_NICKNAME
}
