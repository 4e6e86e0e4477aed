/*
 * Thrown by CommentType parsing for an unsupported or null type string.
 */
package landaZo.core.domain.exceptions

class CommentTypeNotSupprotedException(private val type: String?): Throwable() {
    override val message: String? = "$type comment type not supported by current version of the SDK"
}
