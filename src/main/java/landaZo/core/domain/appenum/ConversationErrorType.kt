/*
 * Splits conversation failures into network errors and all other errors.
 */
package landaZo.core.domain.appenum

enum class ConversationErrorType {
    NETWORK_ERROR,
    ANOTHER_ERROR
}
