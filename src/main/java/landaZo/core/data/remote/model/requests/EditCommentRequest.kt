/*
 * Body of an edit request. The create fields go to the parent constructor, plus the edited
 * message's id under message_id.
 */
package landaZo.core.data.remote.model.requests

import com.google.gson.annotations.SerializedName
import landaZo.core.data.remote.model.MetaData
import landaZo.core.domain.model.AdditionalCommentData

class EditCommentRequest(
    parentId: String?,
    conversationId: String?,
    content: List<ContentType>,
    metadata: MetaData,
    additionalData: AdditionalCommentData?,
    @SerializedName("message_id")
    val messageId: String
) : CreateCommentRequest(parentId, conversationId, content, metadata, additionalData)
