/*
 * Holds a comment's ids, author, content, votes, reply paging and moderation flags in mutable
 * fields, so code holding a Comment can change it in place. Being Serializable, it can be put in
 * an Intent or a Bundle.
 */
package landaZo.core.domain.model

import java.io.Serializable
import landaZo.core.domain.appenum.CommentStatus
import landaZo.core.domain.appenum.CommentType

/**
 * One message of a conversation, a top-level comment or a reply, as the list shows it.
 */
data class Comment(
    val id: String,
    var parentId: String? = null,
    var rootComment: String? = null,
    var userId: String? = null,
    var commentUser: User? = null,
    var parentUserName: String? = null,
    var content: List<Content> = emptyList(),
    var commentType: CommentType? = null,
    var status: CommentStatus? = null,
    var writtenAt: Long = 0,
    var depth: Int = 0,
    var rank: Rank? = null,
    var repliesIds: ArrayList<String>? = null,
    var commentRepliesSize: Int = 0,
    var totalInnerRepliesCount: Int = 0,
    var offset: Int = 0,
    var hasNext: Boolean = false,
    var labels: CommentLabels? = null,
    var edited: Boolean = false,
    var deleted: Boolean = false,
    var isReported: Boolean = false,
    var isMuted: Boolean = false,
    var isAutoRejected: Boolean = false,
    var wasSomeRepliesHiden: Boolean = false
) : Serializable {

    /**
     * True only when depth is 0, so a comment left at the default depth counts as a root.
     */
    val isRootComment: Boolean
        get() = depth == 0
}
