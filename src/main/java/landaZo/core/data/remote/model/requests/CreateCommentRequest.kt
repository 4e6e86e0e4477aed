/*
 * Body of a request to post a comment: parent and conversation ids, content blocks, metadata and
 * optional extra data. The class is open so EditCommentRequest can reuse every field.
 */
package landaZo.core.data.remote.model.requests

import com.google.gson.annotations.SerializedName
import landaZo.core.data.remote.model.MetaData
import landaZo.core.domain.model.AdditionalCommentData

open class CreateCommentRequest(
    @SerializedName("parent_id")
    val parentId: String?,
    @SerializedName("conversation_id")
    val conversationId: String?,
    @SerializedName("content")
    val content: List<ContentType>,
    @SerializedName("metadata")
    val metadata: MetaData,
    @SerializedName("additional_data")
    val additionalData: AdditionalCommentData?
)
