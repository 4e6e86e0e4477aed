package landaZo.core.data.remote.model.requests

import com.google.gson.annotations.SerializedName

/**
 * Names one message for an action on it (delete, report).
 */
data class ActionCommentRequest(
    @SerializedName("message_id")
    val messageId: String,
    @SerializedName("parent_id")
    val parentId: String?
)
