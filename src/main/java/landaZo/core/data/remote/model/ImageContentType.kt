package landaZo.core.data.remote.model

import com.google.gson.annotations.SerializedName
import landaZo.core.data.remote.model.requests.ContentType

/**
 * An uploaded image attached to a comment being sent, by its id at the image host and its size.
 */
class ImageContentType(
    @SerializedName("imageId")
    val publicId: String,
    @SerializedName("originalHeight")
    val height: Int,
    @SerializedName("originalWidth")
    val width: Int
) : ContentType("image") {
    val imageId: String get() = publicId
    val originalHeight: Int get() = height
    val originalWidth: Int get() = width
}
