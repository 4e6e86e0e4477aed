/*
 * Kinds of user action on conversations that the SDK distinguishes.
 */
package landaZo.core.domain.appenum

enum class UserActionEventType {
    ADD_COMMENT,
    AUTO_REJECTED,
    EDIT_COMMENT,
    OPEN_BLITZ,
    OPEN_FROM_PUBLISHER_APP,
    REPLY_COMMENT
}
