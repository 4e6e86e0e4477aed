/*
 * Counts of comments and of replies in one conversation.
 */
package landaZo.common.model

data class ConversationCounters(val comments: Int, val replies: Int)
