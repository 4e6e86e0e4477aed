/*
 * Signals a conversation id missing from the cache; the message includes the id.
 */
package landaZo.core.domain.exceptions

class CachedConversationNotFoundException(private val conversationId: String) : Throwable() {
    override val message: String? = "No such Conversation with id: $conversationId stored in cache"
}
