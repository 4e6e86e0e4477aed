/*
 * Carries a reply target to the writing screen as a Parcelable.
 */
package landaZo.core.data.remote.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The comment a new reply answers, handed to the writing screen.
 */
@Parcelize
data class ReplyCommentInfo(
    val commentId: String,
    val conversationId: String,
    val userDisplayName: String,
    val textToReplay: String,
    val replyToReply: String?,
    val depth: Int
) : Parcelable {
    /**
     * These getters return constructor fields under other names and hold no state, so Parcelize
     * does not write them.
     */
    val parentId: String get() = commentId
    val replyToId: String? get() = replyToReply
    val commentCreatorName: String get() = userDisplayName
    val commentLevel: Int get() = depth
    val replyMessage: String get() = textToReplay
}
