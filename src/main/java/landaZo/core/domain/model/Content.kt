package landaZo.core.domain.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import landaZo.core.domain.appenum.ContentType

/**
 * One block of a comment: its text, an image or an animation, with the size and addresses of the
 * media.
 */
data class Content(
    @SerializedName("type")
    val serverType: String?,
    val text: String? = null,
    val originalWidth: Double? = null,
    val originalHeight: Double? = null,
    val originalUrl: String? = null,
    val previewUrl: String? = null
) : Serializable {
    /** The kind of block; null for a kind this SDK does not know. */
    val type: ContentType?
        get() = runCatching { ContentType.getContentType(serverType) }.getOrNull()
}
