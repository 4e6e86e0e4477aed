/*
 * Signals a comment id absent from the given conversation; the message includes both ids.
 */
package landaZo.core.domain.exceptions

class CommentNotFoundException(
        private val commentId: String,
        private val conversationId: String
) : Throwable() {
    override val message: String? = "No such comment id $commentId for current conversation. Current conversation id is $conversationId"
}
